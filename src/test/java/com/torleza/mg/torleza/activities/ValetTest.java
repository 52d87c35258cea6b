/*
 * Robolectric tests of the valet screens against the test backend: check-in, the parked list with
 * check-out and edit, resident lookup by unit or licence, pending requests, logs, search, and the
 * landing buttons. These lists are cursor-backed, so row walks the adapter's cursor rather than
 * map items. Screens and assertions share VLLClass statics such as listaSpace, v_parkingSpace and
 * the myrs* cursors. Globals.restAPI and the edit/recheck flags are reset around each test so no
 * static from one test carries into the next.
 */
package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.util.VLLClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ValetTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Cleared both before the sign-in and after each test, so no value left by another test is
        // reused.
        Globals.restAPI = null;
        SignInTest.typeCode("123456");
        // These flags are static and outlive a test, so they are reset before any screen opens.
        VLLClass.v_edit = false;
        VLLClass.v_recheck = false;
    }

    @After
    public void tearDown() {
        Globals.restAPI = null;
    }

    private static MainActivity open(Class<?> fragment) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", fragment.getName())).setup().get();
    }

    /** The check-in screen once the server's spaces are in its picker. */
    private static MainActivity checkIn() throws Exception {
        MainActivity activity = open(CheckinVehicleFragment.class);
        // The picker holds more than one entry only once the backend's spaces have been added, and
        // checkIn returns only after that.
        TestBackend.waitFor(() -> ((Spinner) activity.findViewById(R.id.sp_searchable4)).getCount() > 1);
        return activity;
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The spinner position is taken from listaSpace.indexOf, so the picker and listaSpace must be
     * in the same order. The wait ends when the selection has reached v_parkingSpace.
     */
    private static void pick(MainActivity activity, String space) throws Exception {
        Spinner spinner = activity.findViewById(R.id.sp_searchable4);
        spinner.setSelection(VLLClass.listaSpace.indexOf(space), false);
        TestBackend.waitFor(() -> space.equals(VLLClass.v_parkingSpace));
    }

    /** The row of the list's cursor whose column has the value, or -1, once the list is filled. */
    private static int row(MainActivity activity, int list, String column, String value) throws Exception {
        TestBackend.waitFor(() -> activity.findViewById(list) != null && ((ListView) activity.findViewById(list)).getAdapter() != null);
        // The adapter's item is its cursor, so row rewinds and scans that shared cursor and leaves
        // it on the match or past the end. getColumnIndexOrThrow throws IllegalArgumentException
        // for a missing column.
        Cursor c = (Cursor) ((ListView) activity.findViewById(list)).getAdapter().getItem(0);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            if (value.equals(c.getString(c.getColumnIndexOrThrow(column)))) {
                return c.getPosition();
            }
        }
        return -1;
    }

    /**
     * populateItems is needed first so getChildAt returns the row view; the position is also
     * passed as the item id.
     */
    private static void click(MainActivity activity, int list, int position) {
        ListView lv = activity.findViewById(list);
        shadowOf(lv).populateItems();
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    private Map<String, String> stored(String table, String column, String value) {
        return server.store.find(table, column, value);
    }

    @Test
    public void aGuestCheckedInTakesItsSpaceAndIsListedAsParked() throws Exception {
        MainActivity activity = checkIn();
        // Takes the picker list's second entry as the space to park in.
        String space = VLLClass.listaSpace.get(1);
        type(activity, R.id.edtName, "Frank Hill");
        type(activity, R.id.edtLicense, "NEW777");
        type(activity, R.id.edtMobile, "5550177");
        type(activity, R.id.edtUnit, "102");
        type(activity, R.id.edtVehicle, "Audi A4 Green");
        pick(activity, space);
        activity.findViewById(R.id.btnSubmit).performClick();

        int parked = row(activity, R.id.lv_parked, "license", "NEW777");
        assertTrue(parked >= 0);
        // Column 1 of the shared check-in cursor must read "1" after the new vehicle is listed.
        assertEquals("1", VLLClass.myrsCheckInVehicles.getString(1));
        assertEquals(space, stored("ValetCheckIns", "license", "NEW777").get("parkingSpace"));
        // Reopening check-in reloads the spaces, and the one just taken must no longer be offered.
        checkIn();
        assertFalse(VLLClass.listaSpace.contains(space));
    }

    @Test
    public void checkingOutAGuestFreesItsSpace() throws Exception {
        MainActivity activity = open(ParkedVehiclesFragment.class);
        click(activity, R.id.lv_parked, row(activity, R.id.lv_parked, "license", "GST001"));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        options.findViewById(R.id.card_checkout).performClick();

        // Check-out completes asynchronously, so the test waits until the stored row reads parked
        // "0".
        TestBackend.waitFor(() -> "0".equals(stored("ValetCheckIns", "license", "GST001").get("parked")));
        assertEquals("0", stored("ValetCheckIns", "license", "GST001").get("parked"));
        checkIn();
        // "V-01" must be offered again once this guest is out.
        assertTrue(VLLClass.listaSpace.contains("V-01"));
    }

    @Test
    public void editingAGuestsCheckInChangesOnlyWhatWasChanged() throws Exception {
        MainActivity activity = open(ParkedVehiclesFragment.class);
        click(activity, R.id.lv_parked, row(activity, R.id.lv_parked, "license", "GST003"));
        // The edit card reopens check-in with this guest's data; it is used only once the picker
        // holds the spaces.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.card_edit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.sp_searchable4) != null
                && ((Spinner) activity.findViewById(R.id.sp_searchable4)).getCount() > 1);
        type(activity, R.id.edtMobile, "5550111");
        activity.findViewById(R.id.btnSubmit).performClick();

        Map<String, String> edited = stored("ValetCheckIns", "license", "GST003");
        assertEquals("5550111", edited.get("mobile"));
        // Joins five stored fields with "/" so that one assertion shows they all kept their
        // fixture values and only the mobile changed.
        assertEquals("3/V-03/201/Keys at the desk/Ford Focus Blue", edited.get("parkingSpaceID") + "/" + edited.get("parkingSpace")
                + "/" + edited.get("unit") + "/" + edited.get("note") + "/" + edited.get("vehicleInfo"));
    }

    @Test
    public void aGuestNeedsAMobileOrEmailAndAnEmptyLicenseIsRecordedAsNotAvailable() throws Exception {
        MainActivity activity = checkIn();
        type(activity, R.id.edtName, "No Plate");
        // With only a name, submit must store nothing (find gives null) and show an alert naming
        // "Mobile or Email".
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(null, stored("ValetCheckIns", "name", "No Plate"));
        assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString().contains("Mobile or Email"));

        type(activity, R.id.edtEmail, "noplate@mail.example");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Once an email is given the guest is stored, and the empty licence is saved as "Not
        // available".
        assertEquals("Not available", stored("ValetCheckIns", "name", "No Plate").get("license"));
    }

    @Test
    public void aResidentsVehicleFoundByUnitIsParkedAndSearchShowsIt() throws Exception {
        MainActivity activity = checkIn();
        type(activity, R.id.edtUnit, "101");
        // Searching by unit must fill the resident's name and turn the resident switch on.
        activity.findViewById(R.id.imgSearch).performClick();
        TestBackend.waitFor(() -> text(activity, R.id.edtName).equals("Ana Lopez"));
        assertTrue(((Switch) activity.findViewById(R.id.switchResidente)).isChecked());
        pick(activity, "P-101");
        activity.findViewById(R.id.btnSubmit).performClick();

        Map<String, String> vehicle = stored("val_Vehicles", "license", "ABC123");
        assertEquals("P-101", vehicle.get("parkingSpace"));
        // Parking a resident's vehicle must record a non-empty timeIn.
        assertFalse(vehicle.get("timeIn").isEmpty());

        MainActivity search = open(SearchValetFragment.class);
        type(search, R.id.edtxtbusqueda, "Lopez");
        TestBackend.waitFor(() -> ((ListView) search.findViewById(R.id.lv_vehicles)).getAdapter() != null);
        search.findViewById(R.id.imb_search).performClick();
        // Searching "Lopez" narrows the cursor to one vehicle, and its "Parked" column must read
        // "Parked".
        assertEquals(1, VLLClass.myrsVehicles.getCount());
        assertEquals(0, row(search, R.id.lv_vehicles, "Parked", "Parked"));
    }

    @Test
    public void aResidentsVehicleFoundByLicenseIsChosenAmongTheMatchesAndParked() throws Exception {
        MainActivity activity = checkIn();
        // The resident switch is turned on by hand, because this lookup goes by licence rather
        // than by unit.
        activity.findViewById(R.id.switchResidente).performClick();
        type(activity, R.id.edtLicense, "FOR201");
        activity.findViewById(R.id.imgSearch).performClick();
        // Several matches come back in a dialog, and the test waits for it.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView matches = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvresult);
        shadowOf(matches).populateItems();
        // The last match is picked; column 6 of the cursor is checked to hold "FOR201", so the
        // click lands on the intended row.
        int position = VLLClass.myrsVehicles.getCount() - 1;
        assertTrue(VLLClass.myrsVehicles.moveToPosition(position) && "FOR201".equals(VLLClass.myrsVehicles.getString(6)));
        matches.performItemClick(matches.getChildAt(position), position, position);
        assertEquals("Celia Mora", text(activity, R.id.edtName));
        pick(activity, "P-201");
        activity.findViewById(R.id.btnSubmit).performClick();

        assertEquals("P-201", stored("val_Vehicles", "license", "FOR201").get("parkingSpace"));
    }

    @Test
    public void aPendingRequestOpensTheRecheckWithItsVehicle() throws Exception {
        MainActivity activity = open(PendingValetRequestsFragment.class);
        // A resident's request is expected to fill the form and set the resident switch; the
        // guest's request below fills the mobile and sets the guest switch.
        click(activity, R.id.lv_pending, row(activity, R.id.lv_pending, "license", "XYZ789"));
        TestBackend.waitFor(() -> activity.findViewById(R.id.edtName) != null);
        assertEquals("Bruno Diaz", text(activity, R.id.edtName));
        assertEquals("102", text(activity, R.id.edtUnit));
        assertTrue(((Switch) activity.findViewById(R.id.switchResidente)).isChecked());

        MainActivity guest = open(PendingValetRequestsFragment.class);
        click(guest, R.id.lv_pending, row(guest, R.id.lv_pending, "license", "GST001"));
        TestBackend.waitFor(() -> guest.findViewById(R.id.edtName) != null);
        assertEquals("Diego Ruiz", text(guest, R.id.edtName));
        assertEquals("5550199", text(guest, R.id.edtMobile));
        assertTrue(((Switch) guest.findViewById(R.id.switchGuest)).isChecked());
    }

    @Test
    public void theLogsListTheRequestsAndTheirSearchNarrowsThem() throws Exception {
        MainActivity activity = open(ValetLogs.class);
        // lydatos being shown marks the logs as loaded.
        TestBackend.waitFor(() -> activity.findViewById(R.id.lydatos).isShown());
        assertEquals(2, VLLClass.myrsPendingValetRequests.getCount());
        // Column 24 of the first row holds the status. If moveToFirst fails the value is "", so
        // the assertion fails instead of the read throwing.
        assertEquals("PENDING", VLLClass.myrsPendingValetRequests.moveToFirst() ? VLLClass.myrsPendingValetRequests.getString(24) : "");
        type(activity, R.id.edtxtbusqueda, "Honda");
        activity.findViewById(R.id.imb_search).performClick();
        // The search "Honda" narrows the shared cursor to a single row.
        assertEquals(1, VLLClass.myrsPendingValetRequests.getCount());
    }

    @Test
    public void aRecycledLogRowShowsItsOwnStatusColourAndUnitLabel() throws Exception {
        MainActivity activity = open(ValetLogs.class);
        TestBackend.waitFor(() -> activity.findViewById(R.id.lydatos).isShown());
        ListView list = activity.findViewById(R.id.lv_pending);
        // Row 1's view is built first and passed as convertView for row 0, so the adapter must
        // reset the status colour and unit label instead of keeping row 1's. The pending row must
        // be red (#FF0000) with its unit shown.
        View other = list.getAdapter().getView(1, null, list);
        View pending = list.getAdapter().getView(0, other, list);
        assertEquals(Color.parseColor("#FF0000"), ((TextView) pending.findViewById(R.id.txtStatus)).getCurrentTextColor());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.txt_Unit).getVisibility());
    }

    @Test
    public void theValetLandingLeadsToEachValetScreen() throws Exception {
        // Buttons and screens are paired by index.
        int[] buttons = {R.id.btnCheck, R.id.btnPR, R.id.btnLogs, R.id.btnGuest, R.id.btnSearch};
        Class<?>[] screens = {CheckinVehicleFragment.class, PendingValetRequestsFragment.class, ValetLogs.class,
                ParkedVehiclesFragment.class, SearchValetFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh activity for each button, because a click replaces the landing screen.
            MainActivity activity = open(ValetFragment.class);
            activity.findViewById(buttons[i]).performClick();
            Class<?> screen = screens[i];
            // isInstance ends the wait, and the assertEquals on getClass rejects subclasses.
            TestBackend.waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)));
            assertEquals(screen, activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getClass());
        }
    }
}
