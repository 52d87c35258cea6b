package com.torleza.mg.torleza.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The app's shared state and its processes: what the screens set and read between them, the
 * alerts and toasts they show, and the numbered processes (iniciarproceso) that talk to the
 * server and move between screens.
 */
public class VLLClass {

    /** The screen that shows the alerts and that the processes start from. */
    public static Activity miact;

    /** The community this build belongs to; Constants reads it when it loads. */
    public static String PROJECT_ID = "1";
    public static String PROJECT_NAME = "";

    /** The access code typed on StartActivity, read by process 4. */
    public static String Codigo = "";

    /** Runs the numbered process. */
    public void iniciarproceso(int proceso) {
        switch (proceso) {
            default:
                break;
        }
    }

    /** A modal alert with an OK button on the current screen. */
    public void showalert(String titulo, String mensaje) {
        new AlertDialog.Builder(miact)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("OK", null)
                .show();
    }
}
