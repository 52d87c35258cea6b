/*
 * Reads display settings from the DocumentReader singleton's customization object and turns each
 * one into a value the camera screen can use directly. A missing, empty, unparsable or
 * out-of-range setting is replaced with a built-in default. Colour strings go through
 * Color.parseColor, and a parse failure is logged before falling back. Some sizes are converted
 * from dp to pixels with the context's display metrics. Drawables and scale types fall back to
 * bundled resources or CENTER_INSIDE. Every method is static and reads the live setting on each
 * call, so nothing is cached and a changed setting takes effect on the next call.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;

class ProxyParamsCustomization {

    /**
     * Plain pass-through with no default applied: whatever the customization object holds reaches
     * the caller unchanged.
     */
    static String getStatus() {
        return DocumentReader.Instance().customization().getStatus();
    }

    static String getResultStatus() {
        return DocumentReader.Instance().customization().getResultStatus();
    }

    static boolean isShowStatusMessages() {
        return DocumentReader.Instance().customization().isShowStatusMessages();
    }

    static boolean isShowResultStatusMessages() {
        return DocumentReader.Instance().customization().isShowResultStatusMessages();
    }

    static boolean isShowHelpAnimation() {
        return DocumentReader.Instance().customization().isShowHelpAnimation();
    }

    /**
     * Starts from a dimension resource, which getDimension already returns in pixels, and
     * overrides it only when the setting is positive, treating that setting as dp. For example, a
     * setting of 3 on a density-2.0 screen gives 6 px, while 0, a negative value or null keeps the
     * resource value. The int cast truncates fractional pixels.
     */
    static int getCameraFrameBorderWidth(Context context) {
        int borderWidth = (int) context.getResources().getDimension(R.dimen.reg_crop_frame_thickness);
        Integer integer = DocumentReader.Instance().customization().getCameraFrameBorderWidth();
        if (integer != null && integer > 0) {
            borderWidth =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, integer,
                    context.getResources().getDisplayMetrics());
        }
        return borderWidth;
    }

    /**
     * A null or empty string skips parsing entirely. A string that Color.parseColor rejects
     * throws, the exception is logged, and the method falls through to Color.WHITE, so callers
     * always receive a usable colour int.
     */
    static int getCameraFrameDefaultColor() {
        String cameraFrameDefaultColor = DocumentReader.Instance().customization().getCameraFrameDefaultColor();
        if (cameraFrameDefaultColor != null && !cameraFrameDefaultColor.isEmpty()) {
            try {
                return Color.parseColor(cameraFrameDefaultColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return Color.WHITE;
    }

    /**
     * Same parse-or-default pattern as the default frame colour, but the fallback here is
     * Color.GREEN.
     */
    static int getCameraFrameActiveColor() {
        String cameraFrameActiveColor = DocumentReader.Instance().customization().getCameraFrameActiveColor();
        if (cameraFrameActiveColor != null && !cameraFrameActiveColor.isEmpty()) {
            try {
                return Color.parseColor(cameraFrameActiveColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return Color.GREEN;
    }

    static Typeface getStatusTextFont() {
        Typeface typeface = Typeface.DEFAULT;
        Typeface font = DocumentReader.Instance().customization().getStatusTextFont();
        if (font != null) {
            typeface = font;
        }
        return typeface;
    }

    /**
     * A null setting or a size below 8 becomes 14, and 8 or more passes through with no upper
     * bound. For example, 7 gives 14 and 8 gives 8. The getter is called up to three times, so the
     * setting is expected not to change between those reads.
     */
    static int getStatusTextSize() {
        return (DocumentReader.Instance().customization().getStatusTextSize() == null ||
                DocumentReader.Instance().customization().getStatusTextSize() < 8) ? 14 :
                DocumentReader.Instance().customization().getStatusTextSize();
    }

    /**
     * Unset or unparsable text colour falls back to Color.WHITE after the parse error is logged.
     */
    static int getStatusTextColor() {
        String statusTextColor = DocumentReader.Instance().customization().getStatusTextColor();
        if (statusTextColor != null && !statusTextColor.isEmpty()) {
            try {
                return Color.parseColor(statusTextColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return Color.WHITE;
    }

    /**
     * Only 0 and 1 are accepted. Any other number, or null, maps to 0, so for example 2 or -1 both
     * give 0.
     */
    static int getCameraFrameShapeType() {
        Integer shapeType = DocumentReader.Instance().customization().getCameraFrameShapeType();
        return (shapeType != null && shapeType >= 0 && shapeType <= 1) ? shapeType : 0;
    }

    /**
     * Uses 25 when the setting is null or not positive. Unlike the border width, the result is
     * always converted from dp, the default included. For example, the default on a density-3.0
     * screen gives 75 px.
     */
    static int getCameraFrameLineLength(Context context) {
        Integer lineLength = DocumentReader.Instance().customization().getCameraFrameLineLength();
        int length = 25;
        if (lineLength != null && lineLength > 0) {
            length = lineLength;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, length,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Falls back to Typeface.DEFAULT when no font is set, so callers never receive a null
     * typeface.
     */
    static Typeface getResultStatusTextFont() {
        Typeface typeface = Typeface.DEFAULT;
        Typeface font = DocumentReader.Instance().customization().getResultStatusTextFont();
        if (font != null) {
            typeface = font;
        }
        return typeface;
    }

    /**
     * Same clamping rule as the status text size: null or below 8 becomes 14, with no upper bound.
     */
    static int getResultStatusTextSize() {
        return (DocumentReader.Instance().customization().getResultStatusTextSize() == null ||
                DocumentReader.Instance().customization().getResultStatusTextSize() < 8) ? 14 :
                DocumentReader.Instance().customization().getResultStatusTextSize();
    }

    /**
     * Same parse-or-white rule as the status text colour, but it reads the result-status setting.
     */
    static int getResultStatusTextColor() {
        String statusTextColor = DocumentReader.Instance().customization().getResultStatusTextColor();
        if (statusTextColor != null && !statusTextColor.isEmpty()) {
            try {
                return Color.parseColor(statusTextColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return Color.WHITE;
    }

    /**
     * Two-level fallback: an explicit result-status background colour wins. Otherwise getTintColor
     * supplies the value, which is itself a parsed tint setting or the reg_purple resource. The
     * tint is computed before parsing, even when it ends up unused.
     */
    static int getResultStatusBackgroundColor(Context context) {
        int defaultColor = getTintColor(context);
        String resultStatusBackgroundColor = DocumentReader.Instance().customization().getResultStatusBackgroundColor();
        if (resultStatusBackgroundColor != null && !resultStatusBackgroundColor.isEmpty()) {
            try {
                return Color.parseColor(resultStatusBackgroundColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return defaultColor;
    }

    /**
     * An unset or unparsable value yields Color.TRANSPARENT. The tint value read on the line above
     * does not affect the result.
     */
    static int getStatusBackgroundColor(Context context) {
        int defaultColor = getTintColor(context);
        String resultStatusBackgroundColor = DocumentReader.Instance().customization().getStatusBackgroundColor();
        if (resultStatusBackgroundColor != null && !resultStatusBackgroundColor.isEmpty()) {
            try {
                return Color.parseColor(resultStatusBackgroundColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return Color.TRANSPARENT;
    }

    /**
     * Falls back to the tint colour, the same way as the result-status background.
     */
    static int getMultipageButtonBackgroundColor(Context context) {
        int defaultColor = getTintColor(context);
        String multipageButtonBackgroundColor = DocumentReader.Instance().customization().getMultipageButtonBackgroundColor();
        if (multipageButtonBackgroundColor != null && !multipageButtonBackgroundColor.isEmpty()) {
            try {
                return Color.parseColor(multipageButtonBackgroundColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return defaultColor;
    }

    /**
     * This is the base of the tint-derived fallbacks used by several getters. It returns the
     * parsed tint setting if there is one, or else the reg_purple colour resource, which is read
     * on every call.
     */
    static int getTintColor(Context context) {
        int defaultColor = context.getResources().getColor(R.color.reg_purple);
        String tintColor = DocumentReader.Instance().customization().getTintColor();
        if (tintColor != null && !tintColor.isEmpty()) {
            try {
                return Color.parseColor(tintColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return defaultColor;
    }

    /**
     * Falls back to the tint colour when the indicator colour is unset or cannot be parsed.
     */
    static int getActivityIndicatorColor(Context context) {
        int defaultColor = getTintColor(context);
        String cameraFrameActiveColor = DocumentReader.Instance().customization().getActivityIndicatorColor();
        if (cameraFrameActiveColor != null && !cameraFrameActiveColor.isEmpty()) {
            try {
                return Color.parseColor(cameraFrameActiveColor);
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        return defaultColor;
    }

    /**
     * Pass-through with no default applied.
     */
    static boolean isShowNextPageAnimation() {
        return DocumentReader.Instance().customization().isShowNextPageAnimation();
    }

    /**
     * Returns false without consulting the setting only when all three conditions hold: the
     * scenario is named "Capture" or "FullAuth", ProxyFunctionality reports the camera session as
     * infrared, and CameraUtil.isWP7Device() is true. In every other case the stored setting
     * decides. The scenario and its name must be non-null, because equals is called on the name.
     */
    static boolean isShowBackgroundMask(DocumentReaderScenarioFull scenario, int cameraSessionId) {
        return (((scenario.name.equals("Capture") || scenario.name.equals("FullAuth"))) &&
                ProxyFunctionality.isInfraredCamera(cameraSessionId) && CameraUtil.isWP7Device()) ? false:
                DocumentReader.Instance().customization().isShowBackgroundMask();
    }

    /**
     * The default depends on the scenario name. "CreditCard" gets the bank-card front drawable
     * tinted white with SRC_ATOP, and any other name gets the plain card-front drawable. A custom
     * drawable replaces the default outright and receives no colour filter here. The default is
     * still loaded, and the filter applied, before the custom drawable is checked.
     */
    static Drawable getHelpAnimationImage(Context context, DocumentReaderScenarioFull scenario) {
        Drawable def;
        if (scenario.name.equals("CreditCard")) {
            def = context.getResources().getDrawable(R.drawable.reg_capture_activity_bank_card_front);
            def.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            def = context.getResources().getDrawable(R.drawable.reg_capture_activity_card_front);
        }
        Drawable drawable = DocumentReader.Instance().customization().getHelpAnimationImageDrawable();
        if (drawable != null) {
            return drawable;
        }
        return def;
    }

    /**
     * Falls back to CENTER_INSIDE when no scale type is set.
     */
    static ImageView.ScaleType getHelpAnimationImageScaleType() {
        ImageView.ScaleType def = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType scaleType = DocumentReader.Instance().customization().getHelpAnimationImageScaleType();
        if (scaleType != null) {
            return scaleType;
        }
        return def;
    }

    /**
     * No default: the stored matrix is returned as is, so callers must handle whatever value is
     * absent.
     */
    static Matrix getHelpAnimationImageMatrix() {
        return DocumentReader.Instance().customization().getHelpAnimationImageMatrix();
    }

    /**
     * Falls back to the bundled card-front drawable, which is loaded on every call even when a
     * custom image is set.
     */
    static Drawable getMultipageAnimationFrontImage(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_capture_activity_card_front);
        Drawable drawable = DocumentReader.Instance().customization().getMultipageAnimationFrontImage();
        if (drawable != null) {
            return drawable;
        }
        return def;
    }

    /**
     * Falls back to CENTER_INSIDE when unset.
     */
    static ImageView.ScaleType getMultipageAnimationFrontImageScaleType() {
        ImageView.ScaleType def = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType scaleType = DocumentReader.Instance().customization().getMultipageAnimationFrontImageScaleType();
        if (scaleType != null) {
            return scaleType;
        }
        return def;
    }

    /**
     * Pass-through with no default, the same as the help animation matrix.
     */
    static Matrix getMultipageAnimationFrontImageMatrix() {
        return DocumentReader.Instance().customization().getMultipageAnimationFrontImageMatrix();
    }

    /**
     * Falls back to the bundled card-back drawable, mirroring the front-image getter.
     */
    static Drawable getMultipageAnimationBackImage(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_capture_activity_card_back);
        Drawable drawable = DocumentReader.Instance().customization().getMultipageAnimationBackImage();
        if (drawable != null) {
            return drawable;
        }
        return def;
    }

    /**
     * Falls back to CENTER_INSIDE when unset.
     */
    static ImageView.ScaleType getMultipageAnimationBackImageScaleType() {
        ImageView.ScaleType def = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType scaleType = DocumentReader.Instance().customization().getMultipageAnimationBackImageScaleType();
        if (scaleType != null) {
            return scaleType;
        }
        return def;
    }

    /**
     * Pass-through with no default.
     */
    static Matrix getMultipageAnimationBackImageMatrix() {
        return DocumentReader.Instance().customization().getMultipageAnimationBackImageMatrix();
    }

    /**
     * Zero and any positive multiplier are accepted with no upper bound. Null or a negative value
     * returns -1, which this method never returns for an accepted setting, so callers can tell the
     * two cases apart.
     */
    static double getStatusPositionMultiplier() {
        return ((DocumentReader.Instance().customization().getStatusPositionMultiplier() != null &&
                DocumentReader.Instance().customization().getStatusPositionMultiplier() >= 0) ?
                DocumentReader.Instance().customization().getStatusPositionMultiplier() : -1);
    }

    /**
     * Same rule as the status multiplier: null or negative gives -1, and any other value is
     * returned unchanged.
     */
    static double getResultStatusPositionMultiplier() {
        return ((DocumentReader.Instance().customization().getResultStatusPositionMultiplier() != null &&
                DocumentReader.Instance().customization().getResultStatusPositionMultiplier() >= 0) ?
                DocumentReader.Instance().customization().getResultStatusPositionMultiplier() : -1);
    }

    /**
     * The default is the platform's transparent colour resource loaded as a drawable. A custom
     * image replaces it whenever it is non-null.
     */
    static Drawable getBorderBackgroundImage(Context context) {
        Drawable def = context.getResources().getDrawable(android.R.color.transparent);
        return (DocumentReader.Instance().customization().getBorderBackgroundImage() != null ?
                DocumentReader.Instance().customization().getBorderBackgroundImage() : def);
    }

    /**
     * The alpha is accepted only within 0 to 1 inclusive, and anything else, or null, gives 0.3f.
     * For example, 1.5 gives 0.3f and 0 gives 0.
     */
    static float getBackgroundMaskAlpha() {
        return((DocumentReader.Instance().customization().getBackgroundMaskAlpha() != null &&
                (DocumentReader.Instance().customization().getBackgroundMaskAlpha() >= 0 && DocumentReader.Instance().customization().getBackgroundMaskAlpha() <= 1)) ?
                DocumentReader.Instance().customization().getBackgroundMaskAlpha() : 0.3f);
    }

    /**
     * Only a positive offset is kept, and null, zero or negative gives 0. Unlike the border width
     * and line length, the value is returned without dp-to-pixel conversion.
     */
    static int getCameraFrameOffsetWidth() {
        return((DocumentReader.Instance().customization().getCameraFrameOffsetWidth() != null &&
                DocumentReader.Instance().customization().getCameraFrameOffsetWidth() > 0) ?
                DocumentReader.Instance().customization().getCameraFrameOffsetWidth() : 0);
    }

    /**
     * Pass-through with no default applied.
     */
    static SpannableString getCustomLabelStatus() {
        return DocumentReader.Instance().customization().getCustomLabelStatus();
    }

    /**
     * Null or negative gives -1, as with the other position multipliers.
     */
    static double getCustomStatusPositionMultiplier() {
        return ((DocumentReader.Instance().customization().getCustomStatusPositionMultiplier() != null &&
                DocumentReader.Instance().customization().getCustomStatusPositionMultiplier() >= 0) ?
                DocumentReader.Instance().customization().getCustomStatusPositionMultiplier() : -1);
    }

    /**
     * Accepted only within 0 to 2 inclusive, and null or anything outside that range gives 1. For
     * example, 2.5 gives 1 and 0 gives 0.
     */
    static double getCameraFrameVerticalPositionMultiplier() {
        return ((DocumentReader.Instance().customization().getCameraFrameVerticalPositionMultiplier() != null &&
                DocumentReader.Instance().customization().getCameraFrameVerticalPositionMultiplier() >= 0 &&
                DocumentReader.Instance().customization().getCameraFrameVerticalPositionMultiplier() <= 2) ?
                DocumentReader.Instance().customization().getCameraFrameVerticalPositionMultiplier() : 1);
    }

    /**
     * The checks run in order. A cameraFrame of "max" returns 0 before any setting is read. Next
     * comes a positive customized ratio, then, for a double-page spread, the scenario's positive
     * frameKWHDoublePageSpreadLandscape. After that, "document" returns 1.59 without looking at
     * frameKWHLandscape. Anything else uses a positive frameKWHLandscape, or else 1.59. For
     * example, "document" with no custom ratio and no double-page spread gives 1.59. cameraFrame
     * must be non-null.
     */
    static double getCameraFrameLandscapeAspectRatio(String cameraFrame, boolean doublePageSpread, DocumentReaderScenarioFull scenario) {
        if (cameraFrame.equals("max"))
            return 0;
        else if ((DocumentReader.Instance().customization().getCameraFrameLandscapeAspectRatio() != null &&
                DocumentReader.Instance().customization().getCameraFrameLandscapeAspectRatio() > 0))
            return DocumentReader.Instance().customization().getCameraFrameLandscapeAspectRatio();
        else if (doublePageSpread && scenario.frameKWHDoublePageSpreadLandscape > 0) {
            return scenario.frameKWHDoublePageSpreadLandscape;
        } else if (cameraFrame.equals("document")) {
            return 1.59;
        } else {
            if (scenario.frameKWHLandscape > 0)
                return scenario.frameKWHLandscape;
            return 1.59;
        }
    }

    /**
     * Mirrors the landscape resolution using the portrait fields, with 1.42 as the fallback. For
     * example, a frame mode that is neither "max" nor "document", with no custom ratio, no
     * double-page spread and a frameKWHPortrait of 0, gives 1.42.
     */
    static double getCameraFramePortraitAspectRatio(String cameraFrame, boolean doublePageSpread, DocumentReaderScenarioFull scenario) {
        if (cameraFrame.equals("max"))
            return 0;
        else if ((DocumentReader.Instance().customization().getCameraFramePortraitAspectRatio() != null &&
                DocumentReader.Instance().customization().getCameraFramePortraitAspectRatio() > 0))
            return DocumentReader.Instance().customization().getCameraFramePortraitAspectRatio();
        else if (doublePageSpread && scenario.frameKWHDoublePageSpreadPortrait > 0) {
            return scenario.frameKWHDoublePageSpreadPortrait;
        } else if (cameraFrame.equals("document")) {
            return 1.42;
        } else {
            if (scenario.frameKWHPortrait > 0)
                return scenario.frameKWHPortrait;
            return 1.42;
        }
    }

    /**
     * A positive radius is kept, and null, zero or negative gives 10. No dp conversion is applied
     * here.
     */
    static float getCameraFrameCornerRadius() {
        return((DocumentReader.Instance().customization().getCameraFrameCornerRadius() != null &&
                DocumentReader.Instance().customization().getCameraFrameCornerRadius() > 0) ?
                DocumentReader.Instance().customization().getCameraFrameCornerRadius() : 10);
    }

    /**
     * Falls back to Paint.Cap.ROUND when no cap is set.
     */
    static Paint.Cap getCameraFrameLineCap() {
        Paint.Cap def = Paint.Cap.ROUND;
        Paint.Cap cap = DocumentReader.Instance().customization().getCameraFrameLineCap();
        if (cap != null) {
            return cap;
        }
        return def;
    }

    /**
     * The bundled default drawable is loaded on every call, then replaced by the custom drawable
     * when one is set. The same pattern holds for each drawable getter below.
     */
    static Drawable getTorchImageOnDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_flash_on);
        return (DocumentReader.Instance().customization().getTorchImageOnDrawable() != null ?
                DocumentReader.Instance().customization().getTorchImageOnDrawable() : def);
    }

    static Drawable getTorchImageOffDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_flash_off);
        return (DocumentReader.Instance().customization().getTorchImageOffDrawable() != null ?
                DocumentReader.Instance().customization().getTorchImageOffDrawable() : def);
    }

    static Drawable getCloseButtonDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_close);
        return (DocumentReader.Instance().customization().getCloseButtonDrawable() != null ?
                DocumentReader.Instance().customization().getCloseButtonDrawable() : def);
    }

    static Drawable getCaptureButtonDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_capture_activity_camera);
        return (DocumentReader.Instance().customization().getCaptureButtonDrawable() != null ?
                DocumentReader.Instance().customization().getCaptureButtonDrawable() : def);
    }

    static Drawable getChangeFrameCollapseButtonDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_collapse_frame);
        return (DocumentReader.Instance().customization().getChangeFrameCollapseButtonDrawable() != null ?
                DocumentReader.Instance().customization().getChangeFrameCollapseButtonDrawable() : def);
    }

    static Drawable getChangeFrameExpandButtonDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_expand_frame);
        return (DocumentReader.Instance().customization().getChangeFrameExpandButtonDrawable() != null ?
                DocumentReader.Instance().customization().getChangeFrameExpandButtonDrawable() : def);
    }

    static Drawable getCameraSwitchButtonDrawable(Context context) {
        Drawable def = context.getResources().getDrawable(R.drawable.reg_camera_swap);
        return (DocumentReader.Instance().customization().getCameraSwitchButtonDrawable() != null ?
                DocumentReader.Instance().customization().getCameraSwitchButtonDrawable() : def);
    }

    /**
     * A positive setting is treated as dp and converted to float pixels without truncation, so for
     * example 40 on a density-2.0 screen gives 80.0. A null or non-positive setting uses the
     * dimension resource, which getDimension already returns in pixels.
     */
    static float getToolbarSize(Context context) {
        float def = context.getResources().getDimension(R.dimen.reg_img_button_size);
        return (DocumentReader.Instance().customization().getToolbarSize() != null && DocumentReader.Instance().customization().getToolbarSize() > 0) ?
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DocumentReader.Instance().customization().getToolbarSize(),
                        context.getResources().getDisplayMetrics()) : def;
    }
}
