/*
 * A Glide transformation that draws the source into a bitmap of the same size as a rounded
 * rectangle inset by margin on every side. The margin strip and the cut corners are left undrawn.
 * The output keeps the source size whatever outWidth and outHeight are. getId builds Glide's cache
 * key from radius, margin and corner type, so results with different settings are kept apart.
 */
package com.quabevel.dingzun.ui.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片圆角：在四周留出 margin 后，以 radius 为半径把角切圆
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * ALL is the only value, and the corner type only shows up in getId.
     */
    public enum CornerType {
        ALL
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A bitmap is taken from Glide's pool when one of that size is available; otherwise a new
        // one is allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader maps the source at its own coordinates, so the rounded rectangle shows
        // the matching part of the image and is not scaled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For example, a 200x100 source with margin 4 gives a rectangle from (4,4) to (196,96)
        // with corners of radius mRadius.
        new Canvas(bitmap).drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin),
                mRadius, mRadius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")";
    }
}
