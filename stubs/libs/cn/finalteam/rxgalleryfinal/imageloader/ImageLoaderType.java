/* Stand-in for the RxGalleryFinal library (not served here): only what this app calls. */
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
	GLIDE
}
