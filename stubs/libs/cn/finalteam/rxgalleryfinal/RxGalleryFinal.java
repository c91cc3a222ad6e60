/* Small working replacement of the RxGalleryFinal library (not served here): picks one image with the
 * system picker (PickImageActivity) and hands its copy in the cache folder on; cropping is not rebuilt. */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.yalantis.ucrop.model.AspectRatio;

public class RxGalleryFinal {

	static RxBusResultDisposable<ImageRadioResultEvent> subscriber;
	private final Context context;

	private RxGalleryFinal(Context context) {
		this.context = context;
	}

	public static RxGalleryFinal with(Context context) {
		return new RxGalleryFinal(context);
	}

	public RxGalleryFinal image() {
		return this;
	}

	public RxGalleryFinal radio() {
		return this;
	}

	public RxGalleryFinal cropAspectRatioOptions(int selectedIndex, AspectRatio... ratios) {
		return this;
	}

	public RxGalleryFinal crop() {
		return this;
	}

	/**
	 * Ignored here, unlike the library, which loads its own gallery's thumbnails with the chosen
	 * loader.
	 */
	public RxGalleryFinal imageLoader(ImageLoaderType type) {
		return this;
	}

	public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> disposable) {
		subscriber = disposable;
		return this;
	}

	public void openGallery() {
		context.startActivity(new Intent(context, PickImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
