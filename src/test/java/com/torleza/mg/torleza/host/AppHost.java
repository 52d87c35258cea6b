package com.torleza.mg.torleza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.activities.MainActivity;
import com.torleza.mg.torleza.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The app's host here: Robolectric builds and sets up the launcher, StartActivity, as the
 * platform would, with the replacement backend (stubs/java/backend) running on this machine, and
 * this prints what the screen shows. -Dcode=XXXXXX types an access code and presses the button;
 * -Dtap=Caption[,Caption...] then taps, one after the other, what shows each caption (a dashboard
 * tile, a card, a list's row, a dialog's button); a step name=text types into the field with that
 * id or picks that item in the picker, @id taps the view with that id. -Dsetting=name=value sets a server setting first. Run by
 * the README's start command (mvn test -Dtest=AppHost); the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.out.println("replacement backend at " + server.base);
        // -Dsetting=name=value[,name=value...] changes the server's settings before the start
        for (String setting : System.getProperty("setting", "").split(",")) {
            String[] entry = setting.split("=", 2);
            if (entry.length == 2) {
                server.store.find("Settings", "name", entry[0].trim()).put("value", entry[1]);
            }
        }
        // the person at the desk allows the camera when asked
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // as on a device, starting an activity the manifest doesn't declare fails
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        printScreen(activity);
        String code = System.getProperty("code", "");
        if (code.isEmpty()) {
            push();
            return;
        }
        int[] fields = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4, R.id.edt5, R.id.edt6};
        for (int i = 0; i < fields.length && i < code.length(); i++) {
            ((EditText) activity.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        activity.findViewById(R.id.con_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            printScreen(activity);
            return;
        }
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        printScreen(activity);
        String tap = System.getProperty("tap", "");
        for (String caption : tap.isEmpty() ? new String[0] : tap.split(",")) {
            // the open dialog (a row's options, a list of matches) takes the taps while it shows
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            if (caption.contains("=")) {
                // field=text types into the field with that id; picker=item picks that item
                String[] entry = caption.split("=", 2);
                View field = byId(screen, entry[0].trim());
                if (field instanceof android.widget.Spinner) {
                    android.widget.Spinner picker = (android.widget.Spinner) field;
                    for (int i = 0; i < picker.getCount(); i++) {
                        if (entry[1].equals(String.valueOf(picker.getItemAtPosition(i)))) {
                            picker.setSelection(i);
                        }
                    }
                } else {
                    ((TextView) field).setText(entry[1]);
                }
                settle();
                continue;
            }
            org.robolectric.shadows.ShadowAlertDialog.reset();
            // @id taps the view with that id (an icon with no caption)
            View tile = caption.trim().startsWith("@") ? byId(screen, caption.trim().substring(1)) : find(screen, caption.trim());
            View target = tile;
            while (target != null && !target.isClickable() && !(target.getParent() instanceof android.widget.AdapterView)) {
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            if (target != null && target.getParent() instanceof android.widget.AdapterView) {
                // a list's row
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                // a dashboard tile's caption sits beside its button
                (target != null ? target : ((ViewGroup) tile.getParent()).getChildAt(0)).performClick();
            }
            settle();
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                    // background work (the reader's initialisation) answers on the main looper
                    for (int i = 0; i < 250 && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
            printScreen(activity);
        }
        push();
    }

    /**
     * -Dpush="module|text" (title -DpushTitle, default "Torleza") hands that push message to the
     * app's MyFirebaseMessagingService the way the platform would, prints the notification it
     * posts, then taps it and prints the screen that opens.
     */
    private static void push() throws Exception {
        String body = System.getProperty("push", "");
        if (body.isEmpty()) {
            return;
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", System.getProperty("pushTitle", "Torleza")).putExtra("body", body);
        Robolectric.buildService(com.torleza.mg.torleza.activities.MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("[notification on channel " + n.getChannelId() + "] " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            // tapped: the platform starts its intent (an undeclared activity fails here too)
            n.contentIntent.send();
            Intent tapped = shadowOf(app).getNextStartedActivity();
            Activity opened = Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            printScreen(opened);
        }
    }

    /** The view of the screen with the id of that name. */
    private static View byId(View screen, String name) {
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getContext().getPackageName()));
    }

    /** Runs the main looper a while: answers of the server arrive there. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The visible TextView that shows the text; a list's rows are laid out first. */
    private static View find(View view, String text) {
        if (view instanceof android.widget.ListView) {
            shadowOf((android.widget.ListView) view).populateItems();
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void printScreen(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowToast.reset();
        }
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("[alert]");
            print(alert.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "[page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof EditText) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + "[field " + name + ": \"" + ((EditText) view).getText() + "\"]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
