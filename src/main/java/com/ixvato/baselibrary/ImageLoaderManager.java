/*
 * Process-wide singleton that forwards image requests to one ILoader. init must run before
 * showImage, because loader stays null until then and showImage would throw NullPointerException.
 */
package com.ixvato.baselibrary;

import android.content.Context;

/**
 * Hands image loads on to the loader set in init.
 */
public class ImageLoaderManager {

	private static final ImageLoaderManager instance = new ImageLoaderManager();
	private ILoader loader;

	public static ImageLoaderManager getInstance() {
		return instance;
	}

	public void init(Context context, ImageLoaderConfig config) {
		// Calling init again replaces the current loader and initialises the new one.
		loader = config.getLoader();
		loader.init(context, config);
	}

	public void showImage(ImageLoaderOptions options) {
		loader.loadImage(options);
	}
}
