/* Small working replacement of the RxGalleryFinal library (not served here): the subscriber of a gallery result. */
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

	protected abstract void onEvent(T t) throws Exception;

	public void onNext(T t) {
		try {
			onEvent(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
