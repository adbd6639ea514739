/*
 * Draws the current drawable centre-cropped into a circle. onDraw turns the drawable into a bitmap
 * through toBitmap, scales it so its shorter side equals the circle's diameter, and centres it on
 * the content area with a shader matrix. It then fills a circle with that shader. The paint and
 * the matrix are kept as fields and reused on every draw.
 */
package com.mivivio.app.unit.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into the largest circle that fits its content
 * area (avatars, shop logos).
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge; its shader is replaced on every draw.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setScale resets this matrix before each use, so no transform from an earlier draw carries
     * over.
     */
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // super.onDraw is never called, so in this case the view draws nothing at all.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // Other drawables (placeholders, cross-fades) are drawn afresh each time.
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        float diameter = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Scaling by the shorter bitmap side makes that side exactly the diameter, so the circle
        // is covered. A 400x300 bitmap in a 200x100 content area gives a diameter of 100, a scale
        // of 1/3 and a 133x100 image.
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // This centres the scaled image on (cx, cy). In the example with no padding, the x offset
        // is 100 - 66.7 = 33.3 and the y offset is 50 - 50 = 0.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        // The radius is half the shorter content side, so the circle touches two opposite sides of
        // the content area.
        canvas.drawCircle(cx, cy, diameter / 2f, bitmapPaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly instead of being drawn into a new
            // one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // If either intrinsic size is missing, both become 64. A drawable 0 wide and 50 high is
        // therefore drawn at 64x64, not 1x50.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Colour and shape drawables have no size of their own.
            w = h = 64;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A drawable paints within its bounds, so they must be set before draw; this overwrites
        // whatever bounds the drawable had.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return out;
    }
}
