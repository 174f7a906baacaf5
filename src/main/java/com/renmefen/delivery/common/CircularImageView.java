package com.renmefen.delivery.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its drawable centre-cropped into a circle, with a white ring on the edge
 * (2dp by default, none when the width is 0). The scale type is not used.
 */
public class CircularImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH_DP = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth;

    private Bitmap shaderBitmap;
    private BitmapShader shader;

    // A drawable that is not a BitmapDrawable is drawn once into this bitmap; it is redrawn when
    // the drawable changes or invalidates itself.
    private Drawable renderedDrawable;
    private Bitmap renderedBitmap;

    public CircularImageView(Context context) {
        super(context);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        borderWidth = Math.round(DEFAULT_BORDER_WIDTH_DP * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the ring width in pixels; 0 or less draws no ring.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        clearRendered();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        clearRendered();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        clearRendered();
        super.setImageURI(uri);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == renderedDrawable) {
            clearRendered();
        }
        super.invalidateDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int diameter = Math.min(availableWidth, availableHeight);
        if (diameter <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + availableWidth / 2f;
        float centerY = getPaddingTop() + availableHeight / 2f;
        float radius = diameter / 2f;

        Bitmap bitmap = getBitmap(diameter);
        if (bitmap != null && !bitmap.isRecycled()
                && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            if (shader == null || shaderBitmap != bitmap) {
                shaderBitmap = bitmap;
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(shader);
            }
            // Centre-crop: the shorter edge of the bitmap fills the circle's diameter.
            float scale = diameter / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                    centerY - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
        }

        if (borderWidth > 0) {
            // The ring lies inside the circle, over the image's edge.
            float strokeWidth = Math.min(borderWidth, radius);
            borderPaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2f, borderPaint);
        }
    }

    /**
     * The drawable as a bitmap, or null when there is no drawable. Drawables without an intrinsic
     * size are drawn at the circle's diameter.
     */
    private Bitmap getBitmap(int diameter) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (renderedDrawable != drawable || renderedBitmap == null) {
            int width = drawable.getIntrinsicWidth() > 0
                    ? drawable.getIntrinsicWidth() : diameter;
            int height = drawable.getIntrinsicHeight() > 0
                    ? drawable.getIntrinsicHeight() : diameter;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Without its callback while the bounds are moved, so this does not invalidate the
            // view again from inside onDraw.
            Drawable.Callback callback = drawable.getCallback();
            drawable.setCallback(null);
            Rect oldBounds = new Rect(drawable.getBounds());
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
            drawable.setBounds(oldBounds);
            drawable.setCallback(callback);
            renderedDrawable = drawable;
            renderedBitmap = bitmap;
        }
        return renderedBitmap;
    }

    private void clearRendered() {
        renderedDrawable = null;
        renderedBitmap = null;
    }
}
