/*
 * Immutable description of one image load, assembled with its Builder and passed through
 * ImageLoaderManager.showImage to the active ILoader. The Builder constructor requires only the
 * view and the url. Any option left unset stays 0 or false, so a bare request has no placeholder,
 * square corners and no blur.
 */
package com.ixvato.baselibrary;

import android.widget.ImageView;

/**
 * One image load: target view, URL or local file path, placeholder drawable (0 = none),
 * corner radius in dp (0 = square) and blur.
 */
public class ImageLoaderOptions {

	private final ImageView view;
	private final String url;
	private final int placeholder;
	private final int imageRadiusDp;
	private final boolean blurImage;
	/**
	 * Blur strength handed on to the loader as given. The class never checks it against blurImage
	 * or any range.
	 */
	private final int blurValue;

	private ImageLoaderOptions(Builder builder) {
		view = builder.view;
		url = builder.url;
		placeholder = builder.placeholder;
		imageRadiusDp = builder.imageRadiusDp;
		blurImage = builder.blurImage;
		blurValue = builder.blurValue;
	}

	public ImageView getView() {
		return view;
	}

	public String getUrl() {
		return url;
	}

	public int getPlaceholder() {
		return placeholder;
	}

	public int getImageRadiusDp() {
		return imageRadiusDp;
	}

	public boolean isBlurImage() {
		return blurImage;
	}

	public int getBlurValue() {
		return blurValue;
	}

	public static class Builder {
		private ImageView view;
		private String url;
		private int placeholder;
		private int imageRadiusDp;
		private boolean blurImage;
		private int blurValue;

		public Builder(ImageView view, String url) {
			this.view = view;
			this.url = url;
		}

		public Builder placeholder(int resId) {
			placeholder = resId;
			return this;
		}

		public Builder imageRadiusDp(int radiusDp) {
			imageRadiusDp = radiusDp;
			return this;
		}

		public Builder blurImage(boolean blur) {
			blurImage = blur;
			return this;
		}

		public Builder blurValue(int value) {
			blurValue = value;
			return this;
		}

		public ImageLoaderOptions build() {
			return new ImageLoaderOptions(this);
		}
	}
}
