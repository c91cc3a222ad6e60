/* Small working replacement of the RxGalleryFinal library (not served here): a window-less activity that
 * opens the system image picker, copies the picked image into the app's cache folder and hands its path
 * to the registered IRadioImageCheckedListener (cropAfter, not cropped) and to the subscriber. */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
				in.close();
				out.close();
				IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
				if (listener != null)
					listener.cropAfter(file);
				if (RxGalleryFinal.subscriber != null)
					RxGalleryFinal.subscriber.onNext(new ImageRadioResultEvent(file.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
