/*
 * Inflates a camera-scanning overlay, picking one of three layouts and rotating it for the
 * orientation code, and lets the host activity restyle its status labels, buttons and camera frame
 * and run guidance animations. The host must implement UICallbacks: onAttach casts the activity to
 * it, and clicks, touches on the focus overlay, readiness and animation start and end are reported
 * back through it. Some setters only store configuration such as frame shape, border, multipliers
 * and preview size, which drawFrame and onViewCreated read later, so these must be called before
 * the frame is drawn. The setters that touch views return early until onViewCreated sets
 * isViewCreated. drawFrame sizes the frame after layout and stores the computed size, which
 * showAssistAnimation then uses for scaling, and the frame's layout change pushes the frame
 * rectangle into the preview mask.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.documentreader.api.helpers.AnimationHelper;
import com.ralnevio.documentreader.api.helpers.CameraFrameHelper;
import com.ralnevio.documentreader.api.helpers.StatusTextViewHelper;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.utils.PreviewMaskView;

import java.util.Arrays;

public class RglFragmentUi extends Fragment {

    /**
     * Static lock shared by every instance of the fragment, held whenever mPageTurning is written
     * at the start and end of a flip.
     */
    private static final Object mutex = new Object();
    /**
     * Delay handed to the focus view's setFadeAfter each time an autofocus rectangle is drawn.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;
    /**
     * Orientation code from the arguments: 2 selects the land-right layout, 1 the land-left layout
     * and anything else the default layout; it also drives rotation, frame sizing and guideline
     * placement.
     */
    private int orientation;
    /**
     * Root bounds from the arguments, all 0 when no arguments were given; onCreateView reads them
     * only for a non-zero orientation.
     */
    private int rootWidth;
    private int rootHeight;
    private int rootBottom;
    private int rootLeft;
    private int rootRight;
    private int rootTop;
    /**
     * Shape selector passed to CameraFrameHelper.getCameraFrameShape by drawFrame; 1 unless
     * setCameraFrameShapeType changes it.
     */
    private int cameraFrameShapeType = 1;
    private int cameraFrameLineLength;
    /**
     * Coordinates of the latest touch on the focus overlay, in that view's own coordinates;
     * drawAutoFocusRect draws at this point, which is (0,0) before any touch.
     */
    private int autoFocusX;
    private int autoFocusY;
    /**
     * Frame size produced by the last drawFrame; it stays 0 until then, and showAssistAnimation
     * divides by the image size against these.
     */
    private int mCalculatedFrameWidth;
    private int mCalculatedFrameHeight;
    /**
     * Size of the frame container captured on the first drawFrame. drawFrame later resizes that
     * same view, so keeping the first measurement means each redraw starts from the original free
     * area rather than the previous frame.
     */
    private int mOverlayFrameViewHeight;
    private int mOverlayFrameViewWidth;
    /**
     * Camera preview size already swapped into this layout's axes by setCameraPreviewSize; passed
     * to the frame size calculation.
     */
    private int frameWidth;
    private int frameHeight;
    private int mCameraFrameBorderWidth;
    private int mCameraFrameOffsetWidth;
    private Paint.Cap cameraFrameLineCap;
    /**
     * Vertical position of the frame in portrait, turned into a constraint bias as multiplier * 50
     * / 100, so 1.0 centres the frame, 0 pins it to the top and 2.0 to the bottom.
     */
    private double mCameraFrameVerticalPositionMultiplier;
    private ImageView mFlipOutAnimationIv;
    private ImageView mFlipInAnimationIv;
    private ImageButton mLightBtn;
    private ImageButton mCaptureBtn;
    private ImageButton mChangeFrameBtn;
    private ImageButton mCloseBtn;
    private ImageButton mSkipPageBtn;
    private ImageView mBackgroundIv;
    private ImageButton mCameraSwapBtn;
    private ProgressBar mProgressBar;
    private RelativeLayout mOverlayFrameView;
    private ConstraintLayout mPreviewLayout;

    private ImageView batteryIv;
    private ImageView bleStateIv;

    private Guideline guideLine;
    private DocumentReaderScenarioFull mSelectedScenario;
    private UICallbacks mCallbacks;
    private Drawable customDrawable;
    /**
     * Whether the frame aspect ratios are computed for a two-page spread; setDoublePageSpread
     * turns null into false.
     */
    private boolean mIsDoublePageSpread = false;
    private PreviewMaskView mPreviewMaskView;
    private TextView mMainStatusTv;
    private TextView mMessageStatusTv;
    private RelativeLayout uiAnimationView;
    /**
     * Set once onViewCreated runs; until then the view-touching public methods return without
     * doing anything, because their view fields are still null.
     */
    private boolean isViewCreated;
    /**
     * When true, drawFrame moves the guideline that bounds the preview area before sizing the
     * frame.
     */
    private boolean isFullScreenPreview;
    /**
     * Multiplier for the main status label; read when onViewCreated positions the labels, and a
     * value of -1 also makes drawFrame in full-screen portrait pin the guideline under that label.
     */
    private double statusPositionMultiplier;
    private double resultStatusPositionMultiplier;
    private double customStatusPositionMultiplier;
    /**
     * Spacing dimension read from resources in onAttach and passed to the frame size calculation.
     */
    private float reg_frame_spacing;

    /**
     * Colour applied as a filter to the skip-page button background each time showSkipPageBtn
     * shows it.
     */
    private int multipageButtonBackgroundColor;

    private LinearLayout mPoweredBy;

    private TextView mMetaDataTv;
    /**
     * True from the start of a flip animation until the flip-in animator ends; showAssistAnimation
     * refuses to run while it is set.
     */
    private boolean mPageTurning;
    private DrawRectangleView mOverlayFocusView;
    private TextView mCustomStatusTv;

    /**
     * Corner radius for the frame shape and for all eight radii of the preview mask; 10 unless
     * setCameraFrameCornerRadius changes it.
     */
    private float mCornerRadius = 10;

    private ImageView mSlideInAnimationIv;
    /**
     * Built in onCreateView from the hologram image view, so it exists only after the view has
     * been created.
     */
    private AnimationHelper.Hologram mHoloAnimationHelper;
    private ImageView mHoloAnimationIv;

    public RglFragmentUi() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A plain cast, so an activity that does not implement UICallbacks throws
        // ClassCastException here while the fragment attaches.
        this.mCallbacks = (UICallbacks) getActivity();
        // Read here because the resources are reachable once the fragment is attached, before
        // onCreateView.
        this.reg_frame_spacing = getResources().getDimension(R.dimen.reg_frame_spacing);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks stop reaching the detached activity; every call site checks for
        // null before use.
        this.mCallbacks = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps 0, so the default layout is used with no landscape
        // layout parameters.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orientation = arguments.getInt("Orientation", 0);
            rootWidth = arguments.getInt("Width", 0);
            rootHeight = arguments.getInt("Height", 0);
            rootBottom = arguments.getInt("Bottom", 0);
            rootLeft = arguments.getInt("Left", 0);
            rootRight = arguments.getInt("Right", 0);
            rootTop = arguments.getInt("Top", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View relativeLayout;
        int uiLayout = R.layout.ui_layout;
        if (orientation == 2) {
            uiLayout = R.layout.ui_layout_land_right;
        } else if (orientation == 1) {
            uiLayout = R.layout.ui_layout_land_left;
        }
        relativeLayout = inflater.inflate(uiLayout, container, false);
        // Rotates the root by the negated degree value that LayoutOrientation gives for the code,
        // so the landscape layouts are counter-rotated to match the device.
        relativeLayout.setRotation(-LayoutOrientation.getDegreeValue(orientation));

        // In landscape the rotated root swaps the width and height of the parent
        if (orientation != 0) {
            // Margins take the parent's top and bottom insets on the left and right sides, because
            // the layout's horizontal axis lies along the parent's vertical axis once rotated.
            // Centring in the parent keeps the rotation pivot, the view's centre by default, at
            // the parent's centre.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootHeight, rootWidth);
            int margin = Math.abs(rootHeight - rootWidth) / 2;
            params.setMargins(rootTop, 0, rootBottom, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.setLayoutParams(params);
        }

        // Must run first, because the hologram helper below needs mHoloAnimationIv, which
        // initViews looks up.
        initViews(relativeLayout);
        mHoloAnimationHelper = new AnimationHelper.Hologram(mHoloAnimationIv);
        return relativeLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so positioning runs after the first layout pass, when the labels have sizes and
        // the main label can serve as an anchor by id.
        view.post(() -> {
            StatusTextViewHelper.MainStatusTextView.updateViewPosition(mMainStatusTv, statusPositionMultiplier, orientation);
            StatusTextViewHelper.MessageStatusTextView.updateViewPosition(
                    mMessageStatusTv, statusPositionMultiplier, resultStatusPositionMultiplier, orientation, mMainStatusTv.getId());
            StatusTextViewHelper.CustomStatusTextView.updateViewPosition(mCustomStatusTv, customStatusPositionMultiplier);
        });
        isViewCreated = true;

        // Tells the host the views exist; only from now on do the view-touching setters have any
        // effect.
        if (mCallbacks != null) mCallbacks.onUiReady();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Forces the focus overlay to redraw when the fragment resumes.
        mOverlayFocusView.invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(@NonNull View view) {
        uiAnimationView = view.findViewById(R.id.uiAnimationView);
        mProgressBar = view.findViewById(R.id.loadingPb);
        mMainStatusTv = view.findViewById(R.id.mainStatusTv);
        mMessageStatusTv = view.findViewById(R.id.currentStatusTv);
        mCustomStatusTv = view.findViewById(R.id.customStatusTv);
        mFlipOutAnimationIv = view.findViewById(R.id.flipOutAnimation);
        mFlipInAnimationIv = view.findViewById(R.id.flipInAnimation);
        mSlideInAnimationIv = view.findViewById(R.id.assistAnimationIv);
        mBackgroundIv = view.findViewById(R.id.customFrameDrawable);

        mHoloAnimationIv = view.findViewById(R.id.hologramAnimationIv);

        mLightBtn = view.findViewById(R.id.lightBtn);
        mCloseBtn = view.findViewById(R.id.exitBtn);
        mCaptureBtn = view.findViewById(R.id.captureBtn);
        mChangeFrameBtn = view.findViewById(R.id.changeFrameBtn);
        mCameraSwapBtn = view.findViewById(R.id.swapCameraBtn);
        mSkipPageBtn = view.findViewById(R.id.skipPageBtn);
        mOverlayFocusView = view.findViewById(R.id.overlayFocusView);
        mOverlayFrameView = view.findViewById(R.id.overlayFrameView);
        mPreviewLayout = view.findViewById(R.id.previewLayout);
        mPreviewMaskView = view.findViewById(R.id.previewMaskView);
        batteryIv = view.findViewById(R.id.batteryIv);
        bleStateIv = view.findViewById(R.id.bleStateIv);
        mPoweredBy = view.findViewById(R.id.regulaLogoLayout);
        mMetaDataTv = view.findViewById(R.id.metaDataLabel);
        guideLine = view.findViewById(R.id.uiGuideLine);

        // All six buttons share one listener, which reports only the view id, so the host tells
        // them apart by id.
        mSkipPageBtn.setOnClickListener(UiButtonClickListener);
        mLightBtn.setOnClickListener(UiButtonClickListener);
        mCloseBtn.setOnClickListener(UiButtonClickListener);
        mCaptureBtn.setOnClickListener(UiButtonClickListener);
        mChangeFrameBtn.setOnClickListener(UiButtonClickListener);
        mCameraSwapBtn.setOnClickListener(UiButtonClickListener);

        // The focus overlay starts transparent; drawAutoFocusRect gives it a visible colour.
        mOverlayFocusView.setDrawingColor(Color.TRANSPARENT);
        mOverlayFocusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event of a gesture, whether down, move or up, overwrites the point, so the
                // last event decides where the next focus rectangle appears.
                autoFocusX = (int) event.getX();
                autoFocusY = (int) event.getY();

                if (mCallbacks != null) {
                    mCallbacks.onFragmentTouchEvent(event);
                }

                // Returning true consumes the event, so the overlay keeps receiving the rest of
                // the gesture and views beneath it get none.
                return true;
            }
        });
    }

    public void toggleLoadingInd(boolean state) {
        if (!isViewCreated) return;
        if (state) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE also releases the bar's layout space, unlike the INVISIBLE used by most other
            // hide methods.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setStatusText(@NonNull String statusText) {
        if (!isViewCreated) return;
        mMainStatusTv.setText(statusText);
    }

    public void setResultStatusText(@NonNull String statusResultText) {
        if (!isViewCreated) return;
        mMessageStatusTv.setText(statusResultText);
    }

    public void setMessageColor(boolean isMainStatus, int color) {
        if (!isViewCreated) return;
        if (isMainStatus) {
            mMainStatusTv.setTextColor(color);
        } else {
            mMessageStatusTv.setTextColor(color);
        }
    }

    public void setMessageTypeface(boolean isMainStatus, @NonNull Typeface typeface) {
        if (!isViewCreated) return;
        if (isMainStatus) {
            mMainStatusTv.setTypeface(typeface);
        } else {
            mMessageStatusTv.setTypeface(typeface);
        }
    }

    public void setMessageSize(boolean isMainStatus, int size) {
        if (!isViewCreated) return;
        if (isMainStatus) {
            // The size is treated as scaled pixels, so it follows the user's font scale setting.
            mMainStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } else {
            mMessageStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setMessageVisibility(boolean isMainStatus, int visibility) {
        if (!isViewCreated) return;
        if (isMainStatus) {
            mMainStatusTv.setVisibility(visibility);
        } else {
            // Showing is refused while the message label holds empty text, so an empty label never
            // appears; hiding always goes through.
            if (visibility == View.VISIBLE && mMessageStatusTv.getText().toString().isEmpty()) return;
            mMessageStatusTv.setVisibility(visibility);
        }
    }

    public void setMessageBackColor(boolean isMainStatus, int color) {
        if (!isViewCreated) return;
        if (isMainStatus) {
            // Tints the label's existing background drawable with the colour; it does nothing to a
            // label whose text is empty.
            mMainStatusTv.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        } else {
            mMessageStatusTv.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    public void setProgressBarColor(int barColor) {
        if (!isViewCreated) return;
        // SRC_ATOP keeps the spinner's own transparency, so only its drawn pixels change colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Stored only; the border takes effect the next time drawFrame builds the frame drawable.
     */
    public void setCameraFrameBorderWidth(int borderWidth) {
        this.mCameraFrameBorderWidth = borderWidth;
    }

    public void setBorderBackgroundImage (Drawable drawable) {
        this.customDrawable = drawable;
    }
    public void setCameraFrameShapeType(int cameraFrameShapeType) {
        this.cameraFrameShapeType = cameraFrameShapeType;
    }

    public void setCameraFrameLineLength(int cameraFrameLineLength) {
        this.cameraFrameLineLength = cameraFrameLineLength;
    }

    public void setCameraFrameLineCap(Paint.Cap cameraFrameLineCap) {
        this.cameraFrameLineCap = cameraFrameLineCap;
    }

    /**
     * Stored only; it is read when onViewCreated positions the labels and by drawFrame, so it
     * should be set before the view is created.
     */
    public void setStatusPositionMultiplier(double multiplier) {
        this.statusPositionMultiplier = multiplier;
    }

    public void setResultStatusPositionMultiplier(double multiplier) {
        this.resultStatusPositionMultiplier = multiplier;
    }

    public void setCustomStatusText(SpannableString spannableString) {
        if (!isViewCreated) return;
        // A null text hides the label with INVISIBLE, so it keeps its layout space and old text.
        if (spannableString != null) {
            mCustomStatusTv.setText(spannableString);
            mCustomStatusTv.setVisibility(View.VISIBLE);
        } else {
            mCustomStatusTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setCustomStatusPositionMultiplier(double multiplier) {
        this.customStatusPositionMultiplier = multiplier;
    }

    public void setMultipageButtonBackgroundColor(int color) {
        this.multipageButtonBackgroundColor = color;
    }

    public void setBackgroundMaskAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        if (!isViewCreated) return;
        // Maps 0..1 onto 0..255 by truncation: 0.5 gives 127 and 1.0 gives 255.
        mPreviewMaskView.setBackgroundMaskAlpha((int) (alpha * 255));
    }

    /**
     * Returns false when the view is missing or a flip is in progress, and true once the animation
     * has been scheduled, which is before it actually starts.
     */
    public boolean showAssistAnimation(@Nullable Drawable imgResource, ImageView.ScaleType scaleType, Matrix matrix) {
        if (!isViewCreated) return false;
        if (mPageTurning) return false;

        // The host hears true at once and false only when the final fade ends and the image is
        // hidden.
        if (mCallbacks != null) mCallbacks.onAnimationShowing(true);

        mSlideInAnimationIv.setImageDrawable(imgResource);

        // A null scale type keeps the current one, and MATRIX with a null matrix still switches to
        // MATRIX through the else branch but keeps the previous image matrix.
        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                mSlideInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mSlideInAnimationIv.setImageMatrix(matrix);
            } else {
                mSlideInAnimationIv.setScaleType(scaleType);
            }
        }

        // Posted so the new drawable and the centring rule are applied and the view is measured
        // before its size is read.
        mSlideInAnimationIv.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mSlideInAnimationIv.clearAnimation();

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlideInAnimationIv.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mSlideInAnimationIv.setLayoutParams(layoutParams);
                        int width = mSlideInAnimationIv.getMeasuredWidth();
                        int height = mSlideInAnimationIv.getMeasuredHeight();

                        // Scales the image to fit the frame, clamped between 1 and 1.5. A 600x400
                        // frame with a 300x300 image gives min(2, 1.33) = 1.33, while an image
                        // larger than the frame stays at 1. Before any drawFrame the frame size is
                        // 0, so the result is 1.
                        float scale = Math.max(Math.min(
                                Math.min(
                                        (float) mCalculatedFrameWidth / width,
                                        (float) mCalculatedFrameHeight / height),
                                1.5F),
                                1F);

                        PropertyValuesHolder scaleXTask1 = PropertyValuesHolder.ofFloat (View.SCALE_X, scale);
                        PropertyValuesHolder scaleYTask1 = PropertyValuesHolder.ofFloat (View.SCALE_Y, scale);
                        final ObjectAnimator objScaleAnim = ObjectAnimator.ofPropertyValuesHolder(mSlideInAnimationIv, scaleXTask1, scaleYTask1);
                        final ObjectAnimator objAlphaAnim = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.ALPHA, 0F);
                        // Starts two view widths to the left and slides in to the view's normal
                        // place.
                        final ObjectAnimator objTranslationAnim = ObjectAnimator.ofFloat(mSlideInAnimationIv, View.TRANSLATION_X,
                                -mSlideInAnimationIv.getWidth() * 2, 0F);
                        objTranslationAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                        objScaleAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                        objAlphaAnim.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                        objAlphaAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) { }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (mCallbacks != null) mCallbacks.onAnimationShowing(false);
                                mSlideInAnimationIv.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) { }

                            @Override
                            public void onAnimationRepeat(Animator animator) { }
                        });

                        final AnimatorSet objAnimatorSet = new AnimatorSet();
                        // The three steps run one after another: slide in, grow, then fade out;
                        // the end of the fade hides the view.
                        objAnimatorSet.playSequentially(objTranslationAnim, objScaleAnim, objAlphaAnim);

                        // Alpha is reset to 1 because a previous run ends at 0; the start waits
                        // half of the configured animation time.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> {
                                    mSlideInAnimationIv.setAlpha(1F);
                                    mSlideInAnimationIv.setVisibility(View.VISIBLE);
                                    objAnimatorSet.start();
                                },
                                getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
                    }
                });
        return true;
    }

    public void showSkipPageBtn() {
        if (!isViewCreated) return;
        // The stored colour is applied on every call, so a colour set after the button was first
        // shown still takes effect.
        mSkipPageBtn.getBackground().setColorFilter(multipageButtonBackgroundColor, PorterDuff.Mode.SRC);
        mSkipPageBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Fades out any slide-in image, fades the first image in, then starts the flip-out and flip-in
     * animators together, and finally fades the second image out and reports false to the host.
     * Unlike most methods here it does not check isViewCreated.
     */
    public void showFlipAnimation(@Nullable Drawable firstDrawable, ImageView.ScaleType scale1, Matrix matrix1,
                           @Nullable Drawable secondDrawable, ImageView.ScaleType scale2, Matrix matrix2) {
        if (mCallbacks != null) mCallbacks.onAnimationShowing(true);

        mSlideInAnimationIv.clearAnimation();
        mSlideInAnimationIv.animate().alpha(0F).setDuration(300);

        mFlipOutAnimationIv.setImageDrawable(firstDrawable);
        mFlipInAnimationIv.setImageDrawable(secondDrawable);

        if (scale1 != null) {
            if (scale1 == ImageView.ScaleType.MATRIX && matrix1 != null) {
                mFlipOutAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mFlipOutAnimationIv.setImageMatrix(matrix1);
            } else {
                mFlipOutAnimationIv.setScaleType(scale1);
            }
        }

        if (scale2 != null) {
            if (scale2 == ImageView.ScaleType.MATRIX && matrix2 != null) {
                mFlipInAnimationIv.setScaleType(ImageView.ScaleType.MATRIX);
                mFlipInAnimationIv.setImageMatrix(matrix2);
            } else {
                mFlipInAnimationIv.setScaleType(scale2);
            }
        }

        // Set before the animators load, so an assist animation requested during the flip is
        // refused.
        synchronized (mutex) {
            mPageTurning = true;
        }

        // Loaded from animator resources here, but their targets are set only after the fade-in
        // ends.
        final AnimatorSet flipOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.reg_flip_out);
        final AnimatorSet flipIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.reg_flip_in);

        flipIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The fragment may have been detached while the animation ran; it then returns
                // before touching resources, which also leaves mPageTurning set.
                if (!RglFragmentUi.this.isAdded()) return;

                synchronized (mutex) {
                    mPageTurning = false;
                }

                RglFragmentUi.this.mFlipInAnimationIv.animate()
                        .alpha(0F)
                        .setDuration(RglFragmentUi.this.getResources().getInteger(R.integer.reg_card_flip_time_half))
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (mCallbacks != null) mCallbacks.onAnimationShowing(false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Camera distance is scaled by screen density so that the 3D flip has similar perspective
        // on displays of different density.
        float scale = getResources().getDisplayMetrics().density * getResources().getInteger(R.integer.reg_camera_distance);
        mFlipOutAnimationIv.setCameraDistance(scale);
        mFlipInAnimationIv.setCameraDistance(scale);

        Animation fadeInAnimation = new AlphaAnimation(0F, 1F);
        // Keeps the first image opaque after the fade-in ends, until the flip animators take over
        // its properties.
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(getResources().getInteger(R.integer.reg_card_flip_time_half));
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animation animation) {
                // Same guard as above: a detached fragment never starts the flip animators.
                if (!RglFragmentUi.this.isAdded()) return;
                flipOut.setTarget(RglFragmentUi.this.mFlipOutAnimationIv);
                flipIn.setTarget(RglFragmentUi.this.mFlipInAnimationIv);
                flipOut.start();
                flipIn.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mFlipOutAnimationIv.setVisibility(View.VISIBLE);
        mFlipOutAnimationIv.startAnimation(fadeInAnimation);
    }

    /**
     * Flash effect: the overlay turns white and fully opaque, then fades to transparent over 250
     * ms, leaving a white background at zero alpha.
     */
    public void showBlinkAnimation() {
        uiAnimationView.setBackgroundColor(Color.WHITE);
        uiAnimationView.setAlpha(1F);
        uiAnimationView.animate()
                .alpha(0F)
                .setDuration(250L)
                .start();
    }

    public void showHologramAnimation(int type) {
        // In portrait the hologram image takes half the frame's on-screen width, so an 800 px
        // frame gives a 400 px image; the frame must have been laid out first.
        if (orientation == 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mHoloAnimationIv.getLayoutParams();
            params.width = getClippedFrameRect().width() / 2;
            mHoloAnimationIv.setLayoutParams(params);
        }

        // Replaces the message text only; it does not change the label's visibility.
        setResultStatusText(getString(R.string.strTiltTheDocumentHologram));

        mHoloAnimationHelper.playAnimation(type);
    }

    public void updateBatteryLevel(int level) {
        if (!isViewCreated) return;
        // 76 and above shows four bars, 51 to 75 three, 26 to 50 two, and anything lower,
        // negatives included, one; for example 60 selects battery_3.
        if (level >= 76) {
            batteryIv.setImageResource(R.drawable.battery_4);
        } else if (level >= 51) {
            batteryIv.setImageResource(R.drawable.battery_3);
        } else if (level >= 26) {
            batteryIv.setImageResource(R.drawable.battery_2);
        } else {
            batteryIv.setImageResource(R.drawable.battery_1);
        }
        batteryIv.setVisibility(View.VISIBLE);
    }

    public void setBatteryVisible(boolean visible) {
        if (!isViewCreated) return;
        batteryIv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBleUiVisible(boolean visible) {
        if (!isViewCreated) return;
        bleStateIv.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
    }

    public void setBleStateColor(int color) {
        if (!isViewCreated) return;
        bleStateIv.setColorFilter(color);
    }

    /**
     * Contract the host activity must implement: clicked button ids, true and false around the
     * assist and flip animations, a readiness signal after view creation, and every touch on the
     * focus overlay.
     */
    public interface UICallbacks {
        void onButtonClicked(int id);

        void onAnimationShowing(boolean state);

        void onUiReady();

        void onFragmentTouchEvent(MotionEvent event);
    }

    /**
     * A one-shot listener: it removes itself after the first layout change, and drawFrame adds it
     * again, so the mask picks up the frame rectangle once after each redraw.
     */
    private final View.OnLayoutChangeListener mOverlayFrameViewListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mPreviewMaskView.setRect(getClippedFrameRect());
            mPreviewMaskView.invalidate();
            mOverlayFrameView.removeOnLayoutChangeListener(this);
        }
    };

    /**
     * Forwards only the clicked view's id; it is dropped when no host is attached.
     */
    private View.OnClickListener UiButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallbacks != null) mCallbacks.onButtonClicked(v.getId());
        }
    };

    /**
     * Draws a square with the given side at the last touch point. It does not check isViewCreated,
     * so it needs the view to exist.
     */
    public void drawAutoFocusRect(int color, int side, boolean enabled) {

        mOverlayFocusView.setFadeAfter(SCREEN_CLEAR_DELAY);
        mOverlayFocusView.setStrokeWidth(4);
        mOverlayFocusView.setDrawingColor(color);
        mOverlayFocusView.drawRect(autoFocusX, autoFocusY, side, side, enabled);
    }

    public void drawFrame(final String cameraFrameDefinition, final int color) {
        if (!isViewCreated) return;
        // In full-screen mode the guideline moves before sizing: in portrait with a status
        // multiplier of -1 it is placed after layout at the main label's bottom, with code 2 it
        // starts at 0, and with any other code it ends at 0.
        if (isFullScreenPreview && guideLine != null) {
            if (orientation == 0) {
                if (statusPositionMultiplier == -1D) {
                    mMainStatusTv.post(() -> guideLine.setGuidelineBegin(mMainStatusTv.getBottom()));
                }
            } else if (orientation == 2) {
                guideLine.setGuidelineBegin(0);
            } else {
                guideLine.setGuidelineEnd(0);
            }
        }

        // Posted so the frame container has been laid out and has a size when it is measured.
        mOverlayFrameView.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mOverlayFrameView.getLayoutParams();

            if (mOverlayFrameViewWidth == 0 || mOverlayFrameViewHeight == 0) {
                mOverlayFrameViewWidth = mOverlayFrameView.getWidth();
                mOverlayFrameViewHeight = mOverlayFrameView.getHeight();
            }

            // Both aspect ratios come from the frame definition, the spread flag and the selected
            // scenario; the helper then picks and fits one of them into the available area.
            double cameraFramePortraitAspectRatio =
                    ProxyParamsCustomization.getCameraFramePortraitAspectRatio(cameraFrameDefinition, mIsDoublePageSpread, mSelectedScenario);
            double cameraFrameLandscapeAspectRatio =
                    ProxyParamsCustomization.getCameraFrameLandscapeAspectRatio(cameraFrameDefinition, mIsDoublePageSpread, mSelectedScenario);

            CameraFrameHelper.FrameSize frameSize = CameraFrameHelper.getFrameSize(
                    cameraFrameDefinition, orientation, mOverlayFrameViewWidth, mOverlayFrameViewHeight,
                    frameWidth, frameHeight, cameraFramePortraitAspectRatio, cameraFrameLandscapeAspectRatio,
                    reg_frame_spacing, mCameraFrameOffsetWidth);

            layoutParams.width = frameSize.getWidth();
            // Stored for showAssistAnimation, which scales its image against this size.
            mCalculatedFrameWidth = layoutParams.width;
            layoutParams.height = frameSize.getHeight();
            mCalculatedFrameHeight = layoutParams.height;

            // A "max" frame and every landscape frame stay vertically centred; only portrait
            // frames use the multiplier, so 0.6 gives a bias of 0.3.
            if (orientation == 0 && !cameraFrameDefinition.equals("max")) {
                layoutParams.verticalBias = (float) (mCameraFrameVerticalPositionMultiplier * 50 / 100);
            } else {
                layoutParams.verticalBias = 0.5F;
            }
            mOverlayFrameView.setLayoutParams(layoutParams);

            // The logo is only ever made visible here, never hidden.
            if (DocumentReader.Instance().initializationResponse.isShowLogo()) {
                mPoweredBy.setVisibility(View.VISIBLE);
            }

            // All eight mask radii get the same value, so every corner of the mask has the same
            // rounding.
            float[] radii = new float[8];
            Arrays.fill(radii, mCornerRadius);
            Shape shape = CameraFrameHelper.getCameraFrameShape(
                    cameraFrameShapeType, mCornerRadius, cameraFrameLineLength, frameSize.getWidth(), frameSize.getHeight());
            // "none" removes the frame drawable entirely, but the mask still gets the corner
            // radius.
            mOverlayFrameView.setBackground(cameraFrameDefinition.equals("none") ? null
                    : CameraFrameHelper.getLayerDrawable(shape, cameraFrameLineCap, mCameraFrameBorderWidth, color));
            mPreviewMaskView.setRadius(radii);

            // Fires after the new layout params take effect and pushes the resulting frame
            // rectangle into the preview mask.
            mOverlayFrameView.addOnLayoutChangeListener(mOverlayFrameViewListener);
            try {
                mBackgroundIv.setImageDrawable(customDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Gives the frame's bounds in the preview layout's coordinates, or null when the view or
     * either layout is absent.
     */
    public Rect getClippedFrameRect() {
        if (!isViewCreated || mOverlayFrameView == null || mPreviewLayout == null) return null;
        Rect rect = new Rect();
        mOverlayFrameView.getDrawingRect(rect);
        mPreviewLayout.offsetDescendantRectToMyCoords(mOverlayFrameView, rect);
        return rect;
    }

    public void setCameraPreviewSize(int cameraOrientation, int width, int height) {
        // Swaps the axes when the camera orientation differs from the degree value for code 0;
        // with a 1920x1080 preview this gives frameWidth 1080 and frameHeight 1920.
        if (cameraOrientation != LayoutOrientation.getDegreeValue(0)) {
            this.frameWidth = height;
            this.frameHeight = width;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }
    }

    public void setCameraFrameCornerRadius(float cornerRadius){
        this.mCornerRadius = cornerRadius;
    }

    public void setSelectedScenario (DocumentReaderScenarioFull scenario) {
        this.mSelectedScenario = scenario;
    }

    public void setDoublePageSpread(Boolean isDoublePageSpread) {
        // A null value counts as false.
        this.mIsDoublePageSpread = isDoublePageSpread != null && isDoublePageSpread;
    }

    public void setMetaDataText(String text) {
        if (!isViewCreated) return;
        mMetaDataTv.setText(text);
        // Setting text also shows the label; hide it separately with setMetaDataVisibility.
        setMetaDataVisibility(true);
    }

    public void setMetaDataVisibility(boolean visibility) {
        if (!isViewCreated) return;
        mMetaDataTv.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCameraFrameOffsetWidth(int offsetWidth) {
        this.mCameraFrameOffsetWidth = offsetWidth;
    }

    public void setCameraFrameVerticalPositionMultiplier(double cameraFrameVerticalPositionMultiplier) {
        this.mCameraFrameVerticalPositionMultiplier = cameraFrameVerticalPositionMultiplier;
    }

    public void setLightBtnImageDrawable(@Nullable Drawable lightBtnImageDrawable) {
        if (!isViewCreated) return;
        mLightBtn.setImageDrawable(lightBtnImageDrawable);
    }

    public void setLightBtnVisible(boolean visible) {
        if (!isViewCreated) return;
        mLightBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChangeFrameBtnImageDrawable(@Nullable Drawable changeFrameBtnImageDrawable) {
        if (!isViewCreated) return;
        mChangeFrameBtn.setImageDrawable(changeFrameBtnImageDrawable);
    }

    public void setChangeFrameBtnVisible(boolean visible) {
        if (!isViewCreated) return;
        mChangeFrameBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCaptureBtnImageDrawable(@Nullable Drawable captureButtonDrawable) {
        if (!isViewCreated) return;
        mCaptureBtn.setImageDrawable(captureButtonDrawable);
    }

    public void setCaptureBtnVisible(boolean visible) {
        if (!isViewCreated) return;
        mCaptureBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCaptureBtnEnable(boolean enable) {
        if (!isViewCreated) return;
        mCaptureBtn.setEnabled(enable);
    }

    public void setCameraSwapBtnImageDrawable(@Nullable Drawable cameraSwapButtonDrawable) {
        if (!isViewCreated) return;
        mCameraSwapBtn.setImageDrawable(cameraSwapButtonDrawable);
    }

    public void setCameraSwapBtnVisible(boolean visible) {
        if (!isViewCreated) return;
        mCameraSwapBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSwapButtonEnable(boolean enable) {
        if (!isViewCreated) return;
        mCameraSwapBtn.setEnabled(enable);
    }

    public void setCloseBtnImageDrawable(@Nullable Drawable closeButtonDrawable) {
        if (!isViewCreated) return;
        mCloseBtn.setImageDrawable(closeButtonDrawable);
    }

    public void setCloseBtnVisible(boolean visible) {
        if (!isViewCreated) return;
        mCloseBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCloseButtonEnable(boolean enable) {
        if (!isViewCreated) return;
        mCloseBtn.setEnabled(enable);
    }

    public void lightButtonCallOnClick() {
        if (!isViewCreated) return;
        // Goes through the shared listener, so the host receives onButtonClicked with the light
        // button's id just as for a real tap.
        mLightBtn.callOnClick();
    }

    public void setIsFullScreenPreview(boolean isFullScreen) {
        this.isFullScreenPreview = isFullScreen;
    }

    public void setLightButtonEnable(boolean enable) {
        if (!isViewCreated) return;
        mLightBtn.setEnabled(enable);
    }

    /**
     * Gives five toolbar buttons a square side of toolbarHeight pixels by editing their layout
     * params in place; the skip-page button is not resized.
     */
    public void setToolbarHeight(int toolbarHeight) {
        if (!isViewCreated) return;
        mCaptureBtn.getLayoutParams().width = toolbarHeight;
        mCaptureBtn.getLayoutParams().height = toolbarHeight;

        mLightBtn.getLayoutParams().width = toolbarHeight;
        mLightBtn.getLayoutParams().height = toolbarHeight;

        mCameraSwapBtn.getLayoutParams().width = toolbarHeight;
        mCameraSwapBtn.getLayoutParams().height = toolbarHeight;

        mCloseBtn.getLayoutParams().width = toolbarHeight;
        mCloseBtn.getLayoutParams().height = toolbarHeight;

        mChangeFrameBtn.getLayoutParams().width = toolbarHeight;
        mChangeFrameBtn.getLayoutParams().height = toolbarHeight;
    }
}
