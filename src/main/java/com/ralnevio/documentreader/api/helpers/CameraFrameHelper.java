/*
 * Size and look of the scanner's camera frame: the frame fits in the overlay (and in the visible
 * camera preview) with the spacing around it and keeps the document's width/height ratio for the
 * layout orientation; a ratio of 0 ("max") takes the whole area. The frame is drawn as a stroked
 * rounded rectangle (shape 0) or as its corners only (shape 1).
 */
package com.ralnevio.documentreader.api.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

public class CameraFrameHelper {

    public static class FrameSize {
        private final int width;
        private final int height;

        FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * @param frameWidth, frameHeight camera preview size as laid out on the screen (0 = unknown)
     * @param offsetWidth extra inset on the left and right of a document frame
     */
    public static FrameSize getFrameSize(String cameraFrame, int orientation, int viewWidth, int viewHeight,
                                         int frameWidth, int frameHeight, double portraitAspectRatio,
                                         double landscapeAspectRatio, float spacing, int offsetWidth) {
        // The visible preview is the camera frame fitted inside the overlay.
        double areaWidth = viewWidth;
        double areaHeight = viewHeight;
        if (frameWidth > 0 && frameHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            double scale = Math.min((double) viewWidth / frameWidth, (double) viewHeight / frameHeight);
            areaWidth = frameWidth * scale;
            areaHeight = frameHeight * scale;
        }
        areaWidth = Math.max(0, areaWidth - 2 * spacing);
        areaHeight = Math.max(0, areaHeight - 2 * spacing);

        double aspectRatio = orientation == 0 ? portraitAspectRatio : landscapeAspectRatio;
        if ("max".equals(cameraFrame) || aspectRatio <= 0)
            return new FrameSize((int) areaWidth, (int) areaHeight);

        double width = Math.max(0, areaWidth - 2 * offsetWidth);
        double height = width / aspectRatio;
        if (height > areaHeight) {
            height = areaHeight;
            width = height * aspectRatio;
        }
        return new FrameSize((int) width, (int) height);
    }

    public static Shape getCameraFrameShape(int shapeType, float cornerRadius, int lineLength, int width, int height) {
        if (shapeType == 1 && lineLength > 0)
            return new CornersShape(cornerRadius, lineLength);
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);
        return new RoundRectShape(radii, null, null);
    }

    /**
     * The shape stroked with the given width, cap and colour, inset by half the stroke so the line
     * stays inside the view.
     */
    public static Drawable getLayerDrawable(Shape shape, Paint.Cap cap, int borderWidth, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        Paint paint = shapeDrawable.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (cap != null)
            paint.setStrokeCap(cap);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        int inset = borderWidth / 2;
        layerDrawable.setLayerInset(0, inset, inset, inset, inset);
        return layerDrawable;
    }

    /**
     * Four corner marks: from each corner a line of lineLength along both sides, joined by the
     * corner's arc.
     */
    private static class CornersShape extends Shape {
        private final float cornerRadius;
        private final float lineLength;

        CornersShape(float cornerRadius, float lineLength) {
            this.cornerRadius = cornerRadius;
            this.lineLength = lineLength;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            float w = getWidth();
            float h = getHeight();
            float r = Math.min(cornerRadius, lineLength);
            Path path = new Path();
            // top left
            path.moveTo(0, lineLength);
            path.lineTo(0, r);
            path.arcTo(new RectF(0, 0, 2 * r, 2 * r), 180, 90);
            path.lineTo(lineLength, 0);
            // top right
            path.moveTo(w - lineLength, 0);
            path.lineTo(w - r, 0);
            path.arcTo(new RectF(w - 2 * r, 0, w, 2 * r), 270, 90);
            path.lineTo(w, lineLength);
            // bottom right
            path.moveTo(w, h - lineLength);
            path.lineTo(w, h - r);
            path.arcTo(new RectF(w - 2 * r, h - 2 * r, w, h), 0, 90);
            path.lineTo(w - lineLength, h);
            // bottom left
            path.moveTo(lineLength, h);
            path.lineTo(r, h);
            path.arcTo(new RectF(0, h - 2 * r, 2 * r, h), 90, 90);
            path.lineTo(0, h - lineLength);
            canvas.drawPath(path, paint);
        }
    }
}
