/* Stand-in for the RxGalleryFinal library (not served here): only what this app calls. */
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

	/** t.toString() is the path of the picked image (not cropped here). */
	void cropAfter(Object t);

	boolean isActivityFinish();
}
