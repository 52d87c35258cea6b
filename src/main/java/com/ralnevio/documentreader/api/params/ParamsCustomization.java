/*
 * Holds UI settings (status texts, colours, fonts, frame geometry, animation images and button
 * drawables) in one mutable object with public getters and package-private setters. Code outside
 * this package changes the values only through edit(), which returns a CustomizationEditor. The
 * editor copies every field into a private scratch instance, and its chained setters write only to
 * that copy. apply() copies the whole scratch state back over the original. applyImmediately()
 * does the same and then broadcasts an intent named after this class, so receivers registered for
 * that action can react. Values are passed by reference, so the original and the scratch copy
 * share the same Drawable, Matrix, Typeface and SpannableString objects.
 */
package com.ralnevio.documentreader.api.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint.Cap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView.ScaleType;

/**
 * Class representing general DocumentReader customization parameters.
 */
public class ParamsCustomization {
    /**
     * Text values for the two status areas. Both stay null until a caller sets them through the
     * editor, so their getters return null until then.
     */
    private String mStatus;
    private String mResultStatus;
    /**
     * Both message flags default to true, so messages show unless a caller turns them off. As
     * primitives they can never be null, unlike the wrapper-typed fields below.
     */
    private boolean mShowStatusMessages = true;
    private boolean mShowResultStatusMessages = true;
    /**
     * Left at the primitive default of false. Of the five show flags in this class, it is the only
     * one that starts off.
     */
    private boolean mShowHelpAnimation;
    /**
     * Frame settings use wrapper types, so each can hold null. Border width and both colours start
     * null; the shape type starts at 0.
     */
    private Integer mCameraFrameBorderWidth;
    private String mCameraFrameDefaultColor;
    private String mCameraFrameActiveColor;
    private Integer mCameraFrameShapeType = 0;
    /**
     * Font, size, text colour and background colour for the status message. All four start null
     * and are stored exactly as given.
     */
    private Typeface mStatusTextFont;
    private Integer mStatusTextSize;
    private String mStatusTextColor;
    private String mStatusBackgroundColor;
    /**
     * Same four settings for the result status message, kept separately so the two messages can be
     * styled differently. All start null.
     */
    private Typeface mResultStatusTextFont;
    private Integer mResultStatusTextSize;
    private String mResultStatusTextColor;
    private String mResultStatusBackgroundColor;
    private String mMultipageButtonBackgroundColor;
    private String mTintColor;
    private String mActivityIndicatorColor;
    /**
     * Each animation image is paired with a Matrix and a ScaleType declared a few lines below. All
     * nine start null. The objects are stored by reference, so mutating a Matrix after handing it
     * over also changes what this instance returns.
     */
    private Drawable mHelpAnimationImage;
    private Drawable mMultipageAnimationFrontImage;
    private Drawable mMultipageAnimationBackImage;
    private Matrix mHelpAnimationImageMatrix;
    private Matrix mMultipageAnimationFrontImageMatrix;
    private Matrix mMultipageAnimationBackImageMatrix;
    private ScaleType mHelpAnimationImageScaleType;
    private ScaleType mMultipageAnimationFrontImageScaleType;
    private ScaleType mMultipageAnimationBackImageScaleType;
    /**
     * Next-page animation and background mask both start enabled.
     */
    private boolean mShowNextPageAnimation = true;
    private boolean mShowBackgroundMask = true;
    /**
     * Starts at 25. Nothing here checks the range, so zero, negatives or null are stored as given.
     */
    private Integer mCameraFrameLineLength = 25;
    /**
     * Status and result-status multipliers start null, unlike mCustomStatusPositionMultiplier
     * further down.
     */
    private Float mStatusPositionMultiplier;
    private Float mResultStatusPositionMultiplier;
    /**
     * Mask alpha starts at 0.3f. No setter clamps it, so a value such as 1.5f or null is kept
     * unchanged.
     */
    private Float mBackgroundMaskAlpha = 0.3f;
    private Drawable mBorderBackgroundImage;
    private Integer mCameraFrameWidthOffset;
    /**
     * Corner radius starts at 10f and the line cap at Paint.Cap.ROUND. These two, the line length
     * and mCustomStatusPositionMultiplier are the only non-boolean fields with non-null defaults
     * besides the shape type.
     */
    private Float mCameraFrameCornerRadius = 10f;
    private Cap cameraFrameLineCap = Cap.ROUND;
    /**
     * Read and written through the accessors named ...VerticalPositionMultiplier. The two aspect
     * ratios that follow start null.
     */
    private Float mCameraFramePositionMultiplier;
    private Float mCameraFrameLandscapeAspectRatio;
    private Float mCameraFramePortraitAspectRatio;
    /**
     * Starts at 1f. The other three position multipliers in this class start null.
     */
    private Float mCustomStatusPositionMultiplier = 1f;
    /**
     * Exposed as getCustomLabelStatus/setCustomLabelStatus. As a SpannableString, it carries any
     * styling spans along with the text.
     */
    private SpannableString mCustomLabelValue;
    /**
     * Button drawables, all null by default. They lack the m prefix but are copied by copy() like
     * every other field.
     */
    private Drawable torchButtonOnImageDrawable;
    private Drawable torchButtonOffImageDrawable;
    private Drawable closeButtonDrawable;
    private Drawable captureButtonImageDrawable;

    private Drawable changeFrameButtonCollapseImageDrawable;
    private Drawable changeFrameButtonExpandImageDrawable;
    private Drawable cameraSwitchButtonImage;
    /**
     * Null by default. Its setter names the parameter height.
     */
    private Float toolbarSize;

    /**
     * Public read access. The matching setter is package-private, so outside callers change the
     * cap only through CustomizationEditor.
     */
    public Cap getCameraFrameLineCap() {
        return cameraFrameLineCap;
    }

    /**
     * No null check, so passing null replaces the ROUND default with null.
     */
    void setCameraFrameLineCap(Cap cameraFrameLineCap) {
        this.cameraFrameLineCap = cameraFrameLineCap;
    }

    /**
     * Backs the editor's setTorchImageOn. The accessor names here add "Drawable", and the field
     * adds "Button".
     */
    public Drawable getTorchImageOnDrawable() {
        return torchButtonOnImageDrawable;
    }

    void setTorchImageOnDrawable(Drawable torchButtonOnImage) {
        this.torchButtonOnImageDrawable = torchButtonOnImage;
    }

    /**
     * Counterpart of the "on" image, set from the editor's setTorchImageOff.
     */
    public Drawable getTorchImageOffDrawable() {
        return torchButtonOffImageDrawable;
    }

    void setTorchImageOffDrawable(Drawable torchButtonOffImage) {
        this.torchButtonOffImageDrawable = torchButtonOffImage;
    }

    /**
     * Set from the editor's setCloseButtonImage.
     */
    public Drawable getCloseButtonDrawable() {
        return closeButtonDrawable;
    }

    void setCloseButtonDrawable(Drawable drawable) {
        this.closeButtonDrawable = drawable;
    }

    /**
     * Set from the editor's setCaptureButtonImage.
     */
    public Drawable getCaptureButtonDrawable() {
        return captureButtonImageDrawable;
    }

    void setCaptureButtonDrawable(Drawable captureButtonImage) {
        this.captureButtonImageDrawable = captureButtonImage;
    }

    /**
     * Collapse and expand images are stored separately. Setting one leaves the other untouched.
     */
    public Drawable getChangeFrameCollapseButtonDrawable() {
        return changeFrameButtonCollapseImageDrawable;
    }

    void setChangeFrameCollapseButtonDrawable(Drawable changeFrameButtonCollapseImage) {
        this.changeFrameButtonCollapseImageDrawable = changeFrameButtonCollapseImage;
    }

    public Drawable getChangeFrameExpandButtonDrawable() {
        return changeFrameButtonExpandImageDrawable;
    }

    void setChangeFrameExpandButtonDrawable(Drawable changeFrameButtonExpandImage) {
        this.changeFrameButtonExpandImageDrawable = changeFrameButtonExpandImage;
    }

    /**
     * Backed by the field cameraSwitchButtonImage, which has no Drawable suffix.
     */
    public Drawable getCameraSwitchButtonDrawable() {
        return cameraSwitchButtonImage;
    }

    void setCameraSwitchButtonDrawable(Drawable cameraSwitchButtonImage) {
        this.cameraSwitchButtonImage = cameraSwitchButtonImage;
    }

    /**
     * Null until set. The type is Float, so callers must handle null before unboxing.
     */
    public Float getToolbarSize() {
        return toolbarSize;
    }

    void setToolbarSize(Float height) {
        this.toolbarSize = height;
    }

    /**
     * Landscape and portrait ratios are independent. Setting one leaves the other null unless it
     * is set too.
     */
    public Float getCameraFrameLandscapeAspectRatio() {
        return mCameraFrameLandscapeAspectRatio;
    }

    void setCameraFrameLandscapeAspectRatio(Float cameraFrameLandscapeAspectRatio) {
        this.mCameraFrameLandscapeAspectRatio = cameraFrameLandscapeAspectRatio;
    }

    public Float getCameraFramePortraitAspectRatio() {
        return mCameraFramePortraitAspectRatio;
    }

    void setCameraFramePortraitAspectRatio(Float cameraFramePortraitAspectRatio) {
        this.mCameraFramePortraitAspectRatio = cameraFramePortraitAspectRatio;
    }

    /**
     * Returns 10f until changed. It may return null after setCameraFrameCornerRadius(null).
     */
    public Float getCameraFrameCornerRadius() {
        return mCameraFrameCornerRadius;
    }

    void setCameraFrameCornerRadius(Float cameraFrameCornerRadius) {
        this.mCameraFrameCornerRadius = cameraFrameCornerRadius;
    }

    /**
     * Returns mCustomLabelValue. The accessors call it "status" while the field calls it "value";
     * both refer to the same field.
     */
    public SpannableString getCustomLabelStatus() {
        return mCustomLabelValue;
    }

    void setCustomLabelStatus(SpannableString customLabelStatus) {
        this.mCustomLabelValue = customLabelStatus;
    }

    /**
     * Returns 1f until changed.
     */
    public Float getCustomStatusPositionMultiplier() {
        return mCustomStatusPositionMultiplier;
    }

    void setCustomStatusPositionMultiplier(Float customStatusPositionMultiplier) {
        this.mCustomStatusPositionMultiplier = customStatusPositionMultiplier;
    }

    /**
     * Backed by mCameraFramePositionMultiplier. "Vertical" appears only in the accessor names.
     */
    public Float getCameraFrameVerticalPositionMultiplier() {
        return mCameraFramePositionMultiplier;
    }

    void setCameraFrameVerticalPositionMultiplier(Float cameraFramePositionMultiplier) {
        this.mCameraFramePositionMultiplier = cameraFramePositionMultiplier;
    }

    /**
     * Backed by mCameraFrameWidthOffset. The accessor names put the two words in the opposite
     * order.
     */
    public Integer getCameraFrameOffsetWidth() {
        return mCameraFrameWidthOffset;
    }

    void setCameraFrameOffsetWidth(Integer cameraFrameWidthOffset) {
        this.mCameraFrameWidthOffset = cameraFrameWidthOffset;
    }

    /**
     * Returns 0.3f until changed. No range is enforced on read or write.
     */
    public Float getBackgroundMaskAlpha() {
        return mBackgroundMaskAlpha;
    }

    void setBackgroundMaskAlpha(Float backgroundMaskAlpha) {
        this.mBackgroundMaskAlpha = backgroundMaskAlpha;
    }

    public Drawable getBorderBackgroundImage() {
        return mBorderBackgroundImage;
    }

    void setBorderBackgroundImage(Drawable borderBackgroundImage) {
        this.mBorderBackgroundImage = borderBackgroundImage;
    }

    /**
     * Null by default. The editor's setter for this value assigns the field directly instead of
     * calling the setter below, with the same result.
     */
    public Float getResultStatusPositionMultiplier() {
        return mResultStatusPositionMultiplier;
    }

    void setResultStatusPositionMultiplier(Float resultStatusPositionMultiplier) {
        this.mResultStatusPositionMultiplier = resultStatusPositionMultiplier;
    }

    public Float getStatusPositionMultiplier() {
        return mStatusPositionMultiplier;
    }

    void setStatusPositionMultiplier(Float multiplier) {
        this.mStatusPositionMultiplier = multiplier;
    }

    /**
     * Returns the stored Matrix itself. Changes a caller makes to it show up in this instance.
     */
    public Matrix getMultipageAnimationBackImageMatrix() {
        return mMultipageAnimationBackImageMatrix;
    }

    void setMultipageAnimationBackImageMatrix(Matrix multipageAnimationBackImageMatrix) {
        this.mMultipageAnimationBackImageMatrix = multipageAnimationBackImageMatrix;
    }

    /**
     * Scale type for the back image. It is stored apart from its Matrix, so each can be set alone.
     */
    public ScaleType getMultipageAnimationBackImageScaleType() {
        return mMultipageAnimationBackImageScaleType;
    }

    void setMultipageAnimationBackImageScaleType(ScaleType multipageAnimationBackImageScaleType) {
        this.mMultipageAnimationBackImageScaleType = multipageAnimationBackImageScaleType;
    }

    public Drawable getMultipageAnimationBackImage() {
        return mMultipageAnimationBackImage;
    }

    void setMultipageAnimationBackImage(Drawable multipageAnimationBackImage) {
        this.mMultipageAnimationBackImage = multipageAnimationBackImage;
    }

    public Matrix getMultipageAnimationFrontImageMatrix() {
        return mMultipageAnimationFrontImageMatrix;
    }

    void setMultipageAnimationFrontImageMatrix(Matrix multipageAnimationFrontImageMatrix) {
        this.mMultipageAnimationFrontImageMatrix = multipageAnimationFrontImageMatrix;
    }

    /**
     * Help-animation Matrix, returned by reference like the multipage ones.
     */
    public Matrix getHelpAnimationImageMatrix() {
        return mHelpAnimationImageMatrix;
    }

    void setHelpAnimationImageMatrix(Matrix helpAnimationImageMatrix) {
        this.mHelpAnimationImageMatrix = helpAnimationImageMatrix;
    }

    public ScaleType getMultipageAnimationFrontImageScaleType() {
        return mMultipageAnimationFrontImageScaleType;
    }

    void setMultipageAnimationFrontImageScaleType(ScaleType multipageAnimationFrontImageScaleType) {
        this.mMultipageAnimationFrontImageScaleType = multipageAnimationFrontImageScaleType;
    }

    public Drawable getMultipageAnimationFrontImage() {
        return mMultipageAnimationFrontImage;
    }

    void setMultipageAnimationFrontImage(Drawable multipageAnimationFrontImage) {
        this.mMultipageAnimationFrontImage = multipageAnimationFrontImage;
    }

    public ScaleType getHelpAnimationImageScaleType() {
        return mHelpAnimationImageScaleType;
    }

    void setHelpAnimationImageScaleType(ScaleType helpAnimationImageScaleType) {
        this.mHelpAnimationImageScaleType = helpAnimationImageScaleType;
    }

    /**
     * Set from the editor's setHelpAnimationImage, which drops the "Drawable" suffix.
     */
    public Drawable getHelpAnimationImageDrawable() {
        return mHelpAnimationImage;
    }

    void setHelpAnimationImageDrawable(Drawable helpAnimationImage) {
        this.mHelpAnimationImage = helpAnimationImage;
    }

    /**
     * True by default.
     */
    public boolean isShowBackgroundMask() {
        return mShowBackgroundMask;
    }

    void setShowBackgroundMask(boolean showBackgroundMask) {
        this.mShowBackgroundMask = showBackgroundMask;
    }

    /**
     * True by default.
     */
    public boolean isShowNextPageAnimation() {
        return mShowNextPageAnimation;
    }

    void setShowNextPageAnimation(boolean showNextPageAnimation) {
        this.mShowNextPageAnimation = showNextPageAnimation;
    }

    /**
     * Colours are kept as Strings and are not parsed or validated anywhere in this class.
     */
    public String getActivityIndicatorColor() {
        return mActivityIndicatorColor;
    }

    void setActivityIndicatorColor(String activityIndicatorColor) {
        this.mActivityIndicatorColor = activityIndicatorColor;
    }

    public String getTintColor() {
        return mTintColor;
    }

    void setTintColor(String tintColor) {
        this.mTintColor = tintColor;
    }

    public String getMultipageButtonBackgroundColor() {
        return mMultipageButtonBackgroundColor;
    }

    void setMultipageButtonBackgroundColor(String multipageButtonBackgroundColor) {
        this.mMultipageButtonBackgroundColor = multipageButtonBackgroundColor;
    }

    public String getResultStatusBackgroundColor() {
        return mResultStatusBackgroundColor;
    }

    void setResultStatusBackgroundColor(String resultStatusBackgroundColor) {
        this.mResultStatusBackgroundColor = resultStatusBackgroundColor;
    }

    public String getResultStatusTextColor() {
        return mResultStatusTextColor;
    }

    void setResultStatusTextColor(String resultStatusTextColor) {
        this.mResultStatusTextColor = resultStatusTextColor;
    }

    /**
     * Integer, so null is a possible result and must be handled before unboxing.
     */
    public Integer getResultStatusTextSize() {
        return mResultStatusTextSize;
    }

    void setResultStatusTextSize(Integer resultStatusTextSize) {
        this.mResultStatusTextSize = resultStatusTextSize;
    }

    public Typeface getResultStatusTextFont() {
        return mResultStatusTextFont;
    }

    void setResultStatusTextFont(Typeface resultStatusTextFont) {
        this.mResultStatusTextFont = resultStatusTextFont;
    }

    public Integer getCameraFrameLineLength() {
        return mCameraFrameLineLength;
    }

    void setCameraFrameLineLength(Integer cameraFrameLineLength) {
        this.mCameraFrameLineLength = cameraFrameLineLength;
    }

    /**
     * Returns 0 until changed. As an Integer it can also return null after an explicit null set.
     */
    public Integer getCameraFrameShapeType() {
        return mCameraFrameShapeType;
    }

    void setCameraFrameShapeType(Integer cameraFrameShapeType) {
        this.mCameraFrameShapeType = cameraFrameShapeType;
    }

    public String getStatusTextColor() {
        return mStatusTextColor;
    }

    void setStatusTextColor(String statusTextColor) {
        this.mStatusTextColor = statusTextColor;
    }

    public Integer getStatusTextSize() {
        return mStatusTextSize;
    }

    void setStatusTextSize(Integer statusTextSize) {
        this.mStatusTextSize = statusTextSize;
    }

    public String getStatusBackgroundColor() {
        return mStatusBackgroundColor;
    }

    void setStatusBackgroundColor(String statusBackgroundColor) {
        this.mStatusBackgroundColor = statusBackgroundColor;
    }

    public Typeface getStatusTextFont() {
        return mStatusTextFont;
    }

    void setStatusTextFont(Typeface statusTextFont) {
        this.mStatusTextFont = statusTextFont;
    }

    public String getCameraFrameActiveColor() {
        return mCameraFrameActiveColor;
    }

    void setCameraFrameActiveColor(String cameraFrameActiveColor) {
        this.mCameraFrameActiveColor = cameraFrameActiveColor;
    }

    public String getCameraFrameDefaultColor() {
        return mCameraFrameDefaultColor;
    }

    void setCameraFrameDefaultColor(String cameraFrameDefaultColor) {
        this.mCameraFrameDefaultColor = cameraFrameDefaultColor;
    }

    public Integer getCameraFrameBorderWidth() {
        return mCameraFrameBorderWidth;
    }

    void setCameraFrameBorderWidth(Integer cameraFrameBorderWidth) {
        this.mCameraFrameBorderWidth = cameraFrameBorderWidth;
    }

    /**
     * False by default.
     */
    public boolean isShowHelpAnimation() {
        return mShowHelpAnimation;
    }

    void setShowHelpAnimation(boolean showHelpAnimation) {
        this.mShowHelpAnimation = showHelpAnimation;
    }

    /**
     * True by default.
     */
    public boolean isShowResultStatusMessages() {
        return mShowResultStatusMessages;
    }

    void setShowResultStatusMessages(boolean showResultStatusMessages) {
        this.mShowResultStatusMessages = showResultStatusMessages;
    }

    public boolean isShowStatusMessages() {
        return mShowStatusMessages;
    }

    void setShowStatusMessages(boolean showStatusMessages) {
        this.mShowStatusMessages = showStatusMessages;
    }

    /**
     * Null until set through the editor.
     */
    public String getResultStatus() {
        return mResultStatus;
    }

    void setResultStatus(String resultStatus) {
        this.mResultStatus = resultStatus;
    }

    public String getStatus() {
        return mStatus;
    }

    void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * Allows programmatically deliver attributes, which will override default ones.
     *
     * @return ParamsCustomization.CustomizationEditor object that can be updated.
     */
    public CustomizationEditor edit() {
        // Each call builds a new editor with its own snapshot taken at this moment. Changes made
        // later to this instance are not seen by an earlier editor, and that editor's apply() will
        // overwrite them.
        return new CustomizationEditor(this);
    }

    /**
     * Builder that collects changes on a scratch copy and writes them back only when apply() or
     * applyImmediately() runs. Its setters return the editor, so calls chain.
     */
    public static class CustomizationEditor {
        /**
         * The live object that apply() writes into. It is untouched until then.
         */
        private ParamsCustomization customizationInstance;
        /**
         * Scratch copy that every editor setter writes to. Edits stay here, invisible to readers
         * of the live instance, until apply().
         */
        private ParamsCustomization tempCustomization;

        /**
         * copy() takes the destination first, so this fills the fresh scratch instance from the
         * live one. Every default from new ParamsCustomization() is overwritten, so the editor
         * starts from current values rather than defaults.
         */
        CustomizationEditor(ParamsCustomization customization) {
            this.customizationInstance = customization;
            this.tempCustomization = new ParamsCustomization();
            copy(tempCustomization, customizationInstance);
        }

        /**
         * Each setter forwards to the scratch instance's package-private setter and returns this.
         * None of them validates input or rejects null.
         */
        public CustomizationEditor setCameraFrameLineCap(Cap cameraFrameLineCap) {
            tempCustomization.setCameraFrameLineCap(cameraFrameLineCap);
            return this;
        }

        public CustomizationEditor setCameraFrameCornerRadius(Float cameraFrameCornerRadius) {
            tempCustomization.setCameraFrameCornerRadius(cameraFrameCornerRadius);
            return this;
        }

        public CustomizationEditor setCameraFramePortraitAspectRatio(Float cameraFramePortraitAspectRatio) {
            tempCustomization.setCameraFramePortraitAspectRatio(cameraFramePortraitAspectRatio);
            return this;
        }

        public CustomizationEditor setCameraFrameLandscapeAspectRatio(Float cameraFrameLandscapeAspectRatio) {
            tempCustomization.setCameraFrameLandscapeAspectRatio(cameraFrameLandscapeAspectRatio);
            return this;
        }

        /**
         * Writes mCameraFramePositionMultiplier on the scratch copy.
         */
        public CustomizationEditor setCameraFrameVerticalPositionMultiplier(Float cameraFramePositionMultiplier) {
            tempCustomization.setCameraFrameVerticalPositionMultiplier(cameraFramePositionMultiplier);
            return this;
        }

        /**
         * Overrides the 1f default once applied.
         */
        public CustomizationEditor setCustomStatusPositionMultiplier(Float customStatusPositionMultiplier) {
            tempCustomization.setCustomStatusPositionMultiplier(customStatusPositionMultiplier);
            return this;
        }
        /**
         * Stores the SpannableString reference. Spans added to it later still affect the stored
         * label.
         */
        public CustomizationEditor setCustomLabelStatus(SpannableString customLabelValue) {
            tempCustomization.setCustomLabelStatus(customLabelValue);
            return this;
        }

        /**
         * Any Float is accepted. For example, 2f is stored and applied as 2f.
         */
        public CustomizationEditor setBackgroundMaskAlpha(Float backgroundMaskAlpha) {
            tempCustomization.setBackgroundMaskAlpha(backgroundMaskAlpha);
            return this;
        }

        public CustomizationEditor setBorderBackgroundImage(Drawable borderBackgroundImage) {
            tempCustomization.setBorderBackgroundImage(borderBackgroundImage);
            return this;
        }

        /**
         * Writes mCameraFrameWidthOffset through the accessor with the swapped name.
         */
        public CustomizationEditor setCameraFrameOffsetWidth(Integer cameraFrameWidthOffset) {
            tempCustomization.setCameraFrameOffsetWidth(cameraFrameWidthOffset);
            return this;
        }

        public CustomizationEditor setResultStatusPositionMultiplier(Float resultStatusPositionMultiplier) {
            // Nested-class access to the private field. The effect is identical to calling
            // setResultStatusPositionMultiplier on the scratch copy.
            tempCustomization.mResultStatusPositionMultiplier = resultStatusPositionMultiplier;
            return this;
        }

        public CustomizationEditor setStatusPositionMultiplier(Float multiplier) {
            tempCustomization.setStatusPositionMultiplier(multiplier);
            return this;
        }

        /**
         * The Matrix is stored by reference. Changing it before apply() changes what gets applied.
         */
        public CustomizationEditor setMultipageAnimationBackImageMatrix(Matrix multipageAnimationBackImageMatrix) {
            tempCustomization.setMultipageAnimationBackImageMatrix(multipageAnimationBackImageMatrix);
            return this;
        }

        public CustomizationEditor setMultipageAnimationBackImageScaleType(ScaleType multipageAnimationBackImageScaleType) {
            tempCustomization.setMultipageAnimationBackImageScaleType(multipageAnimationBackImageScaleType);
            return this;
        }

        public CustomizationEditor setHelpAnimationImageMatrix(Matrix helpAnimationImageMatrix) {
            tempCustomization.setHelpAnimationImageMatrix(helpAnimationImageMatrix);
            return this;
        }

        public CustomizationEditor setMultipageAnimationBackImage(Drawable multipageAnimationBackImage) {
            tempCustomization.setMultipageAnimationBackImage(multipageAnimationBackImage);
            return this;
        }

        public CustomizationEditor setMultipageAnimationFrontImageMatrix(Matrix multipageAnimationFrontImageMatrix) {
            tempCustomization.setMultipageAnimationFrontImageMatrix(multipageAnimationFrontImageMatrix);
            return this;
        }

        public CustomizationEditor setHelpAnimationImageScaleType(ScaleType helpAnimationImageScaleType) {
            tempCustomization.setHelpAnimationImageScaleType(helpAnimationImageScaleType);
            return this;
        }

        public CustomizationEditor setMultipageAnimationFrontImageScaleType(ScaleType multipageAnimationFrontImageScaleType) {
            tempCustomization.setMultipageAnimationFrontImageScaleType(multipageAnimationFrontImageScaleType);
            return this;
        }

        public CustomizationEditor setMultipageAnimationFrontImage(Drawable multipageAnimationFrontImage) {
            tempCustomization.setMultipageAnimationFrontImage(multipageAnimationFrontImage);
            return this;
        }

        /**
         * Forwards to setHelpAnimationImageDrawable.
         */
        public CustomizationEditor setHelpAnimationImage(Drawable helpAnimationImage) {
            tempCustomization.setHelpAnimationImageDrawable(helpAnimationImage);
            return this;
        }

        /**
         * Passing false turns off a mask that is on by default.
         */
        public CustomizationEditor setShowBackgroundMask(boolean showBackgroundMask) {
            tempCustomization.setShowBackgroundMask(showBackgroundMask);
            return this;
        }

        public CustomizationEditor setShowNextPageAnimation(boolean showNextPageAnimation) {
            tempCustomization.setShowNextPageAnimation(showNextPageAnimation);
            return this;
        }

        public CustomizationEditor setActivityIndicatorColor(String activityIndicatorColor) {
            tempCustomization.setActivityIndicatorColor(activityIndicatorColor);
            return this;
        }

        public CustomizationEditor setTintColor(String tintColor) {
            tempCustomization.setTintColor(tintColor);
            return this;
        }

        public CustomizationEditor setMultipageButtonBackgroundColor(String multipageButtonBackgroundColor) {
            tempCustomization.setMultipageButtonBackgroundColor(multipageButtonBackgroundColor);
            return this;
        }

        public CustomizationEditor setResultStatusBackgroundColor(String resultStatusBackgroundColor) {
            tempCustomization.setResultStatusBackgroundColor(resultStatusBackgroundColor);
            return this;
        }

        public CustomizationEditor setResultStatusTextColor(String resultStatusTextColor) {
            tempCustomization.setResultStatusTextColor(resultStatusTextColor);
            return this;
        }

        public CustomizationEditor setResultStatusTextSize(Integer resultStatusTextSize) {
            tempCustomization.setResultStatusTextSize(resultStatusTextSize);
            return this;
        }

        public CustomizationEditor setResultStatusTextFont(Typeface resultStatusTextFont) {
            tempCustomization.setResultStatusTextFont(resultStatusTextFont);
            return this;
        }

        public CustomizationEditor setCameraFrameLineLength(Integer cameraFrameLineLength) {
            tempCustomization.setCameraFrameLineLength(cameraFrameLineLength);
            return this;
        }

        /**
         * Any Integer, including null, is stored. There is no check against a set of allowed
         * shapes.
         */
        public CustomizationEditor setCameraFrameShapeType(Integer cameraFrameShapeType) {
            tempCustomization.setCameraFrameShapeType(cameraFrameShapeType);
            return this;
        }

        public CustomizationEditor setStatusTextColor(String statusTextColor) {
            tempCustomization.setStatusTextColor(statusTextColor);
            return this;
        }

        public CustomizationEditor setStatusTextSize(Integer statusTextSize) {
            tempCustomization.setStatusTextSize(statusTextSize);
            return this;
        }

        public CustomizationEditor setStatusBackgroundColor(String statusBackgroundColor) {
            tempCustomization.setStatusBackgroundColor(statusBackgroundColor);
            return this;
        }

        public CustomizationEditor setStatusTextFont(Typeface statusTextFont) {
            tempCustomization.setStatusTextFont(statusTextFont);
            return this;
        }

        public CustomizationEditor setCameraFrameActiveColor(String cameraFrameActiveColor) {
            tempCustomization.setCameraFrameActiveColor(cameraFrameActiveColor);
            return this;
        }

        public CustomizationEditor setCameraFrameDefaultColor(String cameraFrameDefaultColor) {
            tempCustomization.setCameraFrameDefaultColor(cameraFrameDefaultColor);
            return this;
        }

        public CustomizationEditor setCameraFrameBorderWidth(Integer cameraFrameBorderWidth) {
            tempCustomization.setCameraFrameBorderWidth(cameraFrameBorderWidth);
            return this;
        }

        /**
         * Passing true enables an animation that is off by default.
         */
        public CustomizationEditor setShowHelpAnimation(boolean showHelpAnimation) {
            tempCustomization.setShowHelpAnimation(showHelpAnimation);
            return this;
        }

        public CustomizationEditor setShowResultStatusMessages(boolean showResultStatusMessages) {
            tempCustomization.setShowResultStatusMessages(showResultStatusMessages);
            return this;
        }

        public CustomizationEditor setShowStatusMessages(boolean showStatusMessages) {
            tempCustomization.setShowStatusMessages(showStatusMessages);
            return this;
        }

        /**
         * Sets the result-status text on the scratch copy.
         */
        public CustomizationEditor setResultStatus(String resultStatus) {
            tempCustomization.setResultStatus(resultStatus);
            return this;
        }

        public CustomizationEditor setStatus(String status) {
            tempCustomization.setStatus(status);
            return this;
        }

        /**
         * Forwards to setTorchImageOnDrawable. The next method does the same for the "off" image.
         */
        public CustomizationEditor setTorchImageOn(Drawable torchImageOn) {
            tempCustomization.setTorchImageOnDrawable(torchImageOn);
            return this;
        }

        public CustomizationEditor setTorchImageOff(Drawable torchImageOff) {
            tempCustomization.setTorchImageOffDrawable(torchImageOff);
            return this;
        }

        public CustomizationEditor setCloseButtonImage(Drawable closeButton) {
            tempCustomization.setCloseButtonDrawable(closeButton);
            return this;
        }

        public CustomizationEditor setCaptureButtonImage(Drawable captureButtonImage) {
            tempCustomization.setCaptureButtonDrawable(captureButtonImage);
            return this;
        }

        /**
         * Forwards to setChangeFrameCollapseButtonDrawable. The expand image is set separately
         * below.
         */
        public CustomizationEditor setChangeFrameCollapseButtonImage(Drawable changeFrameButtonCollapseImage) {
            tempCustomization.setChangeFrameCollapseButtonDrawable(changeFrameButtonCollapseImage);
            return this;
        }

        public CustomizationEditor setChangeFrameExpandButtonImage(Drawable changeFrameButtonExpandImage) {
            tempCustomization.setChangeFrameExpandButtonDrawable(changeFrameButtonExpandImage);
            return this;
        }

        public CustomizationEditor setCameraSwitchButtonImage(Drawable cameraSwitchButtonImage) {
            tempCustomization.setCameraSwitchButtonDrawable(cameraSwitchButtonImage);
            return this;
        }

        /**
         * Stored as-is on the scratch copy. Null is allowed.
         */
        public CustomizationEditor setToolbarSize(Float height) {
            tempCustomization.setToolbarSize(height);
            return this;
        }

        /**
         * Updates configured customization fields.
         */
        public void apply() {
            // Copies every field of the scratch instance, not just the ones changed, so values
            // altered on the live instance by other code since edit() revert to the snapshot. For
            // example: edit() runs while alpha is 0.3f, other code sets the live alpha to 0.5f,
            // and only setTintColor is called; apply() puts alpha back to 0.3f. Calling apply()
            // again repeats the copy with the scratch copy's current state.
            copy(customizationInstance, tempCustomization);
        }

        /**
         * Updates configured customization fields and sends a broadcast to update UI immediately.
         *
         * @param context Context from which broadcast will be sent.
         */
        public void applyImmediately(Context context) {
            // apply() runs first, so the live values are already updated by the time any receiver
            // handles the broadcast.
            apply();

            // The action is this class's canonical name,
            // com.ralnevio.documentreader.api.params.ParamsCustomization, with no extras.
            // Receivers must read the new values from the instance itself.
            Intent intent = new Intent(ParamsCustomization.class.getCanonicalName());
            // With a null context the broadcast is skipped without error. The values are still
            // applied; only the refresh signal is lost.
            if (context != null) {
                // setPackage limits delivery to receivers in the app's own package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        /**
         * Destination first, source second. Copies each field of config into paramsCustomization
         * through its accessors, assigning references, so mutable objects end up shared between
         * both instances. A field left out of this list would never be carried by apply(), so
         * editor calls for it would have no effect on the live instance.
         */
        private static void copy(ParamsCustomization paramsCustomization, ParamsCustomization config) {
            // Each line copies one independent field, so the order of these lines does not affect
            // the result.
            paramsCustomization.setCustomLabelStatus(config.getCustomLabelStatus());
            paramsCustomization.setActivityIndicatorColor(config.getActivityIndicatorColor());
            paramsCustomization.setBackgroundMaskAlpha(config.getBackgroundMaskAlpha());
            paramsCustomization.setBorderBackgroundImage(config.getBorderBackgroundImage());
            paramsCustomization.setCameraFrameActiveColor(config.getCameraFrameActiveColor());
            paramsCustomization.setCameraFrameBorderWidth(config.getCameraFrameBorderWidth());
            paramsCustomization.setCameraFrameCornerRadius(config.getCameraFrameCornerRadius());
            paramsCustomization.setCameraFrameDefaultColor(config.getCameraFrameDefaultColor());
            paramsCustomization.setCameraFrameLandscapeAspectRatio(config.getCameraFrameLandscapeAspectRatio());
            // Copies the cap. Unlike most values it is non-null by default, so a snapshot of an
            // untouched instance carries ROUND.
            paramsCustomization.setCameraFrameLineCap(config.getCameraFrameLineCap());
            paramsCustomization.setCameraFrameLineLength(config.getCameraFrameLineLength());
            paramsCustomization.setCameraFramePortraitAspectRatio(config.getCameraFramePortraitAspectRatio());
            paramsCustomization.setCameraFrameShapeType(config.getCameraFrameShapeType());
            paramsCustomization.setCameraFrameVerticalPositionMultiplier(config.getCameraFrameVerticalPositionMultiplier());
            paramsCustomization.setCameraFrameOffsetWidth(config.getCameraFrameOffsetWidth());
            paramsCustomization.setCustomStatusPositionMultiplier(config.getCustomStatusPositionMultiplier());
            paramsCustomization.setHelpAnimationImageDrawable(config.getHelpAnimationImageDrawable());
            paramsCustomization.setHelpAnimationImageMatrix(config.getHelpAnimationImageMatrix());
            paramsCustomization.setHelpAnimationImageScaleType(config.getHelpAnimationImageScaleType());
            paramsCustomization.setMultipageAnimationBackImage(config.getMultipageAnimationBackImage());
            paramsCustomization.setMultipageAnimationBackImageMatrix(config.getMultipageAnimationBackImageMatrix());
            paramsCustomization.setMultipageAnimationBackImageScaleType(config.getMultipageAnimationBackImageScaleType());
            paramsCustomization.setMultipageAnimationFrontImage(config.getMultipageAnimationFrontImage());
            paramsCustomization.setMultipageAnimationFrontImageMatrix(config.getMultipageAnimationFrontImageMatrix());
            paramsCustomization.setMultipageAnimationFrontImageScaleType(config.getMultipageAnimationFrontImageScaleType());
            paramsCustomization.setMultipageButtonBackgroundColor(config.getMultipageButtonBackgroundColor());
            paramsCustomization.setResultStatus(config.getResultStatus());
            paramsCustomization.setResultStatusBackgroundColor(config.getResultStatusBackgroundColor());
            // Booleans are copied through their is-getters, so a false set on the scratch copy
            // overwrites a true on the live instance.
            paramsCustomization.setShowResultStatusMessages(config.isShowResultStatusMessages());
            // Uses the setter here, even though the editor's own setter for this value writes the
            // field directly.
            paramsCustomization.setResultStatusPositionMultiplier(config.getResultStatusPositionMultiplier());
            paramsCustomization.setResultStatusTextColor(config.getResultStatusTextColor());
            paramsCustomization.setResultStatusTextFont(config.getResultStatusTextFont());
            paramsCustomization.setResultStatusTextSize(config.getResultStatusTextSize());
            paramsCustomization.setStatus(config.getStatus());
            paramsCustomization.setShowBackgroundMask(config.isShowBackgroundMask());
            paramsCustomization.setShowHelpAnimation(config.isShowHelpAnimation());
            paramsCustomization.setShowNextPageAnimation(config.isShowNextPageAnimation());
            paramsCustomization.setShowStatusMessages(config.isShowStatusMessages());
            paramsCustomization.setStatusPositionMultiplier(config.getStatusPositionMultiplier());
            paramsCustomization.setStatusTextColor(config.getStatusTextColor());
            paramsCustomization.setStatusBackgroundColor(config.getStatusBackgroundColor());
            paramsCustomization.setStatusTextFont(config.getStatusTextFont());
            paramsCustomization.setStatusTextSize(config.getStatusTextSize());
            paramsCustomization.setTintColor(config.getTintColor());
            // The button drawables and toolbar size close the list. They must be copied too, or
            // edits to them would be dropped by apply().
            paramsCustomization.setTorchImageOnDrawable(config.getTorchImageOnDrawable());
            paramsCustomization.setTorchImageOffDrawable(config.getTorchImageOffDrawable());
            paramsCustomization.setCloseButtonDrawable(config.getCloseButtonDrawable());
            paramsCustomization.setCaptureButtonDrawable(config.getCaptureButtonDrawable());
            paramsCustomization.setChangeFrameCollapseButtonDrawable(config.getChangeFrameCollapseButtonDrawable());
            paramsCustomization.setChangeFrameExpandButtonDrawable(config.getChangeFrameExpandButtonDrawable());
            paramsCustomization.setCameraSwitchButtonDrawable(config.getCameraSwitchButtonDrawable());
            // The last field in the list. Any new field must be added here as well as to the
            // class.
            paramsCustomization.setToolbarSize(config.getToolbarSize());
        }
    }
}
