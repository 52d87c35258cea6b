package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.core.NativeWrapper;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicField;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.util.VLLClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The visitors screen's "Scan ID": MainActivity and the document reader. */
@RunWith(RobolectricTestRunner.class)
public class IdScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SignInTest.typeCode("123456");
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
        // a fresh reader, engine not licensed
        set(DocumentReader.class, null, "mInstance", null);
        if (NativeWrapper.getNativeWrapper() != null)
            set(NativeWrapper.class, NativeWrapper.getNativeWrapper(), "licensed", false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        VLLClass.ScanVisitor = "0";
    }

    /** "Scan ID" on the visitors screen; the activity it starts. */
    private static MainActivity scanID() {
        MainActivity visitors = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment", VisitorsFragment.class.getName())).setup().get();
        visitors.findViewById(R.id.cv_visitorlookup).performClick();
        Intent next = shadowOf(visitors).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void withoutALicenceTheRefusalIsShownOnVisitors() throws Exception {
        MainActivity activity = scanID();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).startsWith("License is not valid"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof VisitorsFragment);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void behindTheLicenceAFinishedDocumentFillsTheRegistration() throws Exception {
        // the state an accepted licence leaves
        DocumentReader reader = DocumentReader.Instance();
        Method engine = DocumentReader.class.getDeclaredMethod("checkNativeWrapper", Context.class);
        engine.setAccessible(true);
        engine.invoke(reader, app);
        set(NativeWrapper.class, NativeWrapper.getNativeWrapper(), "licensed", true);
        Field response = DocumentReader.class.getDeclaredField("initializationResponse");
        response.setAccessible(true);
        set(response.getType(), response.get(reader), "status", true);

        MainActivity activity = scanID();
        assertEquals(CameraPermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the scanner finishes a document (action 1)
        DocumentReaderResults results = DocumentReaderResults.fromJson(new JSONObject("{textResult:{fields:["
                + "{fieldType:9,values:[{value:'ANA'}]},{fieldType:8,values:[{value:'LOPEZ'}]},{fieldType:2,values:[{value:'D12-3456'}]}]}}"));
        DocumentReaderGraphicField portrait = new DocumentReaderGraphicField();
        portrait.fieldType = 201;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        portrait.imageBytes = png.toByteArray();
        results.graphicFields.add(portrait);
        Method notify = DocumentReader.class.getDeclaredMethod("notifyClient", int.class, DocumentReaderResults.class, DocumentReaderException.class);
        notify.setAccessible(true);
        notify.invoke(reader, 1, results, null);
        TestBackend.waitFor(() -> true);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof RegisterVisitorFragment);
        assertEquals("ANA", text(activity.findViewById(R.id.edtName)));
        assertEquals("LOPEZ", text(activity.findViewById(R.id.edtLastName)));
        assertEquals("**********3456", text(activity.findViewById(R.id.edtLicence)));
        assertTrue(VLLClass.tienefoto);
        assertEquals("Api", VLLClass.origenfoto);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
