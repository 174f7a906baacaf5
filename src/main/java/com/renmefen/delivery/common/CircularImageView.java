package com.renmefen.delivery.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its drawable centre-cropped into a circle, with a white ring on the edge
 * (2dp by default, none when the width is 0). The scale type is not used.
 */
public class CircularImageView extends ImageView {

    /**
     * In dp; init turns it into pixels, for example 2dp at density 3 is 6px.
     */
    private static final int DEFAULT_BORDER_WIDTH_DP = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderWidth;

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
        // Rounded to whole pixels: at density 1.5 this is 3px, and at density 2.625, 5.25 rounds
        // to 5px.
        borderWidth = Math.round(DEFAULT_BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the ring width in pixels; 0 draws no ring.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side of the area inside the padding, so a non-square view still gets a full
        // circle.
        int diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (diameter <= 0) {
            return;
        }
        // The centre of the padded content area, so unequal padding shifts the circle off the
        // view's centre.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = diameter / 2f;

        Bitmap bitmap = getBitmap(diameter);
        if (bitmap != null) {
            // Centre-crop: the shorter edge of the bitmap fills the circle's diameter.
            float scale = diameter / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: diameter 100 and a 200x400 bitmap give scale 0.5, so 100x200, shifted so
            // the middle 100px of its height sits in the circle.
            matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                    centerY - bitmap.getHeight() * scale / 2f);
            // CLAMP repeats the edge pixels beyond the bitmap; after the centre-crop the scaled
            // bitmap already covers the circle.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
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
     * The drawable as a bitmap, or null when there is none. A drawable that is not a bitmap (the
     * placeholder) is drawn into one, at the circle's diameter when it has no size of its own.
     */
    private Bitmap getBitmap(int diameter) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable without a bitmap is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : diameter;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : diameter;
        // A new bitmap on every draw; a 24x24 drawable in a 96px circle is drawn at 24px and then
        // scaled by 4.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
