/* Small working replacement of the ladingwu glidelibrary loader (not served here): only what this app calls, handing on to Glide 3.7. */
package com.ladingwu.glidelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixvato.baselibrary.ILoader;
import com.ixvato.baselibrary.ImageLoaderConfig;
import com.ixvato.baselibrary.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class GlideImageLocader implements ILoader {

	@Override
	public void init(Context context, ImageLoaderConfig config) {
		if (config.getMaxMemory() > 0 && !Glide.isSetup())
			Glide.setup(new GlideBuilder(context.getApplicationContext())
					.setMemoryCache(new LruResourceCache((int) config.getMaxMemory())));
	}

	@Override
	public void loadImage(ImageLoaderOptions options) {
		ImageView view = options.getView();
		Context context = view.getContext();
		DrawableRequestBuilder<String> request = Glide.with(context).load(options.getUrl());
		if (options.getPlaceholder() != 0)
			request = request.placeholder(options.getPlaceholder());
		List<BitmapTransformation> list = new ArrayList<BitmapTransformation>();
		if (options.isBlurImage())
			list.add(new BlurTransformation(context, options.getBlurValue()));
		if (options.getImageRadiusDp() > 0) {
			list.add(new CenterCrop(context));
			list.add(new RoundTransformation(context, options.getImageRadiusDp() * context.getResources().getDisplayMetrics().density));
		}
		if (!list.isEmpty())
			request = request.transform(list.toArray(new BitmapTransformation[list.size()]));
		request.into(view);
	}

	/** Rounded corners of the given radius in px. */
	static class RoundTransformation extends BitmapTransformation {
		private final float radius;

		RoundTransformation(Context context, float radius) {
			super(context);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
			return out;
		}

		@Override
		public String getId() {
			return "round" + radius;
		}
	}

	/** Box blur (two passes each way) of radius value/8 on a bitmap downscaled 8 times. */
	static class BlurTransformation extends BitmapTransformation {
		private static final int SCALE = 8;
		private final int value;

		BlurTransformation(Context context, int value) {
			super(context);
			this.value = value;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			int w = Math.max(1, source.getWidth() / SCALE), h = Math.max(1, source.getHeight() / SCALE);
			int[] pixels = new int[w * h];
			Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
			int radius = Math.max(1, value / SCALE);
			for (int i = 0; i < 2; i++) {
				blur(pixels, w, h, radius, true);
				blur(pixels, w, h, radius, false);
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		}

		private static void blur(int[] p, int w, int h, int radius, boolean horizontal) {
			int lines = horizontal ? h : w, len = horizontal ? w : h, step = horizontal ? 1 : w;
			int[] line = new int[len];
			for (int l = 0; l < lines; l++) {
				int start = horizontal ? l * w : l;
				for (int i = 0; i < len; i++)
					line[i] = p[start + i * step];
				for (int i = 0; i < len; i++) {
					int a = 0, r = 0, g = 0, b = 0, n = 0;
					for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
						int c = line[k];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
					}
					p[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
				}
			}
		}

		@Override
		public String getId() {
			return "blur" + value;
		}
	}
}
