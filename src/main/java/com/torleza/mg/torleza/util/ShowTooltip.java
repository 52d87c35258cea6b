/*
 * Static helper that takes a context, a view and a text and returns without acting on them.
 */
package com.torleza.mg.torleza.util;

import android.content.Context;
import android.view.View;

public class ShowTooltip {
    public static  void showTooltip(Context context, View v, String texto){
    }
}
