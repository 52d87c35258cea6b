/*
 * Lists checked-in vehicles from the local CheckInVehicles table, with buttons that swap other
 * screens into the activity's content frame and a search box that filters the list. onCreateView
 * wires the buttons and search controls, and onlistviewCheckInVehicles reopens the shared cursor
 * VLLClass.myrsCheckInVehicles and binds it to the list through SpecialAdapter4. Tapping a row
 * first copies that row's columns into VLLClass static fields via fijarposition, then opens an
 * options dialog whose cards read those fields to dial, email, edit or check out the vehicle.
 * Because the selection lives in VLLClass statics, fijarposition must run before any dialog option
 * reads them.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.util.HashMap;
import java.util.List;

public class ParkedVehiclesFragment extends Fragment {


    /**
     * Helper instance used here for database open/close and the load and checkout calls; its
     * activity reference is set at the start of onCreateView.
     */
    private VLLClass myVLLClass = new VLLClass();
    Button btn_call;
    public String vehicleID;
    private CoordinatorLayout mConstraintLayout;
    private ProgressDialog dialog;
    private Handler handler;
    LinearLayout ly;
    private ConstraintLayout velo;
    View LayoutTicket;
    View view;

    static public int mypos=-1;

    Button btnCheck, btnPR, btnLogs, btnGuest, btnSearch;

    /**
     * Callback contract for a card tap and two buttons, each given the tapped view and its list
     * position.
     */
    public interface OnItemTouchListener {
        public void onCardViewTap(View view, int position);

        public void onButton1Click(View view, int position);

        public void onButton2Click(View view, int position);
    }
    ImageView icon;
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands the hosting activity to the helper before any of its methods are called below.
        myVLLClass.miact = getActivity();
        view = inflater.inflate(R.layout.fragment_parkedvehicles, container, false);
        lv = (ListView) view.findViewById(R.id.lv_parked);
        imb_search = (ImageView) view.findViewById(R.id.imb_search);
        imb_cancel = (ImageView) view.findViewById(R.id.imb_cancel);
        ly = (LinearLayout) view.findViewById(R.id.lynotification);
        icon = (ImageView) view.findViewById(R.id.imageView4);

        btnCheck=  (Button)view.findViewById(R.id.btnCheck);
        btnPR=  (Button)view.findViewById(R.id.btnPR);
        btnLogs=  (Button)view.findViewById(R.id.btnLogs);
        btnGuest=  (Button)view.findViewById(R.id.btnGuest);
        btnSearch=  (Button)view.findViewById(R.id.btnSearch);
        btnCheck.setText("VEHICLE CHECK-IN");
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the edit flag opens the check-in screen for a new entry; the row
                // dialog's edit card sets it to true instead.
                VLLClass.v_edit=false;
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
                // This button targets this same fragment class, so replaceFragment finds it by its
                // tag when it is already attached and reuses that instance.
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

        // The notification strip starts hidden.
        ly.setVisibility(View.GONE);

        mConstraintLayout = (CoordinatorLayout) view.findViewById(R.id.container);

        velo = (ConstraintLayout) view.findViewById(R.id.velo);
        // A value of "0" hides the velo section; any other value shows it.
        if (VLLClass.velo3Content.equals("0")) {
            velo.setVisibility(View.GONE);
        } else velo.setVisibility(View.VISIBLE);

        // Records this screen's name in the shared static so other code can tell which module is
        // active.
        VLLClass.ModuloActivo="ParkedVehiclesFragment";
        edtxtbusqueda= (EditText) view.findViewById(R.id.edtxtbusqueda);
        imb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the text box and the stored filter; the empty string then takes the
                // unfiltered branch of the query and reloads all rows.
                edtxtbusqueda.setText("");
                buscarcliente="";
                onlistviewCheckInVehicles(buscarcliente);
            }
        });
        imb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces becomes empty and reloads the full list
                // rather than searching for spaces.
                buscarcliente= edtxtbusqueda.getText().toString().trim();
                onlistviewCheckInVehicles(buscarcliente);
            }
        });
        myVLLClass.getCheckInVehicles();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Must run before the dialog is built: the visibility checks below read v_mobile,
                // v_email and v_parked, which fijarposition sets from the tapped row.
                fijarposition(position);
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                final View promptView = layoutInflater.inflate(R.layout.dialogopciones, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(promptView);

                builder.setCancelable(true);

                Button btnCancel = (Button) promptView.findViewById(R.id.btnCancelar);
                CardView cardcall = (CardView) promptView.findViewById(R.id.card_call);
                CardView cardemail = (CardView) promptView.findViewById(R.id.card_email);
                CardView cardedit = (CardView) promptView.findViewById(R.id.card_edit);
                CardView cardcheckout = (CardView) promptView.findViewById(R.id.card_checkout);

                // The call card appears only when the selected record has a non-empty mobile
                // number.
                if (VLLClass.v_mobile.length()>0) cardcall.setVisibility(View.VISIBLE);
                else
                    cardcall.setVisibility(View.GONE);

                if (VLLClass.v_email.length()>0) cardemail.setVisibility(View.VISIBLE);
                else
                    cardemail.setVisibility(View.GONE);

                // Only a record whose parked column is "1" can be edited or checked out; any other
                // value hides both cards.
                if (VLLClass.v_parked.equals("1")) {
                    cardedit.setVisibility(View.VISIBLE);
                    cardcheckout.setVisibility(View.VISIBLE);
                } else {
                    cardedit.setVisibility(View.GONE);
                    cardcheckout.setVisibility(View.GONE);
                }

                // The dialog is created before the listeners are attached so every card handler
                // can dismiss this same instance.
                final AlertDialog ad = builder.create();

                cardcall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Every literal '^' is removed before building the tel URI, e.g.
                        // "^555^1234" becomes "tel: 5551234"; ACTION_DIAL opens the dialer with
                        // the number without placing the call.
                        intent.setData(Uri.parse("tel: " + VLLClass.v_mobile.replace("^","")));
                        startActivity(intent);
                        ad.dismiss();
                    }
                });

                cardemail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below Lollipop no mail intent is sent, but the dialog is still
                        // dismissed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + VLLClass.v_email));
                            startActivity(intent);
                        }
                        ad.dismiss();
                    }
                });
                cardedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit mode is set before switching screens; a unit ID of "0" marks the
                        // record as a visitor, otherwise the user type is cleared.
                        VLLClass.v_edit=true;
                        if (VLLClass.v_unitID.equals("0")) VLLClass.valet_userType="visitor";
                        else
                            VLLClass.valet_userType="";
                        replaceFragment(CheckinVehicleFragment.class.getName(), "CheckinVehicleFragment");
                        ad.dismiss();
                    }
                });

                cardcheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed after the checkout call returns.
                        myVLLClass.CheckOutVehicles();
                        ad.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });

                ad.show();
            }
        });
        return view;
    }
    String buscarcliente="";
    EditText edtxtbusqueda;
    ImageView imb_search,imb_cancel;

    /**
     * Rebuilds the list from the database: an empty filter shows every record, otherwise only
     * records matching the term in one of five text columns.
     */
    public void onlistviewCheckInVehicles(String buscarcliente) {
        String s2;


        // The previous cursor is closed before the shared field is pointed at a new one, so
        // repeated searches do not leave old cursors open.
        if (VLLClass.myrsCheckInVehicles != null) VLLClass.myrsCheckInVehicles.close();
        myVLLClass.opendb();

        // With no filter, all rows are returned newest first by descending checkInID.
        if (buscarcliente.length()==0) {
            s2 = String.format("Select checkInID as _id,parked,dateIn,dateOut,name, license, mobile, email, parkingSpace, unit, note, vehicleInfo from CheckInVehicles   order by checkInID desc");
                    VLLClass.myrsCheckInVehicles = myVLLClass.db2.rawQuery(s2, null);
        } else {
            // The same term is bound to all five placeholders and wrapped in % so it matches
            // anywhere, e.g. "AB" becomes "%AB%" and matches license "XAB12"; binding as arguments
            // keeps quotes in the input from being read as SQL.
            VLLClass.myrsCheckInVehicles = myVLLClass.db2.rawQuery("Select checkInID as _id,parked,dateIn,dateOut,name, license, mobile, email, parkingSpace, unit, note, vehicleInfo from CheckInVehicles   " +
                    "where name like ? or license like ? or mobile like ? or email like ? or parkingSpace like ? order by checkInID desc",
                    new String[]{"%" + buscarcliente + "%",
                            "%" + buscarcliente + "%",
                            "%" + buscarcliente + "%",
                            "%" + buscarcliente + "%",
                            "%" + buscarcliente + "%"});
        }

        // Seven columns map in order to seven text views; the query aliases checkInID as _id
        // because cursor adapters require an _id column, and the selected column order must match
        // the indexes fijarposition reads.
        SpecialAdapter4 adapterr =new SpecialAdapter4(getActivity(),
                R.layout.list_parked, VLLClass.myrsCheckInVehicles,new String[]{"dateIn","dateOut","name","license","mobile","email","parkingSpace"},
                new int[]{
                        R.id.txtDateOn,
                        R.id.txtDateOut,
                        R.id.txtName,
                        R.id.txtLicense,
                        R.id.txtMobile,
                        R.id.txtEmail,
                        R.id.txtParkingSpace
                });
        // This binder returns false for every column, so the adapter's default text binding is
        // used throughout.
        adapterr.setViewBinder(myViewBinder4);
        lv.setAdapter(adapterr);

        myVLLClass.closedb();
    }

    /**
     * Reuses a fragment already registered under the tag, otherwise builds one from the class name
     * through its no-argument constructor, then puts it in nav_contentframe in place of the
     * current screen; the transaction is not added to the back stack, so Back does not return to
     * the replaced screen.
     */
    private void replaceFragment(String fragmentName, String fragmentTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(getActivity(), fragmentName);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.nav_contentframe, fragment, fragmentTag).commit();

    }


    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object arg1, String textRepresentation) {
            return false;
        }
    };

    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            return false;
        }
    };

    /**
     * Moves the shared cursor to the row and copies it into VLLClass statics; -1 means the first
     * row. Indexes follow the select order: 0 _id, 1 parked, 4 name, 5 license, 6 mobile, 7 email,
     * 8 parkingSpace, 9 unit, 10 note, 11 vehicleInfo; the two date columns (2, 3) are not copied.
     */
    private void fijarposition(int position) {
        if (position==-1) VLLClass.myrsCheckInVehicles.moveToFirst();
        else VLLClass.myrsCheckInVehicles.moveToPosition(position);

        VLLClass.v_checkInID=VLLClass.myrsCheckInVehicles.getString(0);
        VLLClass.v_name= VLLClass.myrsCheckInVehicles.getString(4);
        VLLClass.v_license= VLLClass.myrsCheckInVehicles.getString(5);
        VLLClass.v_mobile= VLLClass.myrsCheckInVehicles.getString(6);
        VLLClass.v_email= VLLClass.myrsCheckInVehicles.getString(7);
        VLLClass.v_parkingSpace= VLLClass.myrsCheckInVehicles.getString(8);
        VLLClass.v_unit= VLLClass.myrsCheckInVehicles.getString(9);
        VLLClass.v_note= VLLClass.myrsCheckInVehicles.getString(10);
        VLLClass.v_vehicleInfo= VLLClass.myrsCheckInVehicles.getString(11);
        VLLClass.v_parked= VLLClass.myrsCheckInVehicles.getString(1);
    }
    /**
     * Cursor adapter that adds field captions to new rows and hides the mobile and email lines
     * when their bound text is empty.
     */
    public class SpecialAdapter4 extends SimpleCursorAdapter {


        public SpecialAdapter4(Context context,
                               int layout,
                               Cursor c,
                               String[] from,
                               int[] to) {
            super(context, layout, c, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base call binds this row's cursor values first, so the emptiness checks below
            // see the current record's mobile and email.
            View view = super.getView(position, convertView, parent);

            Integer indice2=Integer.valueOf(-1);
            indice2= Integer.valueOf(position);

            // Captions are written only when a fresh row is built; recycled rows already carry
            // them from their first bind.
            if(convertView ==null){

                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listItem = inflater.inflate(R.layout.list_parked,null, true);

                TextView txtLicense = (TextView) view.findViewById(R.id.txtLicense);
                        TextView lbl_Name= (TextView) view.findViewById(R.id.txt_Name);
                        TextView lbl_Email= (TextView) view.findViewById(R.id.txt_Email);
                        TextView lbl_License= (TextView) view.findViewById(R.id.txt_License);
                        TextView lbl_Mobile= (TextView) view.findViewById(R.id.txt_Mobile);
                        TextView lbl_DateOn= (TextView) view.findViewById(R.id.txt_DateOn);
                        TextView lbl_DateOut= (TextView) view.findViewById(R.id.txt_DateOut);
                        TextView lbl_ParkingSpace= (TextView) view.findViewById(R.id.txt_ParkingSpace);
                        // Fixed captions placed beside the bound values.
                        lbl_Name.setText("Name: ");
                        lbl_Email.setText("Email: ");
                        lbl_License.setText("License: ");
                        lbl_Mobile.setText("Mobile: ");
                        lbl_DateOn.setText("Date In: ");
                        lbl_DateOut.setText("Date Out: ");
                        lbl_ParkingSpace.setText("Parking Space: ");

            }

            // Recycled rows hold another record's data, so visibility is updated on every bind
            TextView txtMobile = (TextView) view.findViewById(R.id.txtMobile);
            TextView txtEmail = (TextView) view.findViewById(R.id.txtEmail);
            LinearLayout lyMobile= (LinearLayout) view.findViewById(R.id.lyMobile);
            LinearLayout lyEmail= (LinearLayout) view.findViewById(R.id.lyEmail);
            // An empty mobile value collapses the whole mobile line so no bare caption is left
            // showing.
            if (txtMobile.getText().toString().length()>0) lyMobile.setVisibility(View.VISIBLE);
            else
                lyMobile.setVisibility(View.GONE);
            // Same rule for email: the line is shown only when the bound text is non-empty.
            if (txtEmail.getText().toString().length()>0) lyEmail.setVisibility(View.VISIBLE);
            else
                lyEmail.setVisibility(View.GONE);

            return view;
        }
    }
    /**
     * List adapter for map-backed data; its getView adds nothing over SimpleAdapter's.
     */
    public class SpecialAdapter extends SimpleAdapter {


        public SpecialAdapter(Context context,
                              List<HashMap<String, String>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }
    /**
     * Adds the items from the context_menu resource after the default entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);

    }

}
