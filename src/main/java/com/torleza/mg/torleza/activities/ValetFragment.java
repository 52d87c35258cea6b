/*
 * Builds the valet landing screen. It points the shared VLLClass at this activity, marks itself as
 * the active module, labels five buttons and wires each one to swap its screen into the main
 * content frame. Every click goes through replaceFragment, which reuses a screen the fragment
 * manager still holds under that tag before creating a new one.
 */
package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The valet landing screen (the dashboard menu's "valetservices" target): the bar of buttons the
 * valet screens share, each opening its screen.
 */
public class ValetFragment extends Fragment {

    private VLLClass myVLLClass = new VLLClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // miact is static in VLLClass, so this sets the activity that every VLLClass instance uses
        // for alerts, toasts and processes.
        myVLLClass.miact = getActivity();
        View view = inflater.inflate(R.layout.fragment_valet, container, false);
        VLLClass.ModuloActivo = "ValetFragment";

        Button btnCheck = view.findViewById(R.id.btnCheck);
        Button btnPR = view.findViewById(R.id.btnPR);
        Button btnLogs = view.findViewById(R.id.btnLogs);
        Button btnGuest = view.findViewById(R.id.btnGuest);
        Button btnSearch = view.findViewById(R.id.btnSearch);

        btnCheck.setText("VEHICLE CHECK-IN");
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v_edit is a VLLClass static, so the check-in screen that opens next sees it as
                // false.
                VLLClass.v_edit = false;
                replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
            }
        });
        btnPR.setText("PENDING REQUESTS");
        btnPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(PendingValetRequestsFragment.class.getName(), "PendingValetRequestsFragment");
            }
        });
        btnLogs.setText("LOGS");
        btnLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ValetLogs.class.getName(), "ValetLogs");
            }
        });
        btnGuest.setText("GUESTS VEHICLES");
        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ParkedVehiclesFragment.class.getName(), "ParkedVehiclesFragment");
            }
        });
        btnSearch.setText("SEARCH");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(SearchValetFragment.class.getName(), "SearchValetFragment");
            }
        });
        return view;
    }

    /**
     * getActivity() is used without a check, so this must run while the fragment is attached, as
     * it is during a click.
     */
    private void replaceFragment(String fragmentName, String fragmentTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A fragment still registered under the tag is reused and keeps its state; otherwise a new
        // one is created from the class name.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(getActivity(), fragmentName);
        }
        // Replacing with the tag registers the screen under it, so the lookup above finds it next
        // time; no back-stack entry is added.
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment, fragmentTag).commit();
    }
}
