/*
 * Pinch zoom: turns a gesture's scale factor into the camera's zoom step nearest to the current
 * ratio times that factor.
 */
package com.ralnevio.common.utils;

import com.ralnevio.common.RegCameraFragment;

public class CameraZoomUtil {

    public static int getZoomLevelByScaleFactor(RegCameraFragment cameraFragment, float scaleFactor) {
        if (cameraFragment.mZoomRatios.isEmpty())
            return 0;
        float wanted = cameraFragment.getZoomRatio() * scaleFactor * 100;
        int best = Math.min(cameraFragment.mCurrentZoomValue, cameraFragment.mZoomRatios.size() - 1);
        for (int i = 0; i < cameraFragment.mZoomRatios.size(); i++) {
            if (Math.abs(cameraFragment.mZoomRatios.get(i) - wanted) < Math.abs(cameraFragment.mZoomRatios.get(best) - wanted))
                best = i;
        }
        return best;
    }
}
