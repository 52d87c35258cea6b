/*
 * Tests the six-field access-code sign-in against the test backend. A known code must open
 * MainActivity and fill VLLClass with the project, user, menu and resource texts. An unknown code
 * must show the server's message and start nothing. typeCode is also the sign-in step for the
 * other test classes' setUp.
 */
package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // The returned server is not needed, because these tests check only the app's state and
        // its dialogs.
        TestBackend.start();
    }

    /**
     * Puts one character of the code into each of the six fields, in order, then presses the
     * button. A code shorter than six characters makes substring throw
     * StringIndexOutOfBoundsException; characters past the sixth are ignored. The activity is
     * returned so callers can inspect its dialogs and started intents.
     */
    static StartActivity typeCode(String code) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int[] fields = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5, R.id.edt6};
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        activity.findViewById(R.id.con_button).performClick();
        return activity;
    }

    @Test
    public void aKnownCodeSignsInAndOpensTheMainScreen() {
        StartActivity activity = typeCode("123456");
        // getNextStartedActivity returns the intent the sign-in started, or null if there was
        // none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Torleza Towers", VLLClass.PROJECT_NAME);
        assertEquals("Carla Desk", VLLClass.UserNameUserID);
        assertEquals("Visitors", VLLClass.lmenu.get(0).get("Caption"));
        // Sign-in loads the resource texts: key "4109" must give the same text that VisitorsTest
        // expects for an expired pass.
        assertEquals("The pass has expired", new VLLClass().consultaresource("4109"));
    }

    @Test
    public void anUnknownCodeIsRefusedWithTheServersMessage() {
        StartActivity activity = typeCode("999999");
        // An AlertDialog's message text lives in android.R.id.message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The access code is not valid.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
