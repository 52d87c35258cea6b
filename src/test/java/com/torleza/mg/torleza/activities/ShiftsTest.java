/*
 * Robolectric tests drive the shift-note, message and contacts screens of MainActivity against a
 * local test backend. Before each test, setUp starts that backend and signs in through
 * SignInTest.typeCode, so every test opens MainActivity already signed in. open chooses the first
 * screen by passing a fragment class name as the "fragment" extra. Each test acts through view
 * clicks and dialogs, then checks two things: what the lists show, read through row, and what the
 * backend's store holds. Static fields of VLLClass carry state from the screens to the assertions.
 */
package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.TestBackend;
import com.torleza.mg.torleza.util.VLLClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShiftsTest {

    /**
     * Handle to the running backend, so tests can seed rows in its store and read them back
     * without going through the app.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the sign-in, because the sign-in click sends the code
        // to it.
        server = TestBackend.start();
        SignInTest.typeCode("123456");
    }

    /**
     * MainActivity picks its starting screen from the "fragment" extra. setup() takes it through
     * create, start and resume, so the fragment's views exist when this returns.
     */
    private static MainActivity open(Class<?> fragment) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", fragment.getName())).setup().get();
    }

    /** The row of the list whose key has the value, or -1. */
    private static int row(MainActivity activity, int list, String key, String value) throws Exception {
        // The list and its adapter appear only after the fragment has loaded its data, so row
        // waits for both. Each adapter item is cast to a Map, so row fits only map-backed lists.
        // value.equals(...) treats a missing key as no match instead of throwing. The first
        // matching position wins.
        TestBackend.waitFor(() -> activity.findViewById(list) != null
                && ((ListView) activity.findViewById(list)).getAdapter() != null);
        Adapter adapter = ((ListView) activity.findViewById(list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (value.equals(((Map<?, ?>) adapter.getItem(i)).get(key))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not on screen.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewNoteIsListedWithItsDetailUntilItIsDeleted() throws Exception {
        MainActivity activity = open(ShiftNoteFragment.class);
        assertTrue(row(activity, R.id.lv_shifts, "subject", "Elevator B out of service") >= 0);
        // The seeded "Fire drill" note is past its expiry, so the list must filter it out.
        assertEquals(-1, row(activity, R.id.lv_shifts, "subject", "Fire drill"));   // expired

        // The new-note form opens asynchronously, so the test waits for its add-department button
        // before clicking it.
        activity.findViewById(R.id.btn_newshift).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.btnadddep) != null);
        activity.findViewById(R.id.btnadddep).performClick();
        AlertDialog departments = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = departments.findViewById(R.id.lvdepartments);
        // populateItems lays out the dialog's rows; without it getChildAt returns null and the
        // checkbox click cannot happen.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.cbkseleccion).performClick();   // Security
        // Cancel only closes the picker; the Security choice survives, as the To field shows next.
        departments.findViewById(R.id.btnCancel).performClick();
        assertEquals("Security", text(activity, R.id.edtto));
        ((EditText) activity.findViewById(R.id.edtnote)).setText("Lobby door\nThe lobby door sticks & squeaks.");
        activity.findViewById(R.id.checkBox).performClick();   // never expires
        // The first line of the typed text becomes the note's subject, and the following line
        // becomes its body.
        activity.findViewById(R.id.btn_reply).performClick();

        int added = row(activity, R.id.lv_shifts, "subject", "Lobby door");
        assertTrue(added >= 0);
        Map<String, String> stored = server.store.find("ShiftNotes", "subject", "Lobby door");
        // Choosing Security is expected to store departments "502". The never-expires checkbox
        // stores the same expires value the "Gate page" test seeds by hand.
        assertEquals("502", stored.get("departments"));
        assertEquals("500001010000", stored.get("expires"));

        // Clicking the new row opens its detail; the delete button shows that the detail screen is
        // up.
        shadowOf((ListView) activity.findViewById(R.id.lv_shifts)).performItemClick(added);
        TestBackend.waitFor(() -> activity.findViewById(R.id.btn_delete) != null);
        assertEquals("Carla Desk", text(activity, R.id.txt_from));
        // The detail body shows the subject line first, so [1] takes the body line; it throws if
        // the body has no newline. The "&" must come back unescaped.
        assertEquals("The lobby door sticks & squeaks.", text(activity, R.id.txt_body).split("\n")[1]);
        activity.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation, and only the positive button goes through with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new-note button reappearing means the list screen is back and has reloaded without
        // the note.
        TestBackend.waitFor(() -> activity.findViewById(R.id.btn_newshift) != null);
        assertEquals(-1, row(activity, R.id.lv_shifts, "subject", "Lobby door"));
    }

    @Test
    public void aNoteThatExpiredLeavesTheList() throws Exception {
        MainActivity activity = open(ShiftNoteFragment.class);
        activity.findViewById(R.id.btn_newshift).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.btnadddep) != null);
        // The department is marked straight in the shared list, and the sender's department is set
        // directly, instead of using the picker dialog.
        VLLClass.ldepartamentos.get(0).put("marcabox", true);
        VLLClass.myDepartamento = "Front Desk";
        ((EditText) activity.findViewById(R.id.edtnote)).setText("Old delivery");
        ((EditText) activity.findViewById(R.id.edt_dateblock)).setText("01/31/2021");
        activity.findViewById(R.id.btn_reply).performClick();
        // The date is typed as month/day/year and stored as year, month, day, then 2359 for the
        // end of that day: "01/31/2021" becomes "202101312359". That moment is in the past, so the
        // note is expected to be absent from the list.
        assertEquals("202101312359", server.store.find("ShiftNotes", "subject", "Old delivery").get("expires"));
        assertEquals(-1, row(activity, R.id.lv_shifts, "subject", "Old delivery"));
    }

    @Test
    public void aNoteThatOnlyNamesTheLinkKeywordOpensItsDetail() throws Exception {
        // Seeds a note whose text contains "openURL=" with nothing after it, so opening it must
        // show the detail rather than a browser. Map.of is immutable, so it is copied into a
        // HashMap before going into the store.
        server.store.insert("ShiftNotes", "shiftNoteID", new HashMap<>(Map.of("fromUserID", "900",
                "date", "2024-05-03 09:00", "subject", "Gate page", "note", "Gate page: the openURL= field is blank.",
                "expires", "500001010000", "departments", "501")));
        MainActivity activity = open(ShiftNoteFragment.class);
        shadowOf((ListView) activity.findViewById(R.id.lv_shifts)).performItemClick(row(activity, R.id.lv_shifts, "subject", "Gate page"));
        TestBackend.waitFor(() -> activity.findViewById(R.id.btn_reply) != null);
        assertEquals("Gate page: the openURL= field is blank.", text(activity, R.id.txt_body));
    }

    @Test
    public void aNoteOpensItsLinkInTheBrowserOrRepliesToItsWriter() throws Exception {
        MainActivity activity = open(ShiftNoteFragment.class);
        shadowOf((ListView) activity.findViewById(R.id.lv_shifts)).performItemClick(row(activity, R.id.lv_shifts, "subject", "Pool rules"));
        // The "Pool rules" fixture note carries a link. Opening it is expected to show the
        // fragment tagged "Browser", with VLLClass.Target set to PROJECT_URL plus the page path.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Browser") != null);
        assertEquals(VLLClass.PROJECT_URL + "interfaces/concierge_portal/poolRules.aspx", VLLClass.Target);

        // A fresh activity, so the second half starts from the list rather than from the browser
        // screen.
        MainActivity again = open(ShiftNoteFragment.class);
        shadowOf((ListView) again.findViewById(R.id.lv_shifts)).performItemClick(row(again, R.id.lv_shifts, "subject", "Elevator B out of service"));
        TestBackend.waitFor(() -> again.findViewById(R.id.btn_reply) != null);
        again.findViewById(R.id.btn_reply).performClick();
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Carla Desk", ((TextView) reply.findViewById(R.id.txtto)).getText().toString());
        ((EditText) reply.findViewById(R.id.txtmessage)).setText("Fixed on Thursday.");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> sent = server.store.find("Messages", "body", "Fixed on Thursday.");
        // The reply is stored in Messages, addressed to the note's writer, user id 900, with "Re:
        // " before the note's subject.
        assertEquals("900", sent.get("toUserID"));
        assertEquals("Re: Elevator B out of service", sent.get("subject"));
    }

    @Test
    public void aReplyReachesTheServerAndTheSendersList() throws Exception {
        MainActivity activity = open(MessageFragment.class);
        int question = row(activity, R.id.lv_messages, "subject", "Package question");
        // VLLClass.TotMsj must equal the number of rows the messages list shows.
        assertEquals(((ListView) activity.findViewById(R.id.lv_messages)).getAdapter().getCount(), (int) VLLClass.TotMsj);

        shadowOf((ListView) activity.findViewById(R.id.lv_messages)).performItemClick(question);
        TestBackend.waitFor(() -> activity.findViewById(R.id.btn_reply) != null);
        assertEquals("Ana Lopez", text(activity, R.id.txt_from));
        activity.findViewById(R.id.btn_reply).performClick();
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reply.findViewById(R.id.txtmessage)).setText("Yes, it is at the desk.");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // successSendMessage "1" is the flag showing the server accepted the reply.
        assertEquals("1", VLLClass.successSendMessage);

        // Reads user 10's message list over HTTP straight from the backend, bypassing the app. A
        // Scanner delimited by "\\A" returns the whole stream as one token, which must contain the
        // reply with its "Re: " subject.
        String anasList = new java.util.Scanner(new java.net.URL(server.base
                + "modules/messaging/getMessages.aspx?userID=10").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(anasList.contains("subject=\"Re: Package question\" body=\"Yes, it is at the desk.\""));
    }

    @Test
    public void theContactsScreenBuildsItsButtonsFromTheMenuAndDials() {
        // Titulo is set before opening, so it selects which contacts entry the screen builds its
        // buttons from.
        VLLClass.Titulo = "Contacts";
        MainActivity activity = open(ContactsManager.class);
        assertEquals("House Rules", text(activity, R.id.txtCall1));
        assertEquals("Email", text(activity, R.id.txtCall2));
        assertEquals("\uf0e0", text(activity, R.id.txtfont4));
        assertEquals("Front Desk", text(activity, R.id.txtCall));
        // Registers the dial and sendto actions for their schemes with the test device before the
        // clicks that start those intents.
        TestBackend.deviceApp(Intent.ACTION_DIAL, "tel");
        TestBackend.deviceApp(Intent.ACTION_SENDTO, "mailto");
        activity.findViewById(R.id.txtfont5).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number is compared after trim(), so whitespace around it in the tel data
        // does not matter.
        assertEquals("5550100", dial.getData().getSchemeSpecificPart().trim());

        activity.findViewById(R.id.txtfont4).performClick();
        assertEquals("mailto:desk@torleza.example", shadowOf(activity).getNextStartedActivity().getDataString());

        VLLClass.Titulo = "Security";
        MainActivity security = open(ContactsManager.class);
        // The Security entry hides the second button row.
        assertEquals(View.GONE, security.findViewById(R.id.lybutton2).getVisibility());
    }
}
