/*
 * Drives the scanner screens under Robolectric, with a back camera shadowed at orientation 90 and
 * CAMERA granted. showScanner starts CameraPermissionsActivity, which finishes and starts
 * CaptureActivity3 with PermissionGranted set. Frames are then pushed into that activity's camera
 * preview callback until Outcome records a non-zero action. Other tests cover recognizeImage into
 * CropImageActivity with a dragged polygon, and a recorded session whose mp4 reaches a weakly held
 * video completion. A last test checks the DrawRectangleView clipping width. pastLicence must run
 * before the reader is asked for anything, since it installs the only scenario the reader knows.
 */
package com.ralnevio.documentreader.api;

import static com.ralnevio.documentreader.api.ReaderTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenarioFull;
import com.ralnevio.documentreader.api.results.ElementPosition;
import com.ralnevio.documentreader.api.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.utils.crop.PolygonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The scanner screen from showScanner on, under Robolectric's camera shadow, the manual crop and
 * the session video.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private IVideoEncoderCompletion videoCompletion;

    /** Every completion call's action, and the last results and error. */
    private static class Outcome implements IDocumentReaderCompletion {
        /**
         * Appended on every call, while results and error keep only the last call's values.
         */
        final List<Integer> actions = Collections.synchronizedList(new ArrayList<>());
        volatile DocumentReaderResults results;
        volatile DocumentReaderException error;

        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
            this.results = results;
            this.error = error;
            actions.add(action);
        }

        /**
         * The scanner test gets action 0 first, so 0 counts as a session still running and any
         * other code as its end.
         */
        boolean ended() {
            return !actions.isEmpty() && actions.get(actions.size() - 1) != 0;
        }

        /**
         * On an empty list this throws, so call it only after ended() or a wait on it.
         */
        int last() {
            return actions.get(actions.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.freshReader();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 is a back camera with sensor orientation 90, so the camera fragment has one
        // to open.
        ShadowCamera.addCameraInfo(0, back);
        // Granted beforehand, so the permission step forwards straight to the scanner with
        // PermissionGranted true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Past the licence, with the engine's scenario list holding "Mrz" (manual crop allowed). */
    private void pastLicence() throws Exception {
        ReaderTestSupport.pastLicence(app);
        DocumentReaderScenarioFull scenario = new DocumentReaderScenarioFull();
        scenario.name = "Mrz";
        scenario.manualCrop = true;
        // The list holds only this entry, so any other scenario name is unknown to the reader,
        // which unknownScenarioEndsInItsError relies on.
        DocumentReader.Instance().availableScenariosFull = new ArrayList<>(Collections.singletonList(scenario));
        DocumentReader.Instance().processParams().scenario = "Mrz";
    }

    /** showScanner, the permission step it starts, and the scanner that step starts. */
    private CaptureActivity3 showScanner(Outcome outcome, boolean setUp) {
        DocumentReader.Instance().showScanner(app, outcome);
        Intent permissionStep = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permissionStep.getComponent().getClassName());
        CameraPermissionsActivity permission = Robolectric.buildActivity(CameraPermissionsActivity.class, permissionStep).setup().get();
        // The permission step starts the scanner from itself, so the intent is read from that
        // activity's shadow, not the application's.
        Intent scanner = shadowOf(permission).getNextStartedActivity();
        assertTrue(permission.isFinishing());
        assertTrue(scanner.getBooleanExtra("PermissionGranted", false));
        // With setUp false only onCreate runs, enough for flows that end during creation.
        // Otherwise the activity is fully set up, and pending main-looper work runs before frames
        // are fed.
        if (!setUp)
            return Robolectric.buildActivity(CaptureActivity3.class, scanner).create().get();
        CaptureActivity3 activity = Robolectric.buildActivity(CaptureActivity3.class, scanner).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Camera frames (NV21 of the preview size) through the camera shadow until the condition holds. */
    private static void feedFramesUntil(CaptureActivity3 activity, Callable<Boolean> done) throws Exception {
        // The private mCamera field is read reflectively to reach the shadowed Camera whose
        // preview callback takes the frames.
        RegCameraFragment fragment = (RegCameraFragment) activity.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
        Field field = fragment.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(fragment);
        // NV21 is width*height luma bytes plus half as many chroma bytes, so 1.5 bytes a pixel;
        // 640x480, for example, gives 460800 bytes. The same zero-filled frame is reused for every
        // call.
        byte[] frame = new byte[fragment.getFrameWidth() * fragment.getFrameHeight() * 3 / 2];
        await(() -> {
            // No frame is pushed once the condition holds or the activity is finishing.
            if (!done.call() && !activity.isFinishing())
                shadowOf(camera).invokePreviewCallback(frame);
            return done.call();
        });
    }

    @Test
    public void showScannerIsRefusedWithoutCompletionAndWhileShowing() throws Exception {
        pastLicence();
        // A null completion starts no activity.
        DocumentReader.Instance().showScanner(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        showScanner(new Outcome(), false);
        Outcome second = new Outcome();
        // While the first scanner is up, a second call gets only action 3 with error 1 and starts
        // nothing.
        DocumentReader.Instance().showScanner(app, second);
        assertEquals(Collections.singletonList(3), second.actions);
        assertEquals(1, second.error.getErrorCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraFramesFinishADocumentDeliveredToTheCompletion() throws Exception {
        pastLicence();
        // the engine finds no document until the session's timeout has passed, then ends it
        DocumentReader.Instance().processParams().timeout = 2.0;
        Outcome outcome = new Outcome();
        CaptureActivity3 scanner = showScanner(outcome, true);
        // the timeout counts from here: opening a screen under Robolectric may itself take seconds
        DocumentReader.Instance().startNewSession();

        feedFramesUntil(scanner, outcome::ended);

        // Action 0 comes first, during processing, and the last action is 1 with no error. The
        // results delivered are the reader's own documentReaderResults instance.
        assertEquals(0, (int) outcome.actions.get(0));
        assertEquals(1, outcome.last());
        assertNull(outcome.error);
        assertSame(DocumentReader.Instance().documentReaderResults, outcome.results);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void closeButtonDeliversAction2() throws Exception {
        pastLicence();
        Outcome outcome = new Outcome();
        CaptureActivity3 scanner = showScanner(outcome, true);

        // exitBtn delivers action 2 and nothing else.
        scanner.findViewById(R.id.exitBtn).performClick();

        assertEquals(Collections.singletonList(2), outcome.actions);
        assertTrue(scanner.isFinishing());
        // the session is over: the scanner can be shown again
        DocumentReader.Instance().showScanner(app, new Outcome());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownScenarioEndsInItsError() throws Exception {
        pastLicence();
        // A name missing from availableScenariosFull ends the flow during onCreate with error 2,
        // so an activity that is only created is enough.
        DocumentReader.Instance().processParams().scenario = "NoSuchScenario";
        Outcome outcome = new Outcome();
        CaptureActivity3 scanner = showScanner(outcome, false);

        assertEquals(Collections.singletonList(3), outcome.actions);
        assertEquals(2, outcome.error.getErrorCode());
        assertEquals("Incorrect scenario name", outcome.error.getMessage());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void manualCropRecognisesThePolygonsPosition() throws Exception {
        pastLicence();
        // With manualCrop on, recognizeImage starts CropImageActivity, which is polled for because
        // it isn't started at once.
        DocumentReader.Instance().processParams().manualCrop = true;
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A uniform colour, so the centre pixel can be compared with the bitmap shown.
        photo.eraseColor(Color.rgb(200, 40, 90));
        Outcome outcome = new Outcome();
        // An immutable copy goes to the reader, while photo itself is kept for the pixel
        // comparison.
        DocumentReader.Instance().recognizeImage(app, photo.copy(Bitmap.Config.ARGB_8888, false), outcome);
        AtomicReference<Intent> crop = new AtomicReference<>();
        await(() -> {
            crop.set(shadowOf(app).getNextStartedActivity());
            return crop.get() != null;
        });
        assertEquals(CropImageActivity.class.getName(), crop.get().getComponent().getClassName());

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop.get()).setup().get();
        // 400 ms of looper time lets the image and the polygon be laid out before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // the document image of the engine's results: the caller's picture
        ImageView image = activity.findViewById(R.id.sourceImageView);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(photo.getPixel(100, 50), shown.getPixel(100, 50));
        PolygonView polygon = activity.findViewById(R.id.polygonView);
        // the engine's position (the whole image) on the polygon, in image pixels
        assertEquals(View.VISIBLE, polygon.getVisibility());
        // Corner 3 is the bottom-right, at (200, 100) for a polygon covering the whole 200x100
        // image.
        Map<Integer, PointF> corners = polygon.getPoints();
        assertEquals(200, Math.round(corners.get(3).x));
        assertEquals(100, Math.round(corners.get(3).y));

        // the user drags the corners inwards (view points: image pixels over the image's scale)
        float sx = 200f / image.getWidth(), sy = 100f / image.getHeight();
        // Keys 0 to 3 are left-top, right-top, left-bottom and right-bottom. If the view were
        // 400x200, sx and sy would be 0.5, and image point (20, 10) would become view point (40,
        // 20). The dragged rectangle spans 20..180 by 10..90 image pixels, so it is 160 by 80.
        Map<Integer, PointF> dragged = new HashMap<>();
        dragged.put(0, new PointF(20 / sx, 10 / sy));
        dragged.put(1, new PointF(180 / sx, 10 / sy));
        dragged.put(2, new PointF(20 / sx, 90 / sy));
        dragged.put(3, new PointF(180 / sx, 90 / sy));
        polygon.setPoints(dragged);
        // The button handler ignores its view, so null is passed; the crop goes back to the reader
        // and ends with action 1.
        activity.onCropButtonClicked(null);
        await(outcome::ended);

        assertEquals(1, outcome.last());
        // Left-top x of 20 and right-bottom y of 90 are checked to within one pixel, allowing for
        // the view-to-image rounding.
        ElementPosition cropped = outcome.results.documentPosition.get(0);
        assertEquals(20, cropped.leftTop.x, 1);
        assertEquals(90, cropped.rightBottom.y, 1);
        // The graphic field's bitmap is the crop's width, 180 - 20 = 160.
        assertEquals(160, outcome.results.getGraphicFieldByType(207, -1, 0, 6).getBitmap().getWidth());
        // The crop position is not left behind in processParams.documentPosition.
        assertNull(DocumentReader.Instance().processParams().documentPosition);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordedSessionHandsAnMp4ToItsCompletion() throws Exception {
        pastLicence();
        // A half-second timeout ends the session after few frames.
        DocumentReader.Instance().processParams().timeout = 0.5;
        DocumentReader.Instance().functionality().setDoRecordProcessingVideo(true);
        AtomicReference<String> session = new AtomicReference<>();
        AtomicReference<File> video = new AtomicReference<>();
        // the reader holds it weakly: kept in a field while the test runs
        videoCompletion = (id, file) -> {
            session.set(id);
            video.set(file);
        };
        DocumentReader.Instance().setVideoEncoderCompletion(videoCompletion);
        Outcome outcome = new Outcome();
        CaptureActivity3 scanner = showScanner(outcome, true);

        feedFramesUntil(scanner, outcome::ended);
        // The video arrives after the session's completion, so it is awaited separately.
        await(() -> video.get() != null);

        assertEquals(1, outcome.last());
        // The session id handed back matches getVideoCaptureSessionId, and the file is a non-empty
        // .mp4 directly in processingVideoPath.
        assertEquals(DocumentReader.Instance().getVideoCaptureSessionId(), session.get());
        assertTrue(video.get().getName().endsWith(".mp4"));
        assertEquals(new File(DocumentReader.Instance().processingVideoPath), video.get().getParentFile());
        assertTrue(video.get().length() > 0);
    }

    @Test
    public void theFullScreenFrameKeepsItsWidthWhenItIsAskedForAgain() {
        // A plain Activity hosts a bare DrawRectangleView, so the view has a laid-out size before
        // drawing.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DrawRectangleView frame = new DrawRectangleView(screen, null);
        screen.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        frame.setFrameWidthOffset(20);
        // With a width offset of 20, "max" asks for the full-size frame, and the width after this
        // first call is the reference.
        frame.drawRect("max", 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        int width = frame.getClippingRect().width();
        // the camera restarts and the frame is asked for again
        frame.drawRect("max", 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The repeated "max" call must give the same clipping width as the first.
        assertEquals(width, frame.getClippingRect().width());
    }
}
