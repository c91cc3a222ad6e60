/*
 * Immutable settings for the image loader, built through its Builder and read by
 * ImageLoaderManager.init. The Builder collects the loader and an optional memory size, and build
 * copies both into final fields.
 */
package com.ixvato.baselibrary;

/**
 * Which loader ImageLoaderManager hands on to (the enum only names it), and its memory cache
 * size in bytes (0 = the loader's default).
 */
public class ImageLoaderConfig {

	private final ILoader loader;
	private final long maxMemory;

	private ImageLoaderConfig(Builder builder) {
		loader = builder.loader;
		maxMemory = builder.maxMemory;
	}

	public ILoader getLoader() {
		return loader;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public static class Builder {
		private ILoader loader;
		private long maxMemory;

		public Builder(LoaderEnum loaderEnum, ILoader loader) {
			this.loader = loader;
		}

		/**
		 * If this is never called, maxMemory stays 0 and the loader uses its own default.
		 */
		public Builder maxMemory(long maxMemory) {
			this.maxMemory = maxMemory;
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(this);
		}
	}
}
