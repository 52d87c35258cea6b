/*
 * Darkens the camera preview outside the camera frame: the whole view is filled with black at the
 * given alpha (0..255) except a hole at the frame rectangle with the given corner radii.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Rect rect;
    private float[] radii = new float[8];
    private int backgroundMaskAlpha;

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setBackgroundMaskAlpha(int alpha) {
        this.backgroundMaskAlpha = alpha;
        invalidate();
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    public void setRadius(float[] radii) {
        this.radii = radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundMaskAlpha == 0)
            return;

        paint.setColor(Color.argb(backgroundMaskAlpha, 0, 0, 0));
        path.reset();
        if (rect != null)
            path.addRoundRect(new RectF(rect), radii, Path.Direction.CW);
        // Everything outside the frame is filled.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }
}
