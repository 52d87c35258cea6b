/*
 * Minimal tab page whose whole view is one TextView created in code, filled from the "text"
 * argument and later overwritten through myUpdatePageTitle.
 */
package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentTab extends Fragment {
    TextView txt;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        txt = new TextView(getActivity());
        txt.setText(getArguments().getString("text"));
        return txt;

    }
    /**
     * Works only after onCreateView has created txt.
     */
    public void myUpdatePageTitle(String texto){
        txt.setText(texto);
    }
}
