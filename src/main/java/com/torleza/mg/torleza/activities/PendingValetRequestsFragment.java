/*
 * Shows pending valet requests from the local PendingValetRequests table and hands a tapped
 * request to the check-in screen. On creation, and again on PENDING REQUESTS, it shows the loading
 * layout and calls getCountPendingValetRequests. onlistviewPendingValetRequests then queries the
 * table into the shared cursor VLLClass.myrsPendingValetRequests and switches to the list or the
 * notice. fijarposition reads that same cursor by column index, so it depends on the query's
 * column order and on the list rows matching the cursor rows. The navigation buttons swap
 * fragments in nav_contentframe and reuse any fragment already registered under its tag.
 */
package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The valet requests residents and guests made that are still pending (local
 * PendingValetRequests, which getCountPendingValetRequests refreshes from the server), with the
 * columns ValetLogs lists. A tapped request opens the check-in screen in re-check mode with its
 * vehicle (v_recheck and valet_*).
 */
public class PendingValetRequestsFragment extends Fragment {

    private VLLClass myVLLClass = new VLLClass();
    ListView lv;
    /**
     * Exactly one of these layouts is visible at a time: loading while requests are fetched, the
     * data when rows exist, and the notification when there are none.
     */
    LinearLayout lydatos, lyloading, lynotificacion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myVLLClass.miact = getActivity();
        View view = inflater.inflate(R.layout.fragment_pendingvaletrequests, container, false);
        VLLClass.ModuloActivo = "PendingValetRequestsFragment";

        lv = view.findViewById(R.id.lv_pending);
        lydatos = view.findViewById(R.id.lydatos);
        lyloading = view.findViewById(R.id.lyloading);
        lynotificacion = view.findViewById(R.id.lynotification);

        Button btnCheck = view.findViewById(R.id.btnCheck);
        Button btnPR = view.findViewById(R.id.btnPR);
        Button btnLogs = view.findViewById(R.id.btnLogs);
        Button btnGuest = view.findViewById(R.id.btnGuest);
        Button btnSearch = view.findViewById(R.id.btnSearch);

        btnCheck.setText("VEHICLE CHECK-IN");
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.v_edit = false;
                replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
            }
        });
        btnPR.setText("PENDING REQUESTS");
        btnPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen goes back to the loading state before the refresh. The list or the
                // notice returns only when onlistviewPendingValetRequests runs.
                lydatos.setVisibility(View.GONE);
                lynotificacion.setVisibility(View.GONE);
                lyloading.setVisibility(View.VISIBLE);
                myVLLClass.getCountPendingValetRequests();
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

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The request's fields are copied into VLLClass before the check-in screen is
                // created. v_recheck set to true marks this as a re-check; the CHECK-IN button's
                // path does not set it.
                fijarposition(position);
                VLLClass.v_edit = false;
                VLLClass.v_recheck = true;
                replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
            }
        });

        // The screen starts in the loading state and asks for a refresh at once.
        lyloading.setVisibility(View.VISIBLE);
        lydatos.setVisibility(View.GONE);
        lynotificacion.setVisibility(View.GONE);
        myVLLClass.getCountPendingValetRequests();
        return view;
    }

    /** Lists the requests of the local table (the SELECT of ValetLogs) and shows the list or the notice. */
    public void onlistviewPendingValetRequests() {
        myVLLClass.opendb();
        // Column order matters because fijarposition reads by index: 5 is the name, 10 the unit,
        // 12 to 17 the vehicle id, brand, model, color, license and parking space, 23 the status,
        // and 29 and 30 the check-in mobile and email. A resident (userID > 0) is named by first
        // and last name, anyone else by nameCheckIn. A service id of -1 reads 'Bring my car now'
        // and -2 reads 'Guest Vehicle'. A status of '-1' reads PENDING, and any other status reads
        // PENDING DELIVERY.
        String query = "Select requestType as _id ,requestID ,recurrenceID ,requestDate ,userID , " +
                "case when userID>0 then trim(firstName) || ' ' || trim(lastName) else nameCheckIn end as firstName , " +
                " trim(lastName) as lastName , " +
                " case when requestType_serviceID='-1' then 'Bring my car now' when requestType_serviceID='-2' then 'Guest Vehicle' else '' end as Type " +
                " , complex ,level ,unit , requestType_serviceID , vehicleID , brand , model , color , " +
                "license , parkingSpace , valetTicket_Service , luggageTicket_Recurrence , flag_When , image , logo , status ," +
                "case when status='-1' then 'PENDING' else 'PENDING DELIVERY' end as txtSTATUS," +
                " countdown , tagID , checkInID , nameCheckIn , mobileCheckIn , emailCheckIn " +
                "from PendingValetRequests order by requestID asc";
        // The old shared cursor is closed only after the list holds the new one, and only if it is
        // a different object, so the list never reads a closed cursor.
        android.database.Cursor previous = VLLClass.myrsPendingValetRequests;
        VLLClass.myrsPendingValetRequests = myVLLClass.db2.rawQuery(query, null);

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_pendin, VLLClass.myrsPendingValetRequests,
                new String[]{"firstName", "unit", "brand", "model", "color", "parkingSpace", "requestDate", "Type", "txtSTATUS"},
                new int[]{R.id.txtName, R.id.txtUnit, R.id.txtBrand, R.id.txtModel, R.id.txtColor, R.id.txtParkingSpace,
                        R.id.txtRequestDate, R.id.txtType, R.id.txtStatus}, 0);
        lv.setAdapter(adapter);
        if (previous != null && previous != VLLClass.myrsPendingValetRequests) {
            previous.close();
        }

        // An empty result shows the notification instead of the list.
        boolean hay = VLLClass.myrsPendingValetRequests.getCount() > 0;
        lyloading.setVisibility(View.GONE);
        lydatos.setVisibility(hay ? View.VISIBLE : View.GONE);
        lynotificacion.setVisibility(hay ? View.GONE : View.VISIBLE);
    }

    /**
     * The tapped request: p_* and StatusActual as ValetLogs keeps them, and the vehicle the
     * check-in screen re-checks (a request of no resident is a guest's: "visitor").
     */
    private void fijarposition(int position) {
        // Adapter rows follow cursor rows in order, so the tapped position is also the cursor
        // position.
        android.database.Cursor c = VLLClass.myrsPendingValetRequests;
        c.moveToPosition(position);
        VLLClass.p_requestType = c.getString(0);
        VLLClass.p_requestID = c.getString(1);
        VLLClass.p_recurrenceID = c.getString(2);
        VLLClass.p_userID = c.getString(4);
        VLLClass.StatusActual = c.getString(23);

        // A userID above 0 marks a resident and leaves the type empty; 0 or less gives "visitor".
        VLLClass.valet_userType = c.getInt(4) > 0 ? "" : "visitor";
        VLLClass.valet_Name = c.getString(5);
        VLLClass.valet_Unit = c.getString(10);
        VLLClass.v_vehicleId = c.getString(12);
        // Brand, model and color are joined by single spaces.
        VLLClass.valet_Vehicle = c.getString(13) + " " + c.getString(14) + " " + c.getString(15);
        VLLClass.valet_License = c.getString(16);
        VLLClass.valet_ParkingSpace = c.getString(17);
        // These are cleared so that no parking space ID or notes from an earlier vehicle carry
        // over.
        VLLClass.valet_ParkingSpaceID = "";
        VLLClass.valet_Notes = "";
        VLLClass.valet_Mobile = c.getString(29);
        VLLClass.valet_eMail = c.getString(30);
    }

    private void replaceFragment(String fragmentName, String fragmentTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A fragment already registered under the tag is reused; a new one is created from the
        // class name only when none is found.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(getActivity(), fragmentName);
        }
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment, fragmentTag).commit();
    }
}
