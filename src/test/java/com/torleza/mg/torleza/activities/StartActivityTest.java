/*
 * Tests the sign-in screen's own checks without starting a backend: each code field holds one
 * character, and an empty or five-digit code is refused with its own alert. alertMessage reads the
 * text of the latest dialog shown.
 */
package com.torleza.mg.torleza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torleza.mg.torleza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The ids of the six code fields, in the order the code is typed.
     */
    private final int[] fields = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5, R.id.edt6};

    @Test
    public void showsSixOneCharacterFieldsAndTheButton() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int id : fields) {
            EditText field = activity.findViewById(id);
            // Typing two characters must leave one, so each field is capped at a single character.
            field.setText("AB");
            assertEquals(1, field.getText().length());
        }
        assertNotNull((Button) activity.findViewById(R.id.con_button));
    }

    @Test
    public void refusesAnEmptyOrShortCode() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With every field empty, the button is expected to raise "Please enter a Code!".
        activity.findViewById(R.id.con_button).performClick();
        assertEquals("Please enter a Code!", alertMessage());

        // Fills only the first five fields, with 1 to 5, leaving the sixth empty to trigger the
        // length message.
        for (int i = 0; i < 5; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(String.valueOf(i + 1));
        }
        activity.findViewById(R.id.con_button).performClick();
        assertEquals("The code must have 6 digits!", alertMessage());
    }

    private static String alertMessage() {
        // Throws NullPointerException if no dialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
