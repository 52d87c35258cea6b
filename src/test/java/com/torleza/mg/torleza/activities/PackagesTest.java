package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.vision.CameraSource;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.util.VLLClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Packages: a label read at the desk, the queue sent, pending packages delivered. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    private BackendServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ScanFragment.TEXTOENCONTRADOS.clear();
        VLLClass.unitId = "";
        VLLClass.myName = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SignInTest.typeCode("123456");
        // the packages menu, and its update (process 24) for the couriers, sizes and pending packages
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment", DPackagesFragment.class.getName())).setup().get();
        activity.findViewById(R.id.cv_update).performClick();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // the packages screen's pages are in its own child fragment manager
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void choose(SmartMaterialSpinner<String> spinner, String item) {
        spinner.setSelection(spinner.getItem().indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] lastPackage() {
        Cursor c = VLLClass.db2.rawQuery("SELECT name, UnitId, userId, courierId, tracking, status FROM PACKAGES3 ORDER BY Id DESC", null);
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
        c.close();
        return row;
    }

    /** The scan tab, with its popup opened by the capture button. */
    private AlertDialog capture(ScanFragment scan) {
        scan.getView().findViewById(R.id.floatingActionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aLabelWithAResidentsNameAndUnitLogsAPackageForThatResident() throws Exception {
        activity.findViewById(R.id.cv_scanpackage).performClick();
        ScanFragment scan = fragment(ScanFragment.class);
        SurfaceHolder holder = shadowOf(scan.mCameraView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(scan.mCameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = null;
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(scan.mCameraSource);
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadowCamera = shadowOf(camera);
        // the label reads: SHIP TO: / ANA LOPEZ / 1200 MAIN ST APT 101 / SPRINGFIELD / 9400 1000 0000 0000 0000 0000 12
        shadowCamera.invokePreviewCallback(label(size.width, size.height));
        TestBackend.waitFor(() -> !ScanFragment.TEXTOENCONTRADOS.isEmpty());

        AlertDialog popup = capture(scan);
        assertEquals("9400 1000 0000 0000 0000 0000 12", ((EditText) popup.findViewById(R.id.edttracking)).getText().toString());
        assertEquals("Ana Lopez", VLLClass.myName);
        String address = ((EditText) popup.findViewById(R.id.edtdirection)).getText().toString();
        assertTrue(address, address.startsWith("1200 MAIN ST APT 101"));
        popup.findViewById(R.id.btn_aceptar_popup).performClick();

        assertEquals("[Ana Lopez, 101, 10, 4, 9400 1000 0000 0000 0000 0000 12, 0]", java.util.Arrays.toString(lastPackage()));
        RecyclerView queue = fragment(PackagesFragment.DummyFragment.class).getView().findViewById(R.id.dummyfrag_scrollableview);
        assertEquals(1, queue.getAdapter().getItemCount());
    }

    /** The label picture (src/test/resources/packages/label.png) as the camera's NV21 preview buffer. */
    private static byte[] label(int width, int height) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.drawImage(ImageIO.read(PackagesTest.class.getResource("/packages/label.png")), 0, 0, null);
        byte[] nv21 = new byte[width * height * 3 / 2];
        image.getRaster().getDataElements(0, 0, width, height, nv21);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    @Test
    public void aLabelItCantReadIsLoggedByHandWithItsImgpackRow() throws Exception {
        activity.findViewById(R.id.cv_scanpackage).performClick();
        AlertDialog popup = capture(fragment(ScanFragment.class));
        choose(popup.findViewById(R.id.sp_searchable), "102");
        choose(popup.findViewById(R.id.sp_searchable2), "Other");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lyname).getVisibility());
        ((EditText) popup.findViewById(R.id.edtname)).setText("Front desk");
        popup.findViewById(R.id.btn_aceptar_popup).performClick();
        assertEquals("You must indicate the tracking number", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.edttracking)).setText("x77");
        popup.findViewById(R.id.btn_aceptar_popup).performClick();
        assertEquals("[Other: Front desk, 102, 0, 1, X77, 0]", java.util.Arrays.toString(lastPackage()));
        Cursor c = VLLClass.db2.rawQuery("SELECT userId, status FROM IMGPACK", null);
        assertEquals(1, c.getCount());
    }

    @Test
    public void sendingClearsTheQueueAndTheServerListsThePackagesAsPending() throws Exception {
        activity.findViewById(R.id.cv_scanpackage).performClick();
        ScanFragment scan = fragment(ScanFragment.class);
        VLLClass.unitId = "101";
        VLLClass.myName = "Ana Lopez";
        VLLClass.myUserID = "10";
        VLLClass.myCourier = "3";
        VLLClass.tracking = "1Z 999 AA1 01 2345 6784";
        scan.agregar();
        new VLLClass().iniciarproceso(25);
        PackagesFragment.DummyFragment list = fragment(PackagesFragment.DummyFragment.class);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.card_send).getVisibility());

        list.getView().findViewById(R.id.img_send).performClick();

        assertEquals(View.GONE, list.getView().findViewById(R.id.card_send).getVisibility());
        assertEquals("1", lastPackage()[5]);
        List<Map<String, String>> pending = server.store.select("packagespending",
                p -> "1Z 999 AA1 01 2345 6784".equals(p.get("trackingNumber")));
        assertEquals("Ana Lopez", pending.get(0).get("too"));
    }

    @Test
    public void deliveringTwoOfAUnitsThreePendingPackagesLeavesOne() throws Exception {
        activity.findViewById(R.id.cv_deliveredpackage).performClick();
        PackagesPendingFragment pend = fragment(PackagesPendingFragment.class);
        choose(pend.getView().findViewById(R.id.sp_searchable), "102");
        ListView list = pend.getView().findViewById(R.id.lvpend);
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.cbkseleccion).performClick();
        list.getChildAt(1).findViewById(R.id.cbkseleccion).performClick();
        choose(pend.getView().findViewById(R.id.sp_searchable2), "Bruno Diaz");
        pend.getView().findViewById(R.id.btn_delivered).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, server.store.select("packagespending", p -> "102".equals(p.get("unitID"))).size());
        assertEquals("Bruno Diaz", server.store.find("Deliveries", "packageIDs", "1,2").get("signatureName"));
        pend = fragment(PackagesPendingFragment.class);
        choose(pend.getView().findViewById(R.id.sp_searchable), "102");
        assertEquals(1, ((ListView) pend.getView().findViewById(R.id.lvpend)).getAdapter().getCount());
    }

    /** A package the server lists as pending for the unit (the store outlives each test). */
    private void pending(String unitID, String courierID) {
        server.store.insert("packagespending", "packageid", new HashMap<>(Map.of("unitID", unitID, "courierID", courierID,
                "trackingNumber", "T" + unitID + courierID, "fromm", "", "too", "", "userID", "0")));
    }

    @Test
    public void aRecycledPendingRowShowsItsOwnCourierLogo() throws Exception {
        pending("1", "3");
        pending("1", "15");
        activity.findViewById(R.id.cv_update).performClick();
        activity.findViewById(R.id.cv_deliveredpackage).performClick();
        PackagesPendingFragment pend = fragment(PackagesPendingFragment.class);
        choose(pend.getView().findViewById(R.id.sp_searchable), "Lobby");
        ListView list = pend.getView().findViewById(R.id.lvpend);
        View amazon = list.getAdapter().getView(1, null, list);
        View ups = list.getAdapter().getView(0, amazon, list);
        assertEquals(R.drawable.ic_ups, shadowOf(((ImageView) ups.findViewById(R.id.imgLogo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeskOfOneComplexListsOnlyThatComplexsUnitsForDelivery() throws Exception {
        server.store.insert("AccessCodes", null, new HashMap<>(Map.of("accessCode", "654321", "userID", "900",
                "complexID", "2", "levelID", "1")));
        pending("201", "1");
        SignInTest.typeCode("654321");
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment", DPackagesFragment.class.getName())).setup().get();
        activity.findViewById(R.id.cv_update).performClick();
        activity.findViewById(R.id.cv_deliveredpackage).performClick();
        SmartMaterialSpinner<String> units = fragment(PackagesPendingFragment.class).getView().findViewById(R.id.sp_searchable);
        assertEquals(Arrays.asList("Please select a unit…", "Tower B - 201"), units.getItem());
    }

    @Test
    public void aDeliveryPhotoComesFromTheSharedGalleryOrTheCameraWritesItsFile() throws Exception {
        activity.findViewById(R.id.cv_deliveredpackage).performClick();
        TestBackend.deviceApp(Intent.ACTION_PICK, "content");
        TestBackend.deviceApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // the system's permission screen
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName permissions = new ComponentName(packages.getPermissionControllerPackageName(), "Grant");
        shadowOf(packages).addActivityIfNotPresent(permissions);
        IntentFilter grant = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        grant.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packages).addIntentFilterForActivity(permissions, grant);
        View pend = fragment(PackagesPendingFragment.class).getView();
        pend.findViewById(R.id.btnUpload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnGallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // a picture with no file path the app can read (no provider answers for it) is still shown
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/999")));
        assertEquals(View.VISIBLE, pend.findViewById(R.id.imgphoto).getVisibility());

        // the camera permission is asked for, and granted while the photo options are shown
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        pend.findViewById(R.id.btnUpload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(VLLClass.ubicacionfoto)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // or asked for after the camera is picked, and granted on the system's screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        pend.findViewById(R.id.btnUpload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity();           // the permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int[] granted = new int[asked.requestedPermissions.length];     // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(VLLClass.ubicacionfoto)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void aDeliveryOfAPackageNoLongerPendingIsRefusedWithTheServersMessage() throws Exception {
        activity.findViewById(R.id.cv_deliveredpackage).performClick();
        PackagesPendingFragment pend = fragment(PackagesPendingFragment.class);
        choose(pend.getView().findViewById(R.id.sp_searchable), "201");
        ((ListView) pend.getView().findViewById(R.id.lvpend)).getChildAt(0).findViewById(R.id.cbkseleccion).performClick();
        choose(pend.getView().findViewById(R.id.sp_searchable2), "Celia Mora");
        // meanwhile another desk delivered it
        server.store.table("packagespending").removeIf(p -> "4".equals(p.get("packageid")));
        pend.getView().findViewById(R.id.btn_delivered).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Package 4 is not pending for this unit.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, VLLClass.lPend.size());
    }
}
