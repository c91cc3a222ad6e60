/*
 * Extends ImageView with a single override that stores each background drawable in mBackground and
 * then passes it on unchanged.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that holds its own reference to the background drawable it is given, so the bitmap
 * behind it stays alive as long as the view.
 */
public class CannotRecycledImageView extends ImageView {
    private Drawable mBackground;

    public CannotRecycledImageView(Context context) {
        super(context);
    }

    public CannotRecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Stored before the super call and overwritten on every call, so it holds the latest
        // background.
        mBackground = background;
        super.setBackgroundDrawable(background);
    }
}
