/*
 * Builds the support screen: it inflates its layout, marks itself as the active module in the
 * shared VLLClass state, and shows the project name, the signed-in user and the user's unit.
 */
package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The support screen of the dashboard's support tile: who is signed in, where.
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // VLLClass processes branch on this shared static to tell which screen is showing.
        VLLClass.ModuloActivo = "SupportFragment";
        ((TextView) view.findViewById(R.id.txtsupport)).setText(
                VLLClass.PROJECT_NAME + "\n" + VLLClass.UserNameUserID + " - " + VLLClass.Userunit);
        return view;
    }
}
