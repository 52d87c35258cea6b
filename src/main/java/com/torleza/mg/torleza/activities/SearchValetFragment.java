/*
 * Shows a searchable list of vehicles read from a local SQLite table, plus a row of buttons that
 * swap other screens into the activity's content frame. onCreateView binds the views, shows the
 * loading panel, records this screen as the active module and wires the listeners. The search and
 * cancel icons both call onlistviewCheckInVehicles, which opens the helper's database, stores the
 * query result in the shared static cursor VLLClass.myrsVehicles and binds it to SpecialAdapter6.
 * It then shows the loading, data or notification panel depending on the row count. For each row,
 * the adapter sets fixed labels and loads a brand logo from the server.
 */
package com.torleza.mg.torleza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class SearchValetFragment extends Fragment {


    /**
     * Helper instance; its miact field is set to the host activity at the start of onCreateView,
     * before any other call on it.
     */
    private VLLClass myVLLClass = new VLLClass();
    public String vehicleID;
    ImageView icon;
    Button btn_call;
    View view;
    View LayoutTicket;
    private CoordinatorLayout mConstraintLayout;
    Button btnCheck;
    Button btnSearch;
    Button btnLogs;
    Button btnPR;
    Button btnGuest;
    LinearLayout ly;
    LinearLayout lydatos;
    LinearLayout lynotificacion;
    LinearLayout lyloading;
    ListView lv;
    ImageView imb_search;
    ImageView imb_cancel;
    EditText edtxtbusqueda;
    /**
     * Last search term; an empty string means no filter, so every vehicle is listed.
     */
    String buscarcliente ="";
    private ConstraintLayout velo;
    private ProgressDialog dialog;
    private Handler handler;

    public  static  int mypos=-1;

    public interface OnItemTouchListener {

        public void onCardViewTap(View view, int position);

        public void onButton1Click(View view, int position);

        public void onButton2Click(View view, int position);
    }

    public SearchValetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first so the helper calls made later in this method already have the host
        // activity.
        myVLLClass.miact = getActivity();
        view =inflater.inflate(R.layout.fragment_searchvalet, container, false);
        lv = (ListView) view.findViewById(R.id.lv_vehicles);
        imb_search =(ImageView) view.findViewById(R.id.imb_search) ;
        imb_cancel=(ImageView) view.findViewById(R.id.imb_cancel) ;

        btnCheck=(Button)view.findViewById(R.id.btnCheck);
        btnPR=(Button)view.findViewById(R.id.btnPR);
        btnLogs=(Button)view.findViewById(R.id.btnLogs);
        btnGuest=(Button)view.findViewById(R.id.btnGuest);
        btnSearch=(Button)view.findViewById(R.id.btnSearch);

        // Both ly and lynotificacion look up R.id.lynotification, so they point to the same
        // layout.
        ly = (LinearLayout) view.findViewById(R.id.lynotification);
        lydatos = (LinearLayout) view.findViewById(R.id.lydatos);
        lyloading = (LinearLayout) view.findViewById(R.id.lyloading);
        lynotificacion = (LinearLayout) view.findViewById(R.id.lynotification);

        icon = (ImageView) view.findViewById(R.id.imageView4);


        ly.setVisibility(View.GONE);

        new ImageView(getContext());

        mConstraintLayout = (CoordinatorLayout) view.findViewById(R.id.container);

        velo = (ConstraintLayout) view.findViewById(R.id.velo);
        // A velo3Content of "0" hides the velo layout and any other value shows it; equals is
        // called on the static value, so it must not be null here.
        if (VLLClass.velo3Content.equals("0")){
            velo.setVisibility(View.GONE);
        }else{
            velo.setVisibility(View.VISIBLE);
        }
        // Records this screen's name in shared static state that other code can read.
        VLLClass.ModuloActivo ="SearchValetFragment";
        edtxtbusqueda = (EditText) view.findViewById(R.id.edtxtbusqueda);


        // Only the loading panel is visible at start; the data and notification panels wait for a
        // query to choose between them.
        lyloading.setVisibility(View.VISIBLE);
        lydatos.setVisibility(View.GONE);
        lynotificacion.setVisibility(View.GONE);


        // Cancel clears both the text field and the stored term, then lists every vehicle again
        // through the empty-filter query.
        imb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lydatos.setVisibility(View.GONE);
                lynotificacion.setVisibility(View.GONE);
                lyloading.setVisibility(View.VISIBLE);

                edtxtbusqueda.setText("");
                buscarcliente = "";
                onlistviewCheckInVehicles(buscarcliente);
            }

        });


        imb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lydatos.setVisibility(View.GONE);
                lynotificacion.setVisibility(View.GONE);
                lyloading.setVisibility(View.VISIBLE);


                // Trimming turns a whitespace-only entry into an empty filter, which lists all
                // vehicles instead of matching on spaces.
                buscarcliente = edtxtbusqueda.getText().toString().trim();
                onlistviewCheckInVehicles(buscarcliente);
            }

        });


        myVLLClass.getVehicles();

        btnCheck.setText("VEHICLE CHECK-IN");
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                VLLClass.v_edit=false;
                replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
            }
        });

        btnPR.setText("PENDING REQUESTS");
        btnPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                replaceFragment(PendingValetRequestsFragment.class.getName(), "PendingValetRequestsFragment");
            }
        });

        btnLogs.setText("LOGS");
        btnLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                replaceFragment(ValetLogs.class.getName(), "ValetLogs");
            }
        });

        btnGuest.setText("GUESTS VEHICLES");
        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                replaceFragment(ParkedVehiclesFragment.class.getName(), "ParkedVehiclesFragment");
            }
        });

        btnSearch.setText("SEARCH");
        // The tag "SearchValetFragment" is looked up by replaceFragment, so if a fragment with
        // that tag already exists, that same instance is put back in the frame.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                replaceFragment(SearchValetFragment.class.getName(), "SearchValetFragment");
            }
        });




        // Tapping a row has no effect; the listener body is empty.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long _id) {
            }
        });

        return view;
    }

    /**
     * Runs the query and shows its result; filtro must not be null because its length is read. The
     * panel shown afterwards depends only on whether the cursor has rows.
     */
    public void onlistviewCheckInVehicles(String filtro) {
        myVLLClass.opendb();
        final String sql;

        if (filtro.length() == 0) {
            // The type column is aliased as _id because a cursor adapter needs a column with that
            // name. A parked value of '1' becomes 'Parked', and any other value, including null,
            // becomes 'Not Parked'.
            sql = String.format("Select type as _id ,vehicleID , brand , model , color , year , license ,  parkingSpace , Name , mobile  , unit , case when parked='1' then 'Parked' else 'Not Parked' end as Parked  from Vehicles  order by Name asc");

            VLLClass.myrsVehicles = myVLLClass.db2.rawQuery(sql, null);
        }else{
            // The filter is wrapped in % on both sides and bound four times, for Name, brand, unit
            // and license. For example, "tes" matches a brand "Tesla" or a name "Atest". Binding
            // it as a parameter keeps the typed text from being read as SQL.
            VLLClass.myrsVehicles = myVLLClass.db2.rawQuery("Select type as _id ,vehicleID , brand , model , color , year , license ,  parkingSpace , Name , mobile  , unit , case when parked='1' then 'Parked' else 'Not Parked' end as Parked  from Vehicles  where  Name like ? or brand like ? or unit like ? or license like ?  order by Name asc  ", new String[] {"%" + filtro + "%", "%" + filtro + "%", "%" + filtro + "%", "%" + filtro + "%"});
        }

        // The column names and view ids pair by position, so license is shown in txtRequestDate
        // and Parked in txtType; both arrays must stay the same length and order.
        final SpecialAdapter6 adapter = new SpecialAdapter6(getActivity(),
                R.layout.list_vehicles, VLLClass.myrsVehicles,
                new String[]{
                        "Name",
                        "unit",
                        "brand",
                        "model",
                        "color",
                        "parkingSpace",
                        "license",
                        "Parked"
                },
                new int[]{
                        R.id.txtName,
                        R.id.txtUnit,
                        R.id.txtBrand,
                        R.id.txtModel,
                        R.id.txtColor,
                        R.id.txtParkingSpace,
                        R.id.txtRequestDate,
                        R.id.txtType
                }
        );

        // The binder returns false for every column, so the adapter keeps its default text
        // binding.
        adapter.setViewBinder(myViewBinder4);


        // With zero rows the notification panel replaces the list. With one or more rows the data
        // panel is shown; in both cases the loading panel is hidden.
        if (VLLClass.myrsVehicles.getCount() > 0) {
            lynotificacion.setVisibility(View.GONE);
            lyloading.setVisibility(View.GONE);
            lydatos.setVisibility(View.VISIBLE);
        }else{
            lynotificacion.setVisibility(View.VISIBLE);
            lyloading.setVisibility(View.GONE);
            lydatos.setVisibility(View.GONE);
        };

        lv.setAdapter(adapter);
        myVLLClass.closedb();

    }


    /**
     * Cursor adapter whose rows get fixed caption texts and a brand logo on top of the default
     * column binding.
     */
    public class SpecialAdapter6 extends SimpleCursorAdapter {
        public SpecialAdapter6(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds the cursor columns first, so txtBrand already holds this row's
            // brand when it is read below.
            View view = super.getView(position, convertView, parent);

            // Labels and logo are set for every row, new or recycled.
            LayoutInflater inflater = (LayoutInflater) SearchValetFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.list_vehicles, null, true);

            ImageView imgLogo = (ImageView) view.findViewById(R.id.imageView10);
            TextView txtBrand = (TextView) view.findViewById(R.id.txtBrand);
            TextView lblName = (TextView) view.findViewById(R.id.txt_Name);
            TextView lblUnit = (TextView) view.findViewById(R.id.txt_Unit);
            TextView lblParkingSpace = (TextView) view.findViewById(R.id.txt_ParkingSpace);
            TextView lblDateOn = (TextView) view.findViewById(R.id.txt_DateOn);
            TextView lblType = (TextView) view.findViewById(R.id.txt_Type);

            // Captions are fixed texts written into the label views next to the bound values.
            lblName.setText(" - ");
            lblUnit.setText("Unit: ");
            lblParkingSpace.setText("Parking Space: ");
            lblDateOn.setText("Tag: ");
            lblType.setText("Status: ");

            // brand logo from the server, with a default image when there is no brand
            String brand = txtBrand.getText().toString();
            String logoURL;
            // For a brand "Ford", the URL becomes PROJECT_URL followed by
            // "graphics/valet/logos/Ford.jpg". An empty brand uses the file name "imagena"
            // instead.
            if (brand.length() > 0) {
                logoURL = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, brand);
            } else {
                logoURL = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, "imagena");
            }
            // The image is fetched inside getView, so the list waits for this call on every row.
            imgLogo.setImageBitmap(VLLClass.getBitmapFromURL(logoURL));

            return view;
        }
    }


    /**
     * Adds nothing to SimpleAdapter; getView returns the default row.
     */
    public class SpecialAdapter extends SimpleAdapter {
        public SpecialAdapter(Context context, List<HashMap<String, String>> data,int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            return view;
        }
    }

    /**
     * Returns false for every view, which leaves SimpleAdapter's default binding in place.
     */
    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            return false;
        }
    };

    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Cursor cursor, int column) {
            return false;

        }
    };


    /**
     * Uses the title as the fragment tag. If a fragment with that tag exists, the same instance is
     * placed in nav_contentframe again; otherwise a new one is created from the class name. Either
     * way, the transaction is committed asynchronously.
     */
    private void replaceFragment(String fragmentClass, String title) {
        Fragment fragment;
        String tag = title;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);

        if (currentFragment == null) {
            fragment = Fragment.instantiate(getActivity(), fragmentClass);
            fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment, title).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.nav_contentframe, currentFragment, title).commit();
        }
    }


    /**
     * Moves the shared pending-requests cursor to the row (-1 means the first row) and copies
     * columns 0, 1, 2 and 4 into static fields; column 3 is not read. The cursor must be non-null
     * and the position within range.
     */
    private void fijarposition(int position){
        if (position == -1) {
            VLLClass.myrsPendingValetRequests.moveToFirst();
        }else{
            VLLClass.myrsPendingValetRequests.moveToPosition(position);
        }


        VLLClass.p_requestType=VLLClass.myrsPendingValetRequests.getString(0);
        VLLClass.p_requestID=VLLClass.myrsPendingValetRequests.getString(1);
        VLLClass.p_recurrenceID=VLLClass.myrsPendingValetRequests.getString(2);
        VLLClass.p_userID=VLLClass.myrsPendingValetRequests.getString(4); //userID

    }

    /**
     * Fills any context menu opened on a view registered for this fragment with the items of
     * R.menu.context_menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
    }
}
