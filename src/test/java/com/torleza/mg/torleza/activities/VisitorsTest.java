/*
 * Tests visitor pass checks, resident QR codes, parking passes, visitor registration, the BOLO
 * list and camera scanning against the test backend. check puts a code in VLLClass.CodigoQR with
 * ScanQR set, then opens the visitors screen, which checks the code on opening and shows the
 * result in a dialog. Logs are counted in the server's store to prove that refusals write nothing.
 * registerVisitor and pick drive the unit and resident pickers in the register screen's dialogs.
 */
package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.util.VLLClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;

/**
 * Pass codes (see VisitorsFragment.deencryptPassCode): community 1 is "W1"; "M1001141" is message
 * pass 1 of visitor 4, "M1001241" its expired pass 2; "R1081MSNNKDMK105v1" is a regular pass of
 * visitor v for resident 10 until 12/30/2099, with "MDNNMNDN" until 01/10/2020.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Both flags are static, so each test starts with no pending scan or pass request.
        VLLClass.ScanQR = false;
        VLLClass.GeneratePase = false;
        SignInTest.typeCode("123456");
    }

    private static MainActivity open(Class<?> fragment) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", fragment.getName())).setup().get();
    }

    /** Opens the visitors screen with a scanned code and gives the message of the pass check. */
    private static String check(String code) {
        // Clearing the shadow's dialogs keeps an earlier check's dialog from being read. check
        // returns "" when no dialog appears.
        ShadowAlertDialog.reset();
        VLLClass.CodigoQR = code;
        VLLClass.ScanQR = true;
        open(VisitorsFragment.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.txt_label)).getText().toString();
    }

    private long logs(String visitorID) {
        // Counts every VisitorLogs row for the visitor; the int size widens to long.
        return server.store.select("VisitorLogs", l -> visitorID.equals(l.get("visitorID"))).size();
    }

    @Test
    public void passesInForceLogTheVisitorIn() {
        assertEquals("Pass OK!", check("M1001141W1"));
        // VLLClass.logID holds the id of the log that the accepted check created.
        Map<String, String> log = server.store.find("VisitorLogs", "logID", VLLClass.logID);
        assertEquals("4", log.get("visitorID"));
        assertEquals("1", log.get("passID"));

        // In the class comment's regular-pass layout, the character after "105" is the visitor,
        // here 1; the log's unit must be 101.
        assertEquals("Pass OK!", check("R1081MSNNKDMK10511W1"));
        log = server.store.find("VisitorLogs", "logID", VLLClass.logID);
        assertEquals("1", log.get("visitorID"));
        assertEquals("101", log.get("unitID"));
    }

    @Test
    public void expiredPassesAreRefused() {
        // Sums both visitors' logs beforehand, so the equality afterwards shows that neither
        // refusal wrote a log.
        long before = logs("4") + logs("1");
        assertEquals("The pass has expired", check("M1001241W1"));
        assertEquals("The pass has expired", check("R1081MDNNMNDN10511W1"));
        assertEquals(before, logs("4") + logs("1"));
    }

    @Test
    public void aPassOfAnotherCommunityIsRefused() {
        // The same pass as the accepted one, except that it ends "K1" instead of "W1".
        assertEquals("The pass is not valid for this community", check("R1081MSNNKDMK10511K1"));
    }

    @Test
    public void aVisitorWhosePermissionIsDeniedIsRefused() {
        // Visitor 2 is refused, and no log is written for it.
        assertEquals("The pass is not valid for this community", check("R1081MSNNKDMK10521W1"));
        assertEquals(0, logs("2"));
    }

    @Test
    public void aVisitorWhoseAccessHasEndedIsRefused() {
        long before = logs("1");
        // find returns the store's live row, so put changes the backend's data and the
        // permission's access has already ended.
        server.store.find("VisitorsPermissions", "permissionID", "1").put("accessUntil", "2020-01-10");
        assertEquals("The pass is not valid for this community", check("R1081MSNNKDMK10511W1"));
        assertEquals(before, logs("1"));
    }

    @Test
    public void aParkingPassIsGivenAndItsPrintFormOpensOnTheBackend() throws Exception {
        assertEquals("Pass OK!", check("R1081MSNNKDMK10511W1"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnVisitorParkingPass).performClick();
        // Idling the main looper runs the work posted by the parking-pass click before the store
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Map<String, String> pass = server.store.select("VisitorParkingPasses", p -> "1".equals(p.get("visitorID"))).get(0);
        assertEquals(VLLClass.QR_passID, pass.get("passID"));
        // Target must point at the backend's print form for project 1.
        assertTrue(VLLClass.Target, VLLClass.Target.startsWith(server.base + "PrintForm.aspx?projectid=1&"));
        String form;
        // Spaces in Target are replaced by %20, because URL does not encode them.
        try (InputStream in = new URL(VLLClass.Target.replace(" ", "%20")).openStream()) {
            form = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(form, form.contains("Visitor Parking Pass") && form.contains("Victor Valdes"));
    }

    @Test
    public void aResidentQrShowsTheResidentOfThisCommunityOnly() {
        ShadowAlertDialog.reset();
        VLLClass.CodigoQR = "ABCDEFGHIABBAAAA";      // resident 11 of community 1
        VLLClass.ScanQR = true;
        open(VisitorsFragment.class);
        assertEquals("Bruno Diaz", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.txtResidentName)).getText().toString());

        VLLClass.CodigoQR = "ABCDEFGHIABBAABA";      // community 2
        VLLClass.ScanQR = true;
        open(VisitorsFragment.class);
        // For another community, the check is expected to show the plain alert "QR not valid"
        // instead of the resident dialog.
        assertEquals("QR not valid", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    /** Picks the row of the list in the dialog that is showing. */
    private static void pick(int row) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvunits);
        // getView builds a standalone row view for the click, and the adapter's own id is passed
        // with it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
    }

    /** Opens Register Visitor (after the visitors card's update, if asked) and its unit list. */
    private static MainActivity registerVisitor(boolean update) throws Exception {
        MainActivity activity = open(VisitorsFragment.class);
        // The update card is clicked first when asked. Clicking edtUnit then opens the units
        // dialog that pick reads.
        if (update) {
            activity.findViewById(R.id.cv_update).performClick();
        }
        activity.findViewById(R.id.cv_registervisitor).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.btn_addVisitor) != null);
        activity.findViewById(R.id.edtUnit).performClick();
        return activity;
    }

    @Test
    public void aRegisteredVisitorIsLoggedInAndKnownToTheServer() throws Exception {
        MainActivity activity = registerVisitor(false);
        pick(0);                                   // units by name: 101, 102, 201, Lobby
        activity.findViewById(R.id.edtUser).performClick();
        pick(0);                                   // Ana Lopez (then "Other")
        ((EditText) activity.findViewById(R.id.edtName)).setText("Nora");
        ((EditText) activity.findViewById(R.id.edtLastName)).setText("Newcomer");
        ((EditText) activity.findViewById(R.id.edtVehicleInfo)).setText("White Truck");
        ((EditText) activity.findViewById(R.id.edtPlate)).setText("NEW001");
        activity.findViewById(R.id.btn_addVisitor).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.cv_bolo) != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Visitor OK!", ((TextView) dialog.findViewById(R.id.txt_label)).getText().toString());
        String answer;
        // Asks the backend over HTTP for the visitor just created, by SelectmyVisitorID, to
        // confirm the server stored its name, unit and vehicle.
        try (InputStream in = new URL(server.base + "interfaces/concierge_portal/getVisitors.asp?fromContractor=0&visitorID="
                + VLLClass.SelectmyVisitorID).openStream()) {
            answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(answer, answer.contains("name=\"Nora\" lastName=\"Newcomer\" unit=\"101\""));
        assertTrue(answer, answer.contains("vehicle1=\"White Truck\" vehicle3=\"NEW001\""));
        // The log must name user 10, the resident picked.
        assertEquals("10", server.store.find("VisitorLogs", "logID", VLLClass.logID).get("userID"));
    }

    @Test
    public void aVisitorIsNotLoggedUntilAResidentIsChosen() throws Exception {
        MainActivity activity = registerVisitor(false);
        pick(0);
        ((EditText) activity.findViewById(R.id.edtName)).setText("Nora");
        ((EditText) activity.findViewById(R.id.edtLastName)).setText("Newcomer");
        // No resident was picked, so adding must stop with this message.
        activity.findViewById(R.id.btn_addVisitor).performClick();
        assertEquals("Please select a resident", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aUnitSearchThatFindsNothingLeavesTheListedUnitsToPick() throws Exception {
        MainActivity activity = registerVisitor(false);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtxtbusqueda2)).setText("zzz");
        // A filter that matches nothing leaves every unit listed, so row 0 is still "101".
        pick(0);
        assertEquals("101", ((TextView) activity.findViewById(R.id.edtUnit)).getText().toString());
    }

    @Test
    public void aDeniedVisitorChosenFromTheUnitsVisitorsShowsTheDeniedBanner() throws Exception {
        MainActivity activity = registerVisitor(true);
        pick(0);                                   // 101
        // The search lists the unit's visitors; row 1 is a visitor whose access is denied.
        activity.findViewById(R.id.imb_search2).performClick();
        ListView visitors = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvresult);
        visitors.performItemClick(visitors.getAdapter().getView(1, null, visitors), 1, visitors.getItemIdAtPosition(1));
        assertEquals("Dana", ((TextView) activity.findViewById(R.id.edtName)).getText().toString());
        assertEquals("THIS VISITOR IS DENIED ACCESS", ((TextView) activity.findViewById(R.id.txtaccess)).getText().toString());
    }

    @Test
    public void theBoloCardListsTheBoloTable() throws Exception {
        MainActivity activity = open(VisitorsFragment.class);
        activity.findViewById(R.id.cv_bolo).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.lvbolo) != null);
        ListView list = activity.findViewById(R.id.lvbolo);
        // Exactly one BOLO row is expected, with its name shown in capitals.
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.txtBoloName);
        assertEquals("JOHN BADGE", name.getText().toString());
    }

    @Test
    public void aQrCodeBeforeTheCameraIsReadIntoCodigoQR() throws Exception {
        // The camera permission is granted so the scan screen can start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the beep the screen plays on a read code
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(300, 0));
        // Cleared so the wait below sees only the value the scan writes.
        VLLClass.CodigoQR = "";
        MainActivity activity = open(ScanQRFragment.class);
        ScanQRFragment fragment = (ScanQRFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        // Each registered surfaceCreated callback is called by hand, which is how the test brings
        // the preview surface up.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        Camera camera = null;
        // Reads CameraSource's Camera field through reflection to reach the preview camera. If no
        // field has that type, camera stays null and the next line throws.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(fragment.cameraSource);
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code's side equals the preview height, so it fits inside the frame.
        BitMatrix qr = new QRCodeWriter().encode("M1001141W1", BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame is a width×height luma plane followed by half as many interleaved chroma
        // bytes, so a 640×480 preview needs 460800 bytes. Filling with 128 makes the chroma
        // neutral, and the loop then writes luma 0 for dark modules and 255 elsewhere, including
        // columns beyond the code.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes to the preview callback and is decoded asynchronously, so the test waits
        // for CodigoQR. A read code then switches the screen to VisitorsFragment.
        shadowOf(camera).invokePreviewCallback(nv21);
        TestBackend.waitFor(() -> VLLClass.CodigoQR.equals("M1001141W1"));
        assertEquals("M1001141W1", VLLClass.CodigoQR);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof VisitorsFragment);
    }
}
