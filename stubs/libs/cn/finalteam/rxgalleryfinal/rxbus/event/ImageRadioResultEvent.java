/* Small working replacement of the RxGalleryFinal library (not served here): the one picked image. */
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {

	private final String path;

	public ImageRadioResultEvent(String path) {
		this.path = path;
	}

	/** Path of the picked image's copy in the app's cache folder. */
	public String getResult() {
		// A String, not the library's ImageCropBean.
		return path;
	}
}
