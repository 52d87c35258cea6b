/*
 * A camera-overlay view that draws a document guide frame, an optional centred drawable, an
 * optional "powered" label and a dimmed area outside the frame. The public drawRect overloads
 * compute the frame rectangle from the view's measured size and the frame settings, store it in x,
 * y, width, height and the clipping rectangle, then invalidate. onDraw reads that shared state to
 * rotate the drawable by the orientation, draw the outline or corner brackets, and dim everything
 * outside the rounded clip. Setters only store values, so they take effect on the next drawRect or
 * redraw. The String and two-int drawRect overloads post their work so it runs after layout has
 * measured the view.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.R;

public class DrawRectangleView extends View {

    private int marginFromFrame;
    private boolean showLogo;

    /**
     * Delay in milliseconds, used by drawRect when shouldFade is set, before the frame stroke is
     * cleared.
     */
    public void setFadeAfter(int fadeAfter) {
        this.fadeAfter = fadeAfter;
    }

    /**
     * Alpha of the black dim drawn outside the frame, on a 0 to 255 scale.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Overrides View's float alpha to set only the dim overlay alpha, scaling 0..1 to 0..255 (0.5
     * gives 127); super is not called, so the view's own opacity is left unchanged.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = (int) (255 * alpha);
    }

    /**
     * x, y, width and height describe the stroke centre line of the frame, already inset by
     * drawRect.
     */
    private int x, y, width, height, fadeAfter;
    private Path mPath = new Path();
    /**
     * Turns the stroke transparent and redraws, hiding the frame while the dim overlay is still
     * drawn; the colour stays transparent until setDrawingColor is called again.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            setDrawingColor(Color.TRANSPARENT);
            invalidate();
        }
    };
    private int alpha;
    private int strokeWidth = 10;
    private int drawingColor = Color.WHITE;

    /**
     * Bound to the main looper so the fade runnable runs on the UI thread alongside invalidate.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTransparentPaint;
    /**
     * Outer edge of the stroked frame; its float copy is the hole cut out of the dim overlay in
     * onDraw.
     */
    private Rect mClippingRect;
    private RectF mClippingRectF;
    private int shapeType;
    private int cameraFrameLineLength;

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);

        // Shape 0 is the full rounded outline and shape 1 the corner brackets; onDraw draws no
        // frame for other values.
        shapeType = 0;
        cameraFrameLineLength = (int) context.getResources().getDimension(R.dimen.reg_frame_corner_length);
        marginFromFrame = (int) context.getResources().getDimension(R.dimen.reg_frame_powered_margin);
        mClippingRect = new Rect();
        mClippingRectF = new RectF(mClippingRect);
        setCornerRadius(10);
    }

    public void setDrawingColor(int color) {
        this.drawingColor = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCameraFrameLineLength(int cameraFrameLineLength) {
        this.cameraFrameLineLength = cameraFrameLineLength;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    private int orientation;
    private double docFrameRatio;
    private int frameWidth, frameHeight;
    private int frameWidthOffset;
    private double framePositionMultiplier;

    public void setDocFrameRatio(double docFrameRatio) {
        this.docFrameRatio = docFrameRatio;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void setCustomDrawable(Drawable drawable) {
        this.customDrawable = drawable;
    }

    public void setFrameWidthOffset(int frameWidthOffset) {
        this.frameWidthOffset = frameWidthOffset;
    }

    public void setFramePositionMultiplier(double framePositionMultiplier) {
        this.framePositionMultiplier = framePositionMultiplier;
    }

    private float cornerRadius;
    private Drawable customDrawable;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCameraFrameLineCap(Paint.Cap cap) {
        mPaint.setStrokeCap(cap);
    }

    public Rect getClippingRect() {
        return mClippingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint colour and width are reapplied on every draw, so setter changes show on the next
        // invalidate.
        mPaint.setColor(drawingColor);
        mPaint.setStrokeWidth(strokeWidth);

        if (canvas != null) {
            try {
                double frameFrameSizeRatio;
                // orientations 1 and 2 draw the frame rotated
                switch (orientation) {
                    case 1:
                    case 2:
                        frameFrameSizeRatio = (double) height / (double) width;
                        break;
                    default:
                        frameFrameSizeRatio = (double) width / (double) height;
                        break;
                }
                // If customDrawable is null or has zero height, the exception or bad ratio is
                // absorbed by the catch below, which logs it, and drawing goes on with the logo
                // and frame.
                double customDrawableRatio = customDrawable.getMinimumWidth() / (double) customDrawable.getMinimumHeight();
                //if area for drawing wider than custom drawable
                int wightForCustomDrawable;
                int heightForCustomDrawable;
                // Example, default orientation: an 800x400 frame has ratio 2.0 and a 100x100
                // drawable has ratio 1.0, so the drawable is sized 400x400.
                if (frameFrameSizeRatio > customDrawableRatio) {
                    //set drawable to match height
                    switch (orientation) {
                        case 1:
                        case 2:
                            wightForCustomDrawable = width;
                            heightForCustomDrawable = (int) (width * customDrawableRatio);
                            break;
                        default:
                            heightForCustomDrawable = height;
                            wightForCustomDrawable = (int) (height * customDrawableRatio);
                            break;
                    }

                } else {
                    //set drawable to match width
                    switch (orientation) {
                        case 1:
                        case 2:
                            heightForCustomDrawable = height;
                            wightForCustomDrawable = (int) (height / customDrawableRatio);
                            break;
                        default:
                            wightForCustomDrawable = width;
                            heightForCustomDrawable = (int) (width / customDrawableRatio);
                            break;
                    }

                }
                // Bounds are centred in the frame; for orientations 1 and 2 the width and height
                // and the x/y offsets are swapped with signs chosen so that, after the rotation
                // about the view centre below, the drawable lands over the frame. With the 400x400
                // example, the default bounds start at x + 200, y + 0.
                switch (this.orientation) {
                    case 1:
                        customDrawable.setBounds((width - heightForCustomDrawable) / 2 + y,
                                (height - wightForCustomDrawable) / 2 - x,
                                (width - heightForCustomDrawable) / 2 + y + heightForCustomDrawable,
                                (height - wightForCustomDrawable) / 2 + wightForCustomDrawable - x);
                        break;
                    case 2:
                        customDrawable.setBounds((width - heightForCustomDrawable) / 2 - y,
                                (height - wightForCustomDrawable) / 2 + x,
                                (width - heightForCustomDrawable) / 2 - y + heightForCustomDrawable,
                                (height - wightForCustomDrawable) / 2 + wightForCustomDrawable + x);
                        break;
                    default:
                        customDrawable.setBounds(x + (width - wightForCustomDrawable) / 2,
                                y + (height - heightForCustomDrawable) / 2,
                                x + (width - wightForCustomDrawable) / 2 + wightForCustomDrawable,
                                y + (height - heightForCustomDrawable) / 2 + heightForCustomDrawable);
                        break;
                }
                // save and restore keep the rotation from affecting the logo, frame and overlay
                // drawn afterwards.
                canvas.save();
                canvas.rotate(LayoutOrientation.getDegreeValue(orientation), width / 2, height / 2);
                customDrawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                RegulaLog.d(e);
            }
            if (showLogo) {
                // The label layout is inflated, measured unconstrained and laid out on every draw
                // because it is never attached to a parent.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.reg_powered, null);
                view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                canvas.save();
                // Moves the origin to the frame's bottom-right corner (default orientation), inset
                // by the margin, stroke and half the corner radius; in the rotated cases measured
                // width and height swap roles to match the rotation applied next.
                switch (orientation) {
                    case 1:
                        canvas.translate(x + view.getMeasuredHeight() + marginFromFrame + strokeWidth, y + height - view.getMeasuredWidth()
                                - marginFromFrame - cornerRadius / 2 - strokeWidth);
                        break;
                    case 2:
                        canvas.translate(x + width - view.getMeasuredHeight() - marginFromFrame - strokeWidth, y + view.getMeasuredWidth()
                                + marginFromFrame + cornerRadius / 2 + strokeWidth);
                        break;
                    default:
                        canvas.translate(x + width - view.getMeasuredWidth() - marginFromFrame - cornerRadius / 2 - strokeWidth,
                                y + height - view.getMeasuredHeight() - marginFromFrame - strokeWidth);
                        break;
                }
                canvas.rotate(LayoutOrientation.getDegreeValue(orientation));
                view.draw(canvas);
                canvas.restore();
            }
            mPath.reset();
            // Shape 0 draws the whole outline, with rounded corners only from API 21, where the
            // float drawRoundRect overload exists.
            if (shapeType == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(x, y, x + width, y + height, cornerRadius, cornerRadius, mPaint);
                } else {
                    canvas.drawRect(x, y, x + width, y + height, mPaint);
                }
            } else if (shapeType == 1 && cameraFrameLineLength > 0) {
                if (cornerRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Straight bracket segments are drawn only when they reach past the rounded
                    // corner; otherwise only the quarter arcs below are drawn.
                    if (cameraFrameLineLength > cornerRadius) {
//                    horizontal lines
                        canvas.drawLine(x + cornerRadius, y, x + cameraFrameLineLength, y, mPaint);
                        canvas.drawLine(x + cornerRadius, y + height, x + cameraFrameLineLength, y + height, mPaint);
                        canvas.drawLine(x + width - cameraFrameLineLength, y, x + width - cornerRadius, y, mPaint);
                        canvas.drawLine(x + width - cameraFrameLineLength, y + height, x + width - cornerRadius, y + height, mPaint);
//                    vertical lines
                        canvas.drawLine(x, y + cornerRadius, x, y + cameraFrameLineLength, mPaint);
                        canvas.drawLine(x, y + height - cornerRadius, x, y + height - cameraFrameLineLength, mPaint);
                        canvas.drawLine(x + width, y + cornerRadius, x + width, y + cameraFrameLineLength, mPaint);
                        canvas.drawLine(x + width, y + height - cameraFrameLineLength, x + width, y + height - cornerRadius, mPaint);
                    }
                    // Each arc spans 90 degrees inside a 2 x cornerRadius square at its corner,
                    // starting at 180 for top-left, 90 for bottom-left, 270 for top-right and 0
                    // for bottom-right.
                    canvas.drawArc(x, y, x + 2 * cornerRadius, y + 2 * cornerRadius, 180, 90, false, mPaint);
                    canvas.drawArc(x, y + height - 2 * cornerRadius, x + 2 * cornerRadius, y + height, 90, 90, false, mPaint);
                    canvas.drawArc(x + width - 2 * cornerRadius, y, x + width, y + 2 * cornerRadius, 270, 90, false, mPaint);
                    canvas.drawArc(x + width - 2 * cornerRadius, y + height - 2 * cornerRadius, x + width, y + height, 0, 90, false, mPaint);
                } else {
//                for API<21 or without corner radius use square corners
                    canvas.drawPath(createCornersPath(x, y, x + width, y + height, cameraFrameLineLength), mPaint);
                }
            }
            // The dimmed overlay hole is rounded by at least cornerRadius plus half the stroke, so
            // the dim never covers the outer half of the stroked corner. Example: strokeWidth 10,
            // cornerRadius 10 gives 10/2 + 10 = 15. If cornerRadius is 0 the result is half the
            // stroke.
            float roundRadius = Math.max(strokeWidth / 2f + cornerRadius, cornerRadius);
            mPath.addRoundRect(mClippingRectF, roundRadius, roundRadius, Path.Direction.CW);
            // The inverse fill makes the path cover everything except the rounded frame hole.
            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            // Drawing with a transparent paint leaves no visible mark.
            canvas.drawPath(mPath, mTransparentPaint);

            // The clip restricts the following dim colour to the area outside the hole; it is not
            // restored, so it applies to the rest of this draw call.
            canvas.clipPath(mPath);
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
        }
    }

    /**
     * Insets the given outer box by half the stroke plus the frame spacing dimension, so the
     * stroke lies fully inside it. Example: x 0, width 1000, stroke 10, spacing 20 gives this.x 25
     * and this.width 950, and the clipping rect runs from 20 to 980. strokeWidth / 2 uses integer
     * division.
     */
    public void drawRect(int x, int y, int width, int height, boolean shouldFade) {
        float frame_offset = getResources().getDimension(R.dimen.reg_frame_spacing);
        this.x = (int) (x + (strokeWidth / 2) + frame_offset);
        this.y = (int) (y + (strokeWidth / 2) + frame_offset);
        this.width = (int) (width - strokeWidth - 2 * frame_offset);
        // Height and width both subtract the full stroke, so the bottom edge mirrors the top.
        this.height = (int) (height - strokeWidth - 2 * frame_offset);
        mClippingRect = new Rect(this.x - strokeWidth / 2, this.y - strokeWidth / 2,
                this.x + this.width + strokeWidth / 2, this.y + this.height + strokeWidth / 2);
        mClippingRectF = new RectF(mClippingRect);
        // Any pending fade from an earlier frame is cancelled, so an old timer cannot clear the
        // new frame early.
        mHandler.removeCallbacks(clearRunnable);
        if (shouldFade) {
            mHandler.postDelayed(clearRunnable, fadeAfter);
        }
        invalidate();
    }

    /**
     * Draws without scheduling a fade.
     */
    public void drawRect(int x, int y, int width, int height) {
        drawRect(x, y, width, height, false);
    }

    /**
     * Posted so that measured size is known. Centres a frameWidth x frameHeight box horizontally,
     * moves its top down by offsetTop and shortens it by both offsets. Example: view 1080x1920,
     * frame 1000x1200, offsets 100 and 50 give x 40, y 460, height 1050.
     */
    public void drawRect(final int offsetTop, final int offsetBottom) {
        post(new Runnable() {
            @Override
            public void run() {
                drawRect((getMeasuredWidth() - frameWidth) / 2,
                        (getMeasuredHeight() - frameHeight) / 2 + offsetTop,
                        frameWidth, frameHeight - offsetTop - offsetBottom);
            }
        });
    }

    public void drawRect(final String cropFrame, final int orientation, final int offsetTop, final int offsetBottom,
                         final int yShift) {
        // The orientation is stored at once, so onDraw may use it before the posted frame
        // computation runs.
        this.orientation = orientation;
        post(new Runnable() {
            @Override
            public void run() {
                int shift = 0;
                // Other cropFrame strings leave the frame unchanged.
                switch (cropFrame) {
                    case "id1":
                    case "document":
                        // For rotated orientations the stored frame height serves as the available
                        // width, and fh is the vertical extent derived from the view width and
                        // ratio.
                        if (DrawRectangleView.this.orientation == 1 || DrawRectangleView.this.orientation == 2) {
                            //get the largest number for frame height and width
                            int fw = frameHeight;
                            int fh = (int) (getMeasuredWidth() * (double) docFrameRatio);
                            int maxV = getMeasuredWidth();
                            if (docFrameRatio == 0.0) {
                                //frame is not calculated, try to use max
                                frameHeight = getMeasuredHeight();
                                drawRect("max", DrawRectangleView.this.orientation,
                                        offsetTop, offsetBottom, yShift);
                            }
                            else if (fw > 0 && fh > fw && fw < getMeasuredHeight()) {
                                fh = fw;
                                maxV = (int) (fw / docFrameRatio);
                                shift = (int) getY() / 2;
                            } else if (fw <= 0 || fh <= getMeasuredHeight()) {
                                fh = (int) (frameWidth * (double) docFrameRatio);
                                maxV = frameWidth;
                            } else {
                                //fit the frame into the measured height
                                fh = getMeasuredHeight();
                                maxV = (int) (fh / docFrameRatio);
                                // Example: view height 1000 and ratio 1.5 give maxV 666; with
                                // frameWidth 600 the excess 66 is removed and fh drops by 99 to
                                // 901.
                                if (maxV > frameWidth) {
                                    int widthExcess = maxV - frameWidth;
                                    maxV = frameWidth;
                                    fh = (int) (fh - widthExcess * docFrameRatio);
                                }
                            }
                            drawRect(
                                    (getMeasuredWidth() - maxV) / 2,
                                    (getMeasuredHeight() - fh) / 2 + shift,
                                    maxV, fh
                            );
                        } else {
                            // Starts with the view width minus the side offsets and a height from
                            // the ratio: width 1080, offset 40, ratio 1.5 gives 1000x666.
                            int width = getMeasuredWidth() - frameWidthOffset * 2;
                            int height = (int) (width / (double) docFrameRatio);
                            if (docFrameRatio == 0.0) {
                                //frame is not calculated, try to use max
                                drawRect("max", DrawRectangleView.this.orientation,
                                        offsetTop, offsetBottom, yShift);
                            } else if (frameWidth > 0 && getMeasuredWidth() > frameWidth) {
                                width = frameWidth - frameWidthOffset * 2;
                                height = (int) (frameWidth / (double) docFrameRatio);
                            } else if (height > frameHeight) {
                                height = frameHeight;
                                width = (int) (height * (double) docFrameRatio);
                            }
                            // yShift is applied only when the view is taller than the frame
                            // height.
                            if (getMeasuredHeight() > frameHeight)
                                shift = yShift;
                            int top = (getMeasuredHeight() - height) / 2;
                            // A positive multiplier scales the centred top offset before the shift
                            // is added, moving the frame up for values below 1.
                            if (framePositionMultiplier > 0)
                                top *= framePositionMultiplier;
                            top += shift;
                            drawRect((getMeasuredWidth() - width) / 2,
                                    top,
                                    width,
                                    height);
                        }
                        break;
                    case "none":
                    // "none" and "max" fill the available area minus the side offsets and then
                    // reuse the offset-based overload; for orientation 1 or -1 only frameHeight is
                    // reset.
                    case "max":
                        if (Math.abs(DrawRectangleView.this.orientation) == 1) {
                            frameHeight = getMeasuredHeight() - frameWidthOffset * 2;
                        } else {
                            frameWidth = getMeasuredWidth() - frameWidthOffset * 2;
                            frameHeight = getMeasuredHeight();
                        }
                        drawRect(offsetTop, offsetBottom);
                        break;
                }
            }
        });
    }

    /**
     * Builds four separate L-shaped brackets; each moveTo starts a new contour, so the corners are
     * not joined to each other.
     */
    private Path createCornersPath(int left, int top, int right, int bottom, int cornerLength) {
        Path path = new Path();

        path.moveTo(left, top + cornerLength);
        path.lineTo(left, top);
        path.lineTo(left + cornerLength, top);

        path.moveTo(right - cornerLength, top);
        path.lineTo(right, top);
        path.lineTo(right, top + cornerLength);

        path.moveTo(left, bottom - cornerLength);
        path.lineTo(left, bottom);
        path.lineTo(left + cornerLength, bottom);

        path.moveTo(right - cornerLength, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, bottom - cornerLength);

        return path;
    }
}
