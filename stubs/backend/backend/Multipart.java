/* Part of the small working replacement of the app's backend server, for this machine: reads a
 * multipart/form-data request body into its named parts. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

	static final class Part {
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	static Map<String, Part> parse(byte[] body, String contentType) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Part> parts = new HashMap<>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-') {
				break;
			}
			int headEnd = indexOf(body, headEndMark, start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
			Part part = new Part();
			part.filename = attr(head, "filename");
			part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			parts.put(attr(head, "name"), part);
			pos = next;
		}
		return parts;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
