/*
 * Shows the bitmap of one graphic field from the reader's current results, with a PolygonView of
 * four corner points over it. The starting corners come from the first stored document position,
 * or from a default inset rectangle that is added to the results when none exists. Positions are
 * converted from bitmap pixels to view pixels by the ratio of bitmap size to ImageView size,
 * measured 300 ms after the view is created. If those corners fail the polygon's shape check, the
 * full image outline is used instead. The hosting activity reads getCroppedPoints and
 * getOriginalBitmap when the user crops.
 */
package com.ralnevio.documentreader.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.results.Coordinate;
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicField;
import com.ralnevio.documentreader.api.results.ElementPosition;
import com.ralnevio.documentreader.api.utils.crop.PolygonView;

import java.util.HashMap;
import java.util.Map;

public class CropImageFragment extends Fragment {
    /**
     * Main-thread handler for the delayed layout step; it is emptied and nulled in onDestroyView
     * so a pending run cannot touch a destroyed view.
     */
    protected Handler HANDLER = new Handler(Looper.getMainLooper());

    private ImageView sourceImageView;
    private PolygonView polygonView;
    private ProgressBar progressBar;

    private Bitmap original;
    /**
     * Bitmap pixels per view pixel; stays 1 until updatePolygonView measures the ImageView.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crop_image_fragment, null);
        
        // init must run first because setUpImage puts the bitmap into sourceImageView.
        init(view);
        setUpImage();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //delayed so that the imageView size is known
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The progress bar is hidden only once the polygon has been sized from the
                // measured view.
                progressBar.setVisibility(View.GONE);
                updatePolygonView();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HANDLER.removeCallbacksAndMessages(null);
        HANDLER = null;
    }

    private void init(View view) {
        sourceImageView = (ImageView) view.findViewById(R.id.sourceImageView);
        polygonView = (PolygonView) view.findViewById(R.id.polygonView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    private void setUpImage() {
        // When the field or its bitmap is absent, original stays null, the ImageView stays empty
        // and updatePolygonView returns early.
        DocumentReaderGraphicField graphicField = DocumentReader.Instance().documentReaderResults.getGraphicFieldByType(
                207,
                -1, 0, 6);

        if (graphicField == null) return;
        original = graphicField.getBitmap();
        if (original == null) return;

        // The default inset is 20% on each side, for example a 1000x600 bitmap gets corners
        // (200,120), (800,120), (200,480) and (800,480); it is stored in the shared results, so
        // later reads see it too.
        if (DocumentReader.Instance().documentReaderResults.documentPosition.size() == 0){
            ElementPosition docPosition = new ElementPosition();
            docPosition.leftTop = new Coordinate((int)(0.2 * original.getWidth()),(int)(0.2 * original.getHeight()));
            docPosition.leftBottom = new Coordinate((int)(0.2 * original.getWidth()),original.getHeight() -(int)(0.2 * original.getHeight()));
            docPosition.rightTop = new Coordinate(original.getWidth() -(int)(0.2 * original.getWidth()),(int)(0.2 * original.getHeight()));
            docPosition.rightBottom = new Coordinate(original.getWidth() - (int)(0.2 * original.getWidth()),original.getHeight() - (int)(0.2 * original.getHeight()));

            DocumentReader.Instance().documentReaderResults.documentPosition.add(docPosition);
        }

        sourceImageView.setImageBitmap(original);
    }

    private void updatePolygonView() {
        if (getContext() == null) return;
        if (original == null) return;
        // For example, a 2000 px wide bitmap in a 500 px wide view gives scaleX 4, so a corner at
        // x=800 is drawn at 200.
        scaleX = (float) original.getWidth() / sourceImageView.getWidth();
        scaleY = (float) original.getHeight() / sourceImageView.getHeight();
        Map<Integer, PointF> pointFMap = getEdgePoints();
        // The polygon is given the same factors the points were divided by.
        polygonView.setScale(scaleX, scaleY);
        polygonView.setPoints(pointFMap);
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(R.dimen.crop_padding);
        // Sized to the ImageView plus crop_padding on every side and centred over it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceImageView.getWidth() + 2 * padding, sourceImageView.getHeight() + 2 * padding);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }

    private Map<Integer, PointF> getEdgePoints() {
        Map<Integer, PointF> pointFMap = null;
        try {
            // A position with a missing corner throws NullPointerException; it is logged and the
            // null result is replaced with the outline below.
            if (DocumentReader.Instance().documentReaderResults.documentPosition.size() > 0)
                pointFMap = getContourEdgePoints(DocumentReader.Instance().documentReaderResults.documentPosition.get(0));
        } catch (NullPointerException e) {
            RegulaLog.e(e);
        }

        return orderedValidEdgePoints(pointFMap);
    }

    private Map<Integer, PointF> getContourEdgePoints(ElementPosition contour) throws NullPointerException {
        // Dividing by the scale turns bitmap pixels into view pixels; keys 0 to 3 hold left-top,
        // right-top, left-bottom and right-bottom.
        float x1 = (contour.leftTop.x) / (scaleX);
        float x2 = (contour.rightTop.x) / (scaleX);
        float x3 = (contour.leftBottom.x) / (scaleX);
        float x4 = (contour.rightBottom.x) / (scaleX);

        float y1 = (contour.leftTop.y) / (scaleY);
        float y2 = (contour.rightTop.y) / (scaleY);
        float y3 = (contour.leftBottom.y) / (scaleY);
        float y4 = (contour.rightBottom.y) / (scaleY);

        Map<Integer, PointF> pointFs = new HashMap<>();

        pointFs.put(0, new PointF(x1, y1));
        pointFs.put(1, new PointF(x2, y2));
        pointFs.put(2, new PointF(x3, y3));
        pointFs.put(3, new PointF(x4, y4));
        return pointFs;
    }

    /**
     * Key order matches the corner order used everywhere else. Bitmap pixel sizes are divided by
     * the scale to give view coordinates.
     */
    private Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth() / scaleX, 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight() / scaleY));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth() / scaleX, tempBitmap.getHeight() / scaleY));
        return outlinePoints;
    }

    private Map<Integer, PointF> orderedValidEdgePoints(Map<Integer, PointF> pointFMap) {
        // The shape rules live in PolygonView; on failure the corners fall back to the full image
        // outline.
        if (!polygonView.isValidShape(pointFMap)) {
            pointFMap = getOutlinePoints(this.original);
        }
        return pointFMap;
    }

    public Map<Integer, PointF> getCroppedPoints(){
        // Returns the polygon's current points, or null after showing a dialog, so callers must
        // handle null.
        Map<Integer, PointF> points = polygonView.getPoints();
        if (isScanPointsValid(points)) {
            return points;
        } else {
            showErrorDialog();
            return null;
        }
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setTitle(R.string.strError);
        builder.setMessage("Can't crop the image, change the points");
        builder.show();
    }

    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        // Only the count is checked, not where the points lie.
        return points != null && points.size() == 4;
    }

    /**
     * Null when no graphic-field bitmap was found.
     */
    public Bitmap getOriginalBitmap() {
        return original;
    }
}
