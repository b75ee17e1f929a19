/*
 * ImageView whose onDraw skips the default drawing and paints three concentric circles. It draws
 * the outside border colour at full radius, then the inside border colour one thickness smaller.
 * The image is clipped to a circle two thicknesses smaller. The image is scaled so its shorter
 * side fills that circle's diameter, then centred. Border thickness is fixed at 1 dp.
 */
package com.base.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.library.utils.BitmapUtil;
import com.driver.util.DisplayUtils;

/**
 * 圆形头像，带内外两圈边框（颜色可设）
 */
public class RoundImageView extends ImageView {
    private int mBorderThickness;
    private int mBorderInsideColor = Color.WHITE;
    private int mBorderOutsideColor = Color.TRANSPARENT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderThickness = DisplayUtils.dip2px(context, 1);
    }

    public void setBorderInsideColor(int color) {
        mBorderInsideColor = color;
        invalidate();
    }

    /**
     * Invalidates so the new colour shows on the next draw.
     */
    public void setmBorderOutsideColor(int color) {
        mBorderOutsideColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing is drawn until there is a drawable and a non-zero size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The shared paint may still hold last draw's image shader, so it is cleared to make the
        // border circles solid colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBorderOutsideColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(mBorderInsideColor);
        canvas.drawCircle(cx, cy, radius - mBorderThickness, paint);

        float imageRadius = radius - 2 * mBorderThickness;
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Example: 100×100 view, thickness 3, gives radius 50, imageRadius 44 and diameter 88. A
        // 200×300 bitmap scales by 0.44 to 88×132 and is shifted by (6, -16). The circle then
        // shows its middle.
        float scale = imageRadius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, imageRadius, paint);
    }
}
