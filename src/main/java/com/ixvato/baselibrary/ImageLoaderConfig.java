package com.ixvato.baselibrary;

/**
 * Which loader ImageLoaderManager hands on to, and its memory cache size in bytes (0 = the
 * loader's default).
 */
public class ImageLoaderConfig {

	private final LoaderEnum loaderEnum;
	private final ILoader loader;
	private final long maxMemory;

	private ImageLoaderConfig(Builder builder) {
		loaderEnum = builder.loaderEnum;
		loader = builder.loader;
		maxMemory = builder.maxMemory;
	}

	public LoaderEnum getLoaderEnum() {
		return loaderEnum;
	}

	public ILoader getLoader() {
		return loader;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public static class Builder {
		private LoaderEnum loaderEnum;
		private ILoader loader;
		private long maxMemory;

		public Builder(LoaderEnum loaderEnum, ILoader loader) {
			this.loaderEnum = loaderEnum;
			this.loader = loader;
		}

		public Builder maxMemory(long maxMemory) {
			this.maxMemory = maxMemory;
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(this);
		}
	}
}
