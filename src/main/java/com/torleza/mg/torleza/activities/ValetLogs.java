/*
 * Builds the valet logs screen. On creation it inflates the layout and shows only the loading
 * panel. It gives the shared VLLClass helper the host activity and asks it for logs. The five nav
 * buttons swap this fragment for another in the activity's content frame. The search and cancel
 * icons reload the list from the local PendingValetRequests table through
 * onlistviewCheckInVehicles. That method replaces the static cursor held in VLLClass and binds it
 * through SpecialAdapter5, which adds labels, status colors and brand logos to each row. State
 * passes between screens through VLLClass static fields such as the cursor, ModuloActivo, v_edit
 * and the p_ request fields.
 */
package com.torleza.mg.torleza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.util.HashMap;
import java.util.List;

public class ValetLogs extends Fragment {
    public static int mypos=-1;

    View view;
    View LayoutTicket;

    private ConstraintLayout velo;

    private ProgressDialog dialog;
    private Handler handler;
    private CoordinatorLayout mConstraintLayout;
    LinearLayout lydatos;
    LinearLayout lyloading;
    LinearLayout lynotificacion;
    ListView lv;
    ImageView imb_search;
    private VLLClass myVLLClass = new VLLClass();
    EditText edtxtbusqueda;
    ImageView imb_cancel;

    ImageView imgAct;
    ImageView icon;

    public String vehicleID;

    String buscarcliente="";
    Button btnCheck;
    Button btnPR;
    Button btnLogs;
    Button btnGuest;
    Button btnSearch;

    Button btn_call;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set before the getLogs call at the end of this method, so the helper holds the current
        // activity when it runs.
        myVLLClass.miact = getActivity();
        view = inflater.inflate(R.layout.fragment_valetlogs, container, false);

        lv=(ListView)view.findViewById(R.id.lv_pending);

        imb_search=(ImageView)view.findViewById(R.id.imb_search);
        imb_cancel=(ImageView)view.findViewById(R.id.imb_cancel);
        btnCheck=(Button)view.findViewById(R.id.btnCheck);
        btnPR=(Button)view.findViewById(R.id.btnPR);
        btnLogs=(Button)view.findViewById(R.id.btnLogs);
        btnGuest=(Button)view.findViewById(R.id.btnGuest);
        btnSearch=(Button)view.findViewById(R.id.btnSearch);
        imgAct = (ImageView)view.findViewById(R.id.imgAct);

        lydatos = (LinearLayout)view.findViewById(R.id.lydatos);
        lyloading = (LinearLayout)view.findViewById(R.id.lyloading);
        lynotificacion = (LinearLayout)view.findViewById(R.id.lynotification);

        icon= (ImageView) view.findViewById(R.id.imageView4) ;

        // Initial state: only the loading panel is visible, and the data and notification panels
        // stay hidden until their visibility is changed elsewhere.
        lyloading.setVisibility(View.VISIBLE);
        lydatos.setVisibility(View.GONE);
        lynotificacion.setVisibility(View.GONE);


        mConstraintLayout = (CoordinatorLayout) view.findViewById(R.id.container);

        velo = view.findViewById(R.id.velo);
        // Only the exact string "0" hides this view and any other value shows it; velo3Content
        // must be non-null because equals is called on it.
        if(VLLClass.velo3Content.equals("0")){

            velo.setVisibility(View.GONE);
        }else{
            velo.setVisibility(View.VISIBLE);
        }

        // Records this screen as the active module in shared static state.
        VLLClass.ModuloActivo="ValetLogRequestsFragment";

        //busqueda
        edtxtbusqueda=(EditText)view.findViewById(R.id.edtxtbusqueda);
        // Clearing the box also clears buscarcliente, so the reload takes the unfiltered branch
        // and lists every row.
        imb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxtbusqueda.setText("");
                buscarcliente="";
                onlistviewCheckInVehicles(buscarcliente);
            }
        });
        btnCheck.setText("VEHICLE CHECK-IN");
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared edit flag is reset before opening check-in, so that screen starts in
                // its non-edit state.
                VLLClass.v_edit=false;
                replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
            }
        });
        btnPR.setText("PENDING REQUESTS");
        btnPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceFragment(PendingValetRequestsFragment.class.getName(), "PendingValetRequestsFragment");
            }
        });
        btnLogs.setText("LOGS");
        btnLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button targets this fragment's own tag, so if this instance is registered
                // under "ValetLogs" the lookup in replaceFragment returns it and the same instance
                // is swapped back in.
                replaceFragment(ValetLogs.class.getName(), "ValetLogs");
            }
        });

        btnGuest.setText("GUESTS VEHICLES");
        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceFragment(ParkedVehiclesFragment.class.getName(), "ParkedVehiclesFragment");
            }
        });

        btnSearch.setText("SEARCH");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceFragment(SearchValetFragment.class.getName(), "SearchValetFragment");
            }
        });

        // Refresh icon: swaps the data panel for the loading panel and asks the helper for logs
        // again.
        imgAct.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                lydatos.setVisibility(View.GONE);
                lyloading.setVisibility(View.VISIBLE);
                myVLLClass.getLogs();
            }
        });
        imb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so a box holding only spaces becomes empty and shows the full
                // list.
                buscarcliente=edtxtbusqueda.getText().toString().trim();
                onlistviewCheckInVehicles(buscarcliente);
            }
        });

        myVLLClass.getLogs();
        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);

    }



    //////////////////////////////////////


    public void onlistviewCheckInVehicles(String moption)
    {
        // The previous result set is closed before the static reference is overwritten; the new
        // adapter set below takes over the list.
        if (VLLClass.myrsPendingValetRequests != null) VLLClass.myrsPendingValetRequests.close();
        // Opens the helper's db2 handle that the rawQuery calls below use.
        myVLLClass.opendb();
        if(moption.length()==0) {
            // requestType is aliased to _id because cursor adapters require a column with that
            // name. firstName becomes the trimmed first and last name when userID > 0 and
            // nameCheckIn otherwise. requestType_serviceID '-1' maps to 'Bring my car now', '-2'
            // to 'Guest Vehicle', and anything else to ''. Column order matters: fijarposition
            // reads indexes 0, 1, 2, 4 and 23.
            String query = "Select requestType as _id ,requestID ,recurrenceID ,requestDate ,userID , " +
                    "case when userID>0 then trim(firstName) || ' ' || trim(lastName) else nameCheckIn end as firstName , " +
                    " trim(lastName) as lastName , " +
                    " case when requestType_serviceID='-1' then 'Bring my car now' when requestType_serviceID='-2' then 'Guest Vehicle' else '' end as Type " +
                    " , " +
                    "complex ,level ,unit , requestType_serviceID , vehicleID , brand , model , color , "+

                    "license	, parkingSpace	, valetTicket_Service	, luggageTicket_Recurrence	, flag_When	, image	, logo	, status ," +
                    "case when status='-1' then 'PENDING' else 'PENDING DELIVERY' end as txtSTATUS,"+
                    " countdown	, tagID , " +
                    "checkInID , nameCheckIn , mobileCheckIn , emailCheckIn "+


                    "from PendingValetRequests  order by requestID asc";

            VLLClass.myrsPendingValetRequests= myVLLClass.db2.rawQuery(query, null);
        } else{

            // Same column list as the unfiltered query. A row matches when any of the nine listed
            // columns contains the search text.
            String query = "Select requestType as _id ,requestID ,recurrenceID ,requestDate ,userID , " +
                    "case when userID>0 then trim(firstName) || ' ' || trim(lastName) else nameCheckIn end as firstName , " +
                    " trim(lastName) as lastName , " +
                    " case when requestType_serviceID='-1' then 'Bring my car now' when requestType_serviceID='-2' then 'Guest Vehicle' else '' end as Type " +
                    " , " +
                    "complex ,level ,unit , requestType_serviceID , vehicleID , brand , model , color , "+

                    "license	, parkingSpace	, valetTicket_Service	, luggageTicket_Recurrence	, flag_When	, image	, logo	, status ," +
                    "case when status='-1' then 'PENDING' else 'PENDING DELIVERY' end as txtSTATUS,"+
                    " countdown	, tagID , " +
                    "checkInID , nameCheckIn , mobileCheckIn , emailCheckIn "+


                    "from PendingValetRequests where  nameCheckIn like ? or brand like ? or model like ? or color like ? or parkingSpace like ? or license like ? or firstName like ? or lastName like ? or unit like ? order by requestID asc " ;
            // Nine arguments, one per "?" placeholder; the counts must stay equal. Each wraps the
            // text in %...%, so "ford" becomes "%ford%" and also matches "Ford", because SQLite
            // LIKE ignores ASCII case by default. A "%" or "_" typed by the user acts as a
            // wildcard.
            VLLClass.myrsPendingValetRequests = myVLLClass.db2.rawQuery(query, new String[] {"%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%",   "%"+moption+"%" });
        }

        // from and to arrays pair by position, for example firstName to txtName and txtSTATUS to
        // txtStatus. Each name must match a column or alias in the query.
        SpecialAdapter5 adapterPm = new SpecialAdapter5( getActivity(),R.layout.list_pendin, VLLClass.myrsPendingValetRequests,
                new String[] {"firstName"   ,"unit", "brand"  , "model"  , "color"  ,"parkingSpace"  , "requestDate" , "Type","txtSTATUS" },
                new int[] {R.id.txtName, R.id.txtUnit,R.id.txtBrand ,  R.id.txtModel, R.id.txtColor ,  R.id.txtParkingSpace , R.id.txtRequestDate , R.id.txtType , R.id.txtStatus }
        );

        // The attached binder returns false for every column, so SimpleCursorAdapter applies its
        // default text binding.
        adapterPm.setViewBinder(myViewBinder4);
        lv.setAdapter(adapterPm);
        myVLLClass.closedb();
    }

    /**
     * Returning false tells SimpleAdapter to bind each value with its default behavior.
     */
    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {
        public boolean setViewValue(View view, Object data, String txt) {
            boolean ret = false;

            return ret;


        }
    };


    /**
     * Returning false leaves every column to SimpleCursorAdapter's default binding.
     */
    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            boolean ret = false;

            return ret;
        }
    };


    /**
     * Returns rows exactly as SimpleAdapter builds them.
     */
    public class SpecialAdapter extends SimpleAdapter {
        public SpecialAdapter(Context context, List<HashMap<String, String>> listOfNames, int listLayoutDesign, String[] arrayFromDB, int[] arrayToIds) {
            super(context, listOfNames, listLayoutDesign, arrayFromDB, arrayToIds);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            return v;
        }


    }

    /**
     * Cursor adapter that decorates each bound row. It sets field labels, hides the unit label for
     * guest rows, colors the status text and loads a logo chosen by brand.
     */
    public class SpecialAdapter5 extends SimpleCursorAdapter {
        //This will Map the data from the DataBase
        public SpecialAdapter5(Context context, int listLayoutDesign, Cursor cursor, String[] arrayFromDB, int[] arrayToIds) {
            super(context, listLayoutDesign, cursor, arrayFromDB, arrayToIds);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the cursor columns first, so the Type, brand and status text
            // read below already belong to this row.
            View v = super.getView(position, convertView, parent);
            Integer currentPos=-1;
            currentPos=position;
            // Labels, status color and logo are set up for every row, new or recycled
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertViewPlaceholder = inflater.inflate(R.layout.list_pendin, null, true);
            ImageView logo = (ImageView) v.findViewById(R.id.imageView10);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtUnit = (TextView) v.findViewById(R.id.txtUnit);
            TextView txtBrand = (TextView) v.findViewById(R.id.txtBrand);
            TextView txtModel = (TextView) v.findViewById(R.id.txtModel);
            TextView txtColor = (TextView) v.findViewById(R.id.txtColor);
            TextView txtParkingSpace = (TextView) v.findViewById(R.id.txtParkingSpace);
            TextView txtRequestDate = (TextView) v.findViewById(R.id.txtRequestDate);
            TextView txt_name = (TextView) v.findViewById(R.id.txt_Name);
            TextView txt_unit = (TextView) v.findViewById(R.id.txt_Unit);
            TextView txt_vehicle = (TextView) v.findViewById(R.id.txt_Vehicle);
            TextView txt_parking = (TextView) v.findViewById(R.id.txt_ParkingSpace);
            TextView txt_dateon = (TextView) v.findViewById(R.id.txt_DateOn);
            TextView txt_name_type = (TextView) v.findViewById(R.id.txt_Type);
            TextView txtType = (TextView) v.findViewById(R.id.txtType);
            TextView txtSTATUS = (TextView) v.findViewById(R.id.txtStatus);


            txt_name.setText("Name: ");
            txt_unit.setText("Unit: ");
            txt_vehicle.setText("Vehicle: ");
            txt_parking.setText("Parking Space: ");
            txt_dateon.setText("RequestDate: ");
            txt_name_type.setText("Type: ");

            // Reads the displayed Type value; "Guest Vehicle" contains "Guest", while "Bring my
            // car now" and "" do not.
            String type= txtType.getText().toString();
            String brand= txtBrand.getText().toString();
            String url;
            // Guest vehicles have the "Unit:" label hidden; other rows show it.
            if (type.contains("Guest"))
                txt_unit.setVisibility(View.GONE);
            else
                txt_unit.setVisibility(View.VISIBLE);

            // Builds the logo address from PROJECT_URL. For brand "Ford" it becomes PROJECT_URL +
            // "graphics/valet/logos/Ford.jpg", and an empty brand uses "imagena" in place of the
            // brand. The brand is inserted as is, with no encoding.
            if (brand.length()>0)
                url = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, brand);
            else
                url = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, "imagena");

            // Red only for the exact text "PENDING"; every other status, including "PENDING
            // DELIVERY", is orange.
            if (txtSTATUS.getText().toString().equals("PENDING"))
                txtSTATUS.setTextColor(Color.parseColor("#FF0000"));
            else
                txtSTATUS.setTextColor(Color.parseColor("#FF8000"));


            // The logo is fetched each time a row is bound, new or recycled, because this adapter
            // keeps no cache.
            logo.setImageBitmap(VLLClass.getBitmapFromURL(url));

            return v;
        }

    }
    /**
     * Callback contract for taps on a row card and its two buttons, each given the tapped view and
     * its list position.
     */
    public interface OnItemTouchListener {
        public void onCardViewTap(View view, int position);
        public void onButton1Click(View view, int position);
        public void onButton2Click(View view, int position);
    }

    /**
     * Uses the activity's support fragment manager. It reuses a fragment already registered under
     * the tag and otherwise creates one by class name, which requires a public no-argument
     * constructor. The transaction is never added to the back stack, so Back does not return to
     * this screen. commit is asynchronous and throws IllegalStateException if called after the
     * activity has saved its state.
     */
    private void replaceFragment(String fragmentName, String fragmentTag) {
        FragmentManager childFragMan = getActivity().getSupportFragmentManager();
        Fragment toFrag = childFragMan.findFragmentByTag(fragmentTag);
        if (toFrag == null) {
            toFrag = Fragment.instantiate(getActivity(), fragmentName);
        }
        childFragMan.beginTransaction()
                .replace(R.id.nav_contentframe, toFrag, fragmentTag)
                .commit();

    }
    /**
     * Moves the shared cursor to a row and copies that row's request fields into VLLClass statics.
     * -1 selects the first row. The cursor must be open and hold that row; otherwise the move
     * fails and the getString calls throw.
     */
    private void fijarposition(int pposition1)
    {
        if(pposition1==-1){
            VLLClass.myrsPendingValetRequests.moveToFirst();
        }else {
            VLLClass.myrsPendingValetRequests.moveToPosition(pposition1);
        }
         // Indexes follow the SELECT order: 0 is requestType (aliased _id), 1 is requestID, 2 is
         // recurrenceID and 4 is userID.
         VLLClass.p_requestType=VLLClass.myrsPendingValetRequests.getString(0);
              VLLClass.p_requestID=VLLClass.myrsPendingValetRequests.getString(1);
              VLLClass.p_recurrenceID=VLLClass.myrsPendingValetRequests.getString(2);
              VLLClass.p_userID=VLLClass.myrsPendingValetRequests.getString(4);

        // Index 23 is the raw status column, not the txtSTATUS label at index 24.
        VLLClass.StatusActual=VLLClass.myrsPendingValetRequests.getString(23);

    }
}
