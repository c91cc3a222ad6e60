/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    public static Drawable readBitmapResIdToDrawable(Context context, int resId) {
        return new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
