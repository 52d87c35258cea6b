/*
 * Four draggable corner handles joined by lines, laid over the document image on the crop screen.
 * Points are kept in the image view's coordinates; the view is larger than the image by
 * R.dimen.crop_padding on every side, so handles can reach past the image edges. getPoints hands
 * them back in image pixels (times the scale set with setScale). Keys: 0 left top, 1 right top,
 * 2 left bottom, 3 right bottom.
 */
package com.ralnevio.documentreader.api.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.R;

import java.util.HashMap;
import java.util.Map;

public class PolygonView extends FrameLayout {

    private static final int HANDLE_SIZE_DP = 24;

    private final Map<Integer, PointF> points = new HashMap<>();
    private final ImageView[] handles = new ImageView[4];
    private final android.graphics.Paint linePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private final int handleSize;
    private float scaleX = 1;
    private float scaleY = 1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        padding = getResources().getDimension(R.dimen.crop_padding);
        handleSize = (int) (HANDLE_SIZE_DP * getResources().getDisplayMetrics().density);

        linePaint.setColor(getResources().getColor(R.color.reg_green_ok));
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.reg_crop_frame_thickness));
        linePaint.setStyle(android.graphics.Paint.Style.STROKE);

        for (int i = 0; i < handles.length; i++) {
            final int key = i;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            circle.setStroke(2, getResources().getColor(R.color.reg_green_ok));

            ImageView handle = new ImageView(context);
            handle.setImageDrawable(circle);
            handle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The handle's centre follows the finger, in this view's coordinates.
                        float x = v.getX() + event.getX() - padding;
                        float y = v.getY() + event.getY() - padding;
                        points.put(key, new PointF(x, y));
                        placeHandles();
                    }
                    return true;
                }
            });
            handles[i] = handle;
            addView(handle, new LayoutParams(handleSize, handleSize));
        }
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Points in the image view's coordinates.
     */
    public void setPoints(Map<Integer, PointF> pointFMap) {
        points.clear();
        for (Map.Entry<Integer, PointF> entry : pointFMap.entrySet())
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        placeHandles();
    }

    /**
     * The corners in image pixels.
     */
    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> result = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet())
            result.put(entry.getKey(), new PointF(entry.getValue().x * scaleX, entry.getValue().y * scaleY));
        return result;
    }

    /**
     * Four corners where each one stays on its own side: left ones left of right ones, top ones
     * above bottom ones.
     */
    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        if (pointFMap == null || pointFMap.size() != 4)
            return false;
        PointF lt = pointFMap.get(0), rt = pointFMap.get(1), lb = pointFMap.get(2), rb = pointFMap.get(3);
        if (lt == null || rt == null || lb == null || rb == null)
            return false;
        return lt.x < rt.x && lb.x < rb.x && lt.y < lb.y && rt.y < rb.y;
    }

    private void placeHandles() {
        for (int i = 0; i < handles.length; i++) {
            PointF point = points.get(i);
            handles[i].setVisibility(point == null ? View.INVISIBLE : View.VISIBLE);
            if (point != null) {
                handles[i].setX(point.x + padding - handleSize / 2f);
                handles[i].setY(point.y + padding - handleSize / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int[][] sides = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] side : sides) {
            PointF a = points.get(side[0]);
            PointF b = points.get(side[1]);
            if (a != null && b != null)
                canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        super.dispatchDraw(canvas);
    }
}
