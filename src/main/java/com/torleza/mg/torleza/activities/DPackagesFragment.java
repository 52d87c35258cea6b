/*
 * Shows a package menu of three cards: scanning, pending deliveries and an update action.
 * onCreateView only inflates the layout, and onViewCreated records the active module, hands the
 * activity to the VLLClass helper and wires the cards. Scanning opens PackagesFragment only when
 * camera permission is already granted, otherwise it asks for it first; the other cards switch
 * fragments or start a helper process.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

public class DPackagesFragment extends Fragment {
    CardView cv_scanpackage, cv_deliveredpackage,cv_update;
    TextView lblscan;
    EditText edt_from;
    Spinner sp_spaces;
    private static final int PERMISSIONS_REQUEST_OPEN_CAMERA = 1;
    private VLLClass myVllMobile = new VLLClass();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vpackages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VLLClass.ModuloActivo = "DPackagesFragment";
        myVllMobile.miact= this.getActivity();
        cv_scanpackage = (CardView)view.findViewById(R.id.cv_scanpackage);
        cv_deliveredpackage=(CardView)view.findViewById(R.id.cv_deliveredpackage);
        cv_update=(CardView)view.findViewById(R.id.cv_update);

        cv_scanpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission a non-cancelable dialog explains why; "Yes" requests
                // the permission with request code 101 and "No" closes the dialog, and neither
                // branch opens the scanner.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                    builder1.setMessage("You must activate the camera permissions to scan packages");
                    builder1.setCancelable(false);
                    //Yes button clicked
                    builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                    101);
                        }
                    });

                    //No button clicked
                    builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    replaceFragment(PackagesFragment.class.getName(),"Packages");
                }
            }
        });
        cv_deliveredpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(PackagesPendingFragment.class.getName(),"PackagesPending");
                // replaceFragment commits asynchronously, so this reset to "0" is in place before
                // the transaction runs.
                VLLClass.SelectmyvisitorunitID = "0";
            }
        });
        cv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs iniciarproceso with code 24 on the helper that was given this activity in
                // onViewCreated.
                myVllMobile.iniciarproceso(24);
            }
        });



    }

    /**
     * Reuses a fragment already registered under the tag, otherwise instantiates one by class
     * name, then replaces the nav_contentframe content, tagged so later calls find the same
     * instance.
     */
    private void replaceFragment(String canonicalName, String tag) {
        Fragment fr;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fr = fm.findFragmentByTag(tag);
        if (fr == null) {
            fr = Fragment.instantiate(getActivity(), canonicalName);
        }
        fm.beginTransaction().replace(R.id.nav_contentframe, fr, tag).commit();
    }
}
