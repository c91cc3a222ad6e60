/*
 * Contract every image loader must implement: it is set up once with a context and config, then
 * asked to load one image per request.
 */
package com.ixvato.baselibrary;

import android.content.Context;

/**
 * An image loader behind ImageLoaderManager.
 */
public interface ILoader {

	void init(Context context, ImageLoaderConfig config);

	void loadImage(ImageLoaderOptions options);
}
