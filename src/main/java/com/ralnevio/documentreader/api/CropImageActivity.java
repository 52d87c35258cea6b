/*
 * Hosts a CropImageFragment in which the user places four corners on an image. It then sends a
 * copy of that image for recognition with the corners set as the document position, passes the
 * outcome to the DocumentReader client and closes. The corners are written into the shared
 * processParams before recognizeImage and cleared in its completion, so they apply to that one
 * request. Closing or going back reports action code 2 with no results instead.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.CommonBaseActivity;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.ImageInputParam;
import com.ralnevio.documentreader.api.results.Coordinate;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.ElementPosition;

import java.util.Map;

public class CropImageActivity extends CommonBaseActivity {

    /**
     * Used to find the fragment again after recreation, so the existing fragment is reused rather
     * than a second one being added.
     */
    private final static String TAG_CROP_FRAGMENT = "cropFragmentTag";

    private CropImageFragment cropImageFragment;
    private View loadingLt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_image_activity);
        // Overlay made visible while recognition runs and hidden in the completion.
        loadingLt = findViewById(R.id.loadingLt);
        ((ProgressBar)findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(ProxyParamsCustomization.getActivityIndicatorColor(this), PorterDuff.Mode.SRC_ATOP);

        FragmentManager fragmentManager = getSupportFragmentManager();
        cropImageFragment = (CropImageFragment) fragmentManager.findFragmentByTag(TAG_CROP_FRAGMENT);
        // The fragment is added only on a fresh start; after recreation the FragmentManager has
        // already restored it.
        if (cropImageFragment == null){
            cropImageFragment = new CropImageFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content, cropImageFragment, TAG_CROP_FRAGMENT);
            fragmentTransaction.commit();
        }
    }

    public void onCropButtonClicked(View view) {
        final Map<Integer, PointF> croppedPoints = cropImageFragment.getCroppedPoints();
        // getCroppedPoints has already shown its own error dialog when it returns null, so nothing
        // else happens here.
        if (croppedPoints == null)
            return;
        loadingLt.setVisibility(View.VISIBLE);

        ImageInputParam imageInputParams = getImageInputParams();
        // A new session is started before the corners are written into processParams.
        DocumentReader.Instance().startNewSession();

        setDocumentPosition(croppedPoints);

        // A copy with the same config and mutability is recognised, so the fragment keeps its own
        // bitmap.
        Bitmap bitmap = cropImageFragment.getOriginalBitmap().copy(cropImageFragment.getOriginalBitmap().getConfig(), cropImageFragment.getOriginalBitmap().isMutable());
        DocumentReader.Instance().recognizeImage(bitmap, imageInputParams, new IDocumentReaderCompletion() {
            @Override
            public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
                loadingLt.setVisibility(View.GONE);

                // Cleared before notifying the client so that later requests do not reuse these
                // corners.
                DocumentReader.Instance().processParams().documentPosition = null;
                DocumentReader.Instance().notifyClient(action, results, error);
                finish();
            }
        });
    }

    public void onCloseButtonClicked(View view) {
        // Reports action code 2 with no results, then closes.
        DocumentReader.Instance().notifyClient(2, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the same code as the close button; super.onBackPressed has already started
        // finishing the activity.
        DocumentReader.Instance().notifyClient(2, null);
    }

    private ImageInputParam getImageInputParams() {
        Bitmap bitmap = cropImageFragment.getOriginalBitmap();
        // Size is taken from the original bitmap; the third argument and the zero rotation are
        // fixed values.
        ImageInputParam imageInputParam = new ImageInputParam(bitmap.getWidth(), bitmap.getHeight(), 254);
        imageInputParam.rotation = 0;
        return imageInputParam;
    }

    /**
     * Keys 0 to 3 are read as left-top, right-top, left-bottom and right-bottom, the order
     * CropImageFragment fills them in. The cast truncates, so 120.9 becomes 120, and a missing key
     * throws NullPointerException.
     */
    private void setDocumentPosition(Map<Integer, PointF> points) {
        ElementPosition docPosition = new ElementPosition();

        docPosition.leftTop = new Coordinate();
        docPosition.leftBottom = new Coordinate();
        docPosition.rightTop = new Coordinate();
        docPosition.rightBottom = new Coordinate();

        docPosition.leftTop.x = (int) points.get(0).x;
        docPosition.leftTop.y = (int) points.get(0).y;
        docPosition.rightTop.x = (int) points.get(1).x;
        docPosition.rightTop.y = (int) points.get(1).y;
        docPosition.leftBottom.x = (int) points.get(2).x;
        docPosition.leftBottom.y = (int) points.get(2).y;
        docPosition.rightBottom.x = (int) points.get(3).x;
        docPosition.rightBottom.y = (int) points.get(3).y;

        DocumentReader.Instance().processParams().documentPosition = docPosition;
    }
}
