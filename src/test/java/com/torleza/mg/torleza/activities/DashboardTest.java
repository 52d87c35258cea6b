package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.util.VLLClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static MainActivity signIn() {
        StartActivity start = SignInTest.typeCode("123456");
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    @Test
    public void theDashboardShowsTheServersMenuAndATileOpensItsScreen() {
        MainActivity activity = signIn();
        assertTrue(shown(activity) instanceof DashboardFragment2);
        assertEquals("VISITORS", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        assertEquals("CONTACTS", ((TextView) activity.findViewById(R.id.textView6)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton8).getVisibility());

        activity.findViewById(R.id.imageButton5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageFragment);
    }

    @Test
    public void theReservationsTileOpensItsPageInTheBrowser() throws Exception {
        // a new client keeps its cookies in this test's CookieManager, which the browser screen reads
        com.torleza.mg.torleza.data.Globals.restAPI = null;
        MainActivity activity = signIn();
        assertEquals("RESERVATIONS", ((TextView) activity.findViewById(R.id.textView7)).getText().toString());
        activity.findViewById(R.id.imageButton7).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(browserPage(activity).contains("Carla Desk"));
    }

    @Test
    public void anExternalTileOpensItsOwnAddressInTheBrowserApp() throws Exception {
        TestBackend.deviceApp(Intent.ACTION_VIEW, "https");
        Map<String, String> item = TestBackend.start().store.find("Menu", "itemID", "7");
        Map<String, String> given = new HashMap<>(item);
        item.put("type", "4");
        item.put("target", "https://example.org/rules");
        MainActivity activity;
        try {
            activity = signIn();
        } finally {
            item.putAll(given);
        }
        activity.findViewById(R.id.imageButton7).performClick();
        assertEquals("https://example.org/rules", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The page the browser screen shows, fetched as its WebView does; it must answer 200. */
    private static String browserPage(MainActivity activity) throws Exception {
        String address = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(address).openConnection();
        // the browser screen sends the session's cookies, as a WebView does
        page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(address));
        assertEquals(200, page.getResponseCode());
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theSecondStyleLaysTheTilesOutInRowsOfTwo() {
        signIn();
        try {
            VLLClass.dashboard = "2";
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButton2).getVisibility());
            assertEquals(R.id.fila1, ((View) activity.findViewById(R.id.imageButton2).getParent().getParent()).getId());
        } finally {
            VLLClass.dashboard = "0";
        }
    }

    @Test
    public void logOffReturnsToTheCodeScreen() {
        MainActivity activity = signIn();
        activity.findViewById(R.id.imageButton8).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(VLLClass.Salir);
    }

    @Test
    public void aDashboardSettingOtherThanTheStylesOpensTheTileDashboardWithItsValetBadge() throws Exception {
        Map<String, String> setting = TestBackend.start().store.find("Settings", "name", "dashboard");
        setting.put("value", "3");
        MainActivity activity;
        try {
            activity = signIn();
        } finally {
            setting.put("value", "0");
        }
        assertEquals("Carla Desk", ((TextView) activity.findViewById(R.id.textPackage2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyvalet).getVisibility());
        // the pending valet requests are counted every TIEMPO seconds
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(VLLClass.TIEMPO));
        TestBackend.waitFor(() -> activity.findViewById(R.id.lyCount).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtCount)).getText().toString());

        DashboardFragment dashboard = (DashboardFragment) shown(activity);
        VLLClass.deviceID = "";
        dashboard.updateDeviceInVLLDB();
        TestBackend.waitFor(() -> VLLClass.deviceID.startsWith("T"));
        assertTrue(VLLClass.deviceID.startsWith("T"));

        activity.findViewById(R.id.cvsupport).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SupportFragment);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cv_reports).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(browserPage(home).contains("Carla Desk"));
    }
}
