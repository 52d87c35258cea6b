/*
 * Runs the visitor registration form, filling it from scan results held in static VLLClass fields
 * or from the local SQLite tables Units, Users, Visitors, VisitorsType and BOLO. List dialogs for
 * unit, resident, visitor type and stored visitors read from cursors kept in static VLLClass
 * fields, and the fijarposition* methods copy the tapped row's columns, by index, into the shared
 * Selectmy* and QR_* fields. A camera or gallery photo goes into VLLClass.img. The submit handler
 * checks the fields in a fixed order, copies the form into the static fields and runs a BOLO name
 * check. On no match, or on confirming the match, it calls myVllMobile.iniciarproceso(9).
 * loadcursors has to run before the unit or type dialog opens, because those dialogs read the
 * cursors it creates.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment holding the visitor form. Instance fields hold views and spinner lists, while the
 * current selection lives in static VLLClass fields, which outlast any one fragment view for as
 * long as the process runs.
 */
public class RegisterVisitorFragment extends Fragment {
    /**
     * Static, so these adapters are shared by every instance of the fragment. name is the resident
     * adapter that loadcomboname1 clears and refills each time a unit is picked in the searchable
     * spinner.
     */
    private static ArrayAdapter<clsunit> units;
    private static ArrayAdapter<clsname> name;
    /**
     * Helper used for every query here, through its db2 handle after opendb, and for translated
     * labels through consultaresource. When a lookup returns an empty string, the code falls back
     * to an English default.
     */
    private VLLClass myVllMobile = new VLLClass();
    String rutaImagen;
    EditText edtName,edtCompany,edtType,edtCompanyPhone, edtLicense,edtLastName, edtVehicleInfo,edtplate;
    TextView lblname,lbllastname,lblplate,lblunit,lblvisiting,lblvehicleinfo,txtaccess;
    String buscarcliente = "";
    Spinner sp_name, sp_unit;
    /**
     * Searchable spinners whose selection listener is set in setOnItemSelectedListener, which
     * tells them apart by view ID: sp_searchable picks a unit and sp_searchable2 a resident.
     */
    protected SmartMaterialSpinner<String> spSearchable;    protected SmartMaterialSpinner<String> sp_searchable2;
    protected SmartMaterialSpinner<String> sp_searchable3;
    /**
     * Parallel lists that must stay index-aligned: listaname holds resident IDs and listauser
     * their labels, listaunit unit IDs and listanew unit labels, listatypeID and listatype the
     * visitor types. Each pair is rebuilt together with a placeholder at index 0. A selected label
     * is turned into its ID by finding the label's index in one list and reading the other list at
     * that index.
     */
    List<String> listaname = new ArrayList<String>();
    List<String> listauser = new ArrayList<String>();
    List<String> listaunit = new ArrayList<String>();
    List<String> listanew = new ArrayList<String>();
    List<String> listatype = new ArrayList<String>();

    List<String> listatypeID= new ArrayList<String>();

    EditText edtUnit,edtUser;
    CheckBox cbpass;
    ImageView imgphoto,imb_search2;
    Bitmap photo;
    /**
     * Request codes that let onActivityResult tell a camera result (1888) from a gallery pick
     * (1889). MY_CAMERA_PERMISSION_CODE marks the permission request made by TomarFoto, so that
     * onRequestPermissionsResult can recognise it.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    String name2 = "";
    private static final int PICK_IMAGE = 1889;
    File file;
    Uri fileUri;
    Button btnRegisterVisitor,btn_cellphone,btn_telephone;
    LinearLayout lydata,lyaccess,lybutton,lymensaje, lybolo,lylist,lycontractor;
    ListView lv;
    TextView txtNameBolo,txtVehicleBolo,txtDescBolo,txtVehDescBolo,txtNoteBolo;
    /**
     * Static and public, so the last long-pressed row position outlives this instance; -1 means no
     * row has been chosen.
     */
    public static int mypos=-1;

    /**
     * Returning false from setViewValue makes SimpleCursorAdapter do its default binding, so every
     * list using this binder shows each mapped column's text unchanged.
     */
    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            return false;
        }
    };

    /**
     * A long press records the row position and loads that visitor row's visitor, user and unit
     * IDs. Returning true consumes the long press, so no ordinary click is delivered for it.
     */
    private AdapterView.OnItemLongClickListener listContentOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mypos = position;
            fijarposition(position);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.visitors_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the process-wide VM policy with one built from an empty builder, so no
        // VM-policy detection is enabled by this call. The effect reaches the whole app, not just
        // this fragment.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        txtNameBolo  = (TextView) view.findViewById(R.id.txtNameBolo);
        txtVehicleBolo  = (TextView) view.findViewById(R.id.txtVehicleBolo);
        txtDescBolo  = (TextView) view.findViewById(R.id.txtDescBolo);
        txtVehDescBolo   = (TextView) view.findViewById(R.id.txtVehDescBolo);
        txtNoteBolo  = (TextView) view.findViewById(R.id.txtNoteBolo);
        imb_search2 = (ImageView) view.findViewById(R.id.imb_search2);

        imgphoto = (ImageView) view.findViewById(R.id.imgphoto);

        edtName = (EditText) view.findViewById(R.id.edtName);
        edtCompany = (EditText) view.findViewById(R.id.edtCompany);
        edtCompanyPhone = (EditText) view.findViewById(R.id.edtCompanyPhone);
        edtUnit = (EditText) view.findViewById(R.id.edtUnit);
        edtUser = (EditText) view.findViewById(R.id.edtUser);
        cbpass = (CheckBox) view.findViewById(R.id.cbpass);
        edtType = (EditText) view.findViewById(R.id.edtType);
        lblvehicleinfo = (TextView) view.findViewById(R.id.lblvehicleinfo);
        edtVehicleInfo = (EditText) view.findViewById(R.id.edtVehicleInfo);
        btnRegisterVisitor = (Button)view.findViewById(R.id.btn_addVisitor);
        btn_telephone=(Button)view.findViewById(R.id.btn_telephone);
        btn_cellphone=(Button)view.findViewById(R.id.btn_cellphone);
        edtLastName=(EditText)view.findViewById(R.id.edtLastName);
        edtLicense=(EditText)view.findViewById(R.id.edtLicence);
        edtplate=(EditText)view.findViewById(R.id.edtPlate);

        lblname=(TextView)view.findViewById(R.id.lblname);
        lbllastname=(TextView)view.findViewById(R.id.lbllastname);
        lblplate=(TextView)view.findViewById(R.id.lblplate);
        lblunit=(TextView)view.findViewById(R.id.lblunit);
        lblvisiting=(TextView)view.findViewById(R.id.lblvisiting);
        txtaccess=(TextView)view.findViewById(R.id.txtaccess);

        lyaccess =(LinearLayout)view.findViewById(R.id.lyrestricted);
        lybolo=(LinearLayout)view.findViewById(R.id.lybolo);
        lybutton=(LinearLayout)view.findViewById(R.id.lycontact);
        lymensaje=(LinearLayout)view.findViewById(R.id.lymensaje);
        lycontractor=(LinearLayout)view.findViewById(R.id.lycompany);
        // The restricted-access banner text comes from resource key "1715", upper-cased.
        // consultaunidad sets the same text again when a visitor with access type "2" is loaded.
        txtaccess.setText(myVllMobile.consultaresource("1715").toUpperCase());

        lybolo.setVisibility(View.GONE);

        lblvehicleinfo.setText("Vehicle Info");

        // The unit, resident and type fields act as buttons that open list dialogs rather than
        // taking typed text.
        edtUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnit();

            }
        });

        edtUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resident list is built from the chosen unit's ID, so it is refused while the
                // unit field still shows its placeholder. The check compares the displayed text,
                // not SelectmyvisitorunitID.
                if(edtUnit.getText().toString().equals("Select unit")){
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "You must select the unit previously");
                }else{
                    showUser();
                }

            }
        });

        edtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showType();
            }
        });

        //region translate in case is not null

        if(myVllMobile.consultaresource("118").equals("")){
            lblname.setText("Name");
        }else{
            lblname.setText(myVllMobile.consultaresource("118"));
        }

        // Like its neighbours, this label uses the translated text when the lookup returns
        // something and the English default when it returns an empty string. The lookup runs twice
        // per label: once for the test and once for the text.
        if(myVllMobile.consultaresource("119").equals("")){
            lbllastname.setText("Last Name");
        }else{
            lbllastname.setText(myVllMobile.consultaresource("119"));
        }

        if(myVllMobile.consultaresource("2185").equals("")){
            lblplate.setText("Plate");
        }else{
            lblplate.setText(myVllMobile.consultaresource("2185"));
        }

        if(myVllMobile.consultaresource("1485").equals("")){
            lblunit.setText("Unit");
        }else{
            lblunit.setText(myVllMobile.consultaresource("1485"));
        }

        if(myVllMobile.consultaresource("1586").equals("")){
            lblvisiting.setText("Visiting");
        }else{
            lblvisiting.setText(myVllMobile.consultaresource("1586"));
        }
        myVllMobile.miact = getActivity();

        //endregion

        VLLClass.ModuloActivo = "RegisterVisitorFragment";
        lydata = (LinearLayout)view.findViewById(R.id.lydatos);
        // loadcursors opens the unit and type cursors that showUnit and showType call getCount on
        // directly. It must run here, before either dialog can be opened from a click.
        loadcursors();

        //region fill inputs
        VLLClass.SelectmyvisitorTypeID = "1";
        // Type "1" maps to "Guest" through gettypevisitor. Every entry path therefore starts with
        // the Guest type unless cargarinfo later loads another typeID from a matched visitor.
        VLLClass.SelectmyvisitorType = gettypevisitor(VLLClass.SelectmyvisitorTypeID);
        edtType.setText(VLLClass.SelectmyvisitorType);
        // Three entry paths follow. With RegisterVisitor and ScanBack, the form is cleared for a
        // new visitor. With RegisterVisitor and no ScanBack, it is prefilled from the scan held in
        // resultName, resultLastName, resultID and img. Without RegisterVisitor it is a plain
        // blank form. RegisterVisitor is cleared first, so recreating the view later takes the
        // blank path unless the flag is set again.
        if (VLLClass.RegisterVisitor){
            VLLClass.RegisterVisitor  = false;
            if (VLLClass.ScanBack){
                //region

                 VLLClass.SelectmyVisitorID= "0";
                VLLClass.Selectmyvehicle3 = "";
                VLLClass.SelectmycontactPhone = "";
                VLLClass.SelectmyAccessType  = "1";
                VLLClass.Selectmycompany ="";
                VLLClass.SelectmyvisitorTypeID  = "1";
                VLLClass.SelectmyvisitorType  = gettypevisitor(VLLClass.SelectmyvisitorTypeID );
                VLLClass.QR_plateVehicle  = "";
                // OtroVisitante keeps the previous unit and resident, so another visitor to the
                // same household can be logged without choosing them again. Otherwise the unit and
                // resident selections go back to their placeholders, "Select unit" and ID "0".
                if(!VLLClass.OtroVisitante){
                    edtUnit.setText("Select unit");
                    VLLClass.SelectmyuserID="0";
                    VLLClass.SelectmypersonVisiting = "";
                    VLLClass.SelectmyvisitorunitID  ="0";
                    VLLClass.SelectmyvisitingUnitID = "";
                    VLLClass.SelectmyvisitingUnit ="";
                }else{
                    edtUser.setText(VLLClass.SelectmypersonVisiting);
                    edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                }
                edtName.setText("");
                edtCompany.setText("");
                edtCompanyPhone.setText("");
                edtLastName.setText("");
                edtLicense.setText("");
                lyaccess.setVisibility(View.GONE);
                VLLClass.tienefoto = false;
                lymensaje.setVisibility(View.GONE);
                lybutton.setVisibility(View.GONE);

                //endregion
            }else{
                // Loads a stored visitor's photo from PROJECT_URL +
                // "/graphics/visitors/V-<id>.jpg" with a blocking read on this thread. An
                // IOException only prints a trace and leaves the image view as it was.
                if(!VLLClass.SelectmyVisitorID.equals("0")) {
                    try {
                        URL imageUrl = new URL(
                                String.format("%s/graphics/visitors/V-%s.jpg", VLLClass.PROJECT_URL, VLLClass.SelectmyVisitorID));
                        Bitmap bm = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
                        BitmapDrawable bdrawable = new BitmapDrawable(getResources(), bm);
                        imgphoto.setBackgroundDrawable(bdrawable);
                    }catch (IOException em){em.printStackTrace();}

                }
                //region

                VLLClass.ScanBack = false;
                edtName.setText(VLLClass.resultName);
                edtLastName.setText(VLLClass.resultLastName);
                // The scanned license is shown masked. Dashes are removed, and everything but the
                // last four characters is replaced by ten asterisks: "D123-456-789" becomes
                // "D123456789" and then "**********6789". IDs of three characters or fewer are
                // shown whole, without dashes.
                if(VLLClass.resultID.length()>3){
                    String mylicence =   VLLClass.resultID.replace("-", "");
                    String myparte1="**********";
                    String myparte2 = mylicence.substring(mylicence.length() - 4, mylicence.length());
                    mylicence = myparte1 + myparte2;
                    edtLicense.setText(mylicence);
                }else{
                    String mylicence =   VLLClass.resultID.replace("-", "");
                    edtLicense.setText(mylicence);
                }
                // After the prefill, the type is set back to Guest. cargarinfo may then replace it
                // with the matched visitor's typeID.
                VLLClass.SelectmyvisitorTypeID  = "1";
                VLLClass.SelectmyvisitorType  = gettypevisitor(VLLClass.SelectmyvisitorTypeID );
                edtType.setText(VLLClass.SelectmyvisitorType);


                //endregion
                if (VLLClass.tienefoto) {
                    VLLClass.origenfoto="Api";
                    imgphoto.setImageBitmap(VLLClass.img);
                }
                // cargarinfo looks the scanned name up in Visitors and fills the unit, resident,
                // plate and access state. It must run after the name, last name and license fields
                // are set above, because it reads edtLicense and the two name fields.
                cargarinfo();

            }
        }else{
            VLLClass.SelectmyvisitorTypeID = "1";
            VLLClass.SelectmyvisitorType = gettypevisitor(VLLClass.SelectmyvisitorTypeID);
            edtType.setText(VLLClass.SelectmyvisitorType);
            //region

            VLLClass.SelectmyVisitorID= "0";
            if(!VLLClass.OtroVisitante){
                edtUnit.setText("Select unit");
                VLLClass.SelectmyuserID="0";
                VLLClass.SelectmypersonVisiting = "";
                VLLClass.SelectmyvisitorunitID  ="0";
                VLLClass.SelectmyvisitingUnitID = "";
                VLLClass.SelectmyvisitingUnit ="";
            }else{
                edtUser.setText(VLLClass.SelectmypersonVisiting);
                edtUnit.setText(VLLClass.SelectmyvisitingUnit);
            }
            VLLClass.Selectmyvehicle3 = "";
            VLLClass.SelectmyAccessType  = "1";
            VLLClass.SelectmycontactPhone = "";
            VLLClass.Selectmycompany ="";
            VLLClass.QR_plateVehicle  = "";

            lyaccess.setVisibility(View.GONE);
            edtName.setText("");
            edtLastName.setText("");
            edtLicense.setText("");
            edtplate.setText("");
            VLLClass.tienefoto = false;
            lymensaje.setVisibility(View.GONE);
            lybutton.setVisibility(View.GONE);

            //endregion
        }
        // The pass checkbox starts from the configured my_generatepass flag. Its state at submit
        // time sets GenerarPase and GenerarPDF together.
        if(VLLClass.my_generatepass.equals("1")){
            cbpass.setChecked(true);
        }else{
            cbpass.setChecked(false);
        }
        //endregion


        //region translate in case is not null
        if(myVllMobile.consultaresource("2033").equals("")){
            btnRegisterVisitor.setText("Log Visitor In");
        }else{
            btnRegisterVisitor.setText(myVllMobile.consultaresource("2033"));
        }

        //endregion


        //region search unit
        imb_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stored-visitor list for the currently selected unit. getVisitorInfo
                // shows nothing when that unit has no stored visitors.
                getVisitorInfo(VLLClass.SelectmyvisitorunitID, VLLClass.QR_visitingUnit);
            }
        });


        //endregion


        //region add visitor

        btnRegisterVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The checks run in order and only the first failing one shows an alert; nothing is
            // copied or started until all pass. A visitor loaded with the denied access type is
            // stopped before any field check, so a denied visitor with an empty name gets the
            // access message, not the name message.
            if(VLLClass.SelectmyAccessType.equals(String.valueOf(VLLClass.ACCESS_TYPE_DENIED))){
                myVllMobile.showalert(VLLClass.PROJECT_NAME,myVllMobile.consultaresource("1715"));
            }else if (edtName.length() == 0) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "You must enter a name");
                } else if (edtLastName.length() == 0) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "You must enter a lastname");
                } else if (edtplate.length() > 10) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "The plate cannot contain more than 10 digits.");
                } else if (VLLClass.SelectmyvisitorunitID.equals("0") || VLLClass.SelectmyvisitorunitID.equals("")) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "Please select a unit");
                } else if (VLLClass.SelectmyuserID.equals("xx") || VLLClass.SelectmyuserID.equals("")) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME, "Please select a resident");
                }else if(VLLClass.REQUIRE_VISITOR_INFO.equals("1") && (edtVehicleInfo.getText().toString().length() == 0 || edtLicense.getText().toString().length() == 0 || edtName.getText().toString().length() == 0 ||edtLastName.getText().toString().length() == 0 )) {
                    if(edtVehicleInfo.getText().toString().length() == 0){
                        myVllMobile.showalert(myVllMobile.PROJECT_NAME,"Please enter Vehicle Info");
                    }else if(edtLicense.getText().toString().length()  == 0){
                        myVllMobile.showalert(myVllMobile.PROJECT_NAME,"Please enter License");
                    }else if(edtName.getText().toString().length() == 0){
                        myVllMobile.showalert(myVllMobile.PROJECT_NAME,"Please enter Name");
                    }else if(edtLastName.getText().toString().length() == 0){
                        myVllMobile.showalert(myVllMobile.PROJECT_NAME,"Please enter LastName");
                    }
                }else if (VLLClass.GATE_NEEDS_DRIVER_LICENSE.equals("1") && edtLicense.getText().toString().length() == 0) {
                        myVllMobile.showalert(myVllMobile.PROJECT_NAME, "Please enter License");
                }else if(  VLLClass.GATE_NEEDS_VEHICLE_INFO.equals("1") && (edtVehicleInfo.getText().toString().length() == 0 || edtplate.getText().toString().length() == 0)) {
                    myVllMobile.showalert(myVllMobile.PROJECT_NAME,"Please enter Vehicle Info and License Plate");
                }else {
                            // Once validation passes, the form is copied into static VLLClass
                            // fields before the handoff below, which is passed nothing but the
                            // number 9.
                            if(cbpass.isChecked()){
                                VLLClass.GenerarPase = true;
                                VLLClass.GenerarPDF = true;
                            }else{
                                VLLClass.GenerarPDF = false;
                                VLLClass.GenerarPase = false;
                            }
                    // printLabel is set on every successful submit, while the pass and PDF flags
                    // follow the checkbox.
                    VLLClass.printLabel = true;
                    // QR_visitorName joins first and last name with one space, so "Ann" and "Lee"
                    // give "Ann Lee".
                    VLLClass.QR_visitorName = edtName.getText().toString() +" "+edtLastName.getText().toString();
                    VLLClass.QR_lastVehicle  =edtVehicleInfo.getText().toString();
                    VLLClass.Selectmyvehicleinfo = edtVehicleInfo.getText().toString();
                    VLLClass.SelectmyvisitorName = edtName.getText().toString();
                    VLLClass.SelectmyvisitorLastName = edtLastName.getText().toString();
                    VLLClass.Selectmycompany = edtCompany.getText().toString();
                    VLLClass.SelectmycontactPhone = edtCompanyPhone.getText().toString();
                    VLLClass.SelectmypersonVisiting = edtUser.getText().toString();
                    VLLClass.QR_visitorType = VLLClass.SelectmytypeID;
                    VLLClass.QR_visitingUnit = edtUnit.getText().toString();
                    VLLClass.QR_unitID = VLLClass.SelectmyvisitorunitID;
                    // QR_visitorID is overwritten only for a stored visitor. For a new visitor (ID
                    // "0") it keeps whatever value it already held.
                    if (!VLLClass.SelectmyVisitorID.equals("0")) {
                        VLLClass.QR_visitorID = VLLClass.SelectmyVisitorID;
                    }
                    VLLClass.QR_plateVehicle = edtplate.getText().toString();
                    VLLClass.Selectmyvehicle3 = edtplate.getText().toString();
                    // Only the license's last four characters are stored. Asterisks from the
                    // masked display are removed first, so "**********6789" yields "6789", and a
                    // typed "AB12345" yields "2345". Three characters or fewer are kept whole, and
                    // an empty field stays empty.
                    String mylicence =   edtLicense.getText().toString().replace("*", "");
                    if(mylicence.length()==0){
                        VLLClass.SelectmyvisitorLicense = "";
                    } else if (mylicence.length() > 3) {
                        VLLClass.SelectmyvisitorLicense = mylicence.substring(mylicence.length() - 4, mylicence.length());
                    } else {
                        VLLClass.SelectmyvisitorLicense = mylicence;
                    }
                    VLLClass.QR_lastLicense = VLLClass.SelectmyvisitorLicense;
                    VLLClass.QR_lastVehicle  =edtVehicleInfo.getText().toString();
                    // verifyBOLO returns true on a BOLO name match. showBolo then asks for
                    // confirmation, and its accept button starts the same process, while cancel
                    // leaves the form untouched. Without a match, registration starts at once.
                    // Both paths clear OtroVisitante before iniciarproceso(9).
                    if (!verifyBOLO()){
                                VLLClass.OtroVisitante = false;
                                myVllMobile.iniciarproceso(9);
                            }else{
                                showBolo();
                            }
                        }
            }
        });

        //endregion

        //region photo visitor
        imgphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // S_V2 is API level 32. From that level on only the camera permission is checked,
                // while older versions also need read and write external storage. Without the
                // permissions, a dialog offers to request them from the activity with code 101.
                // The photo picker opens only when they are already granted, so the user taps the
                // photo again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("You must activate the permissions of the camera to take the photo")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA}, 101);


                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Picker dialog with a gallery button and a camera button. Each button
                        // starts its intent and then dismisses the dialog, and the picked or
                        // captured image comes back through onActivityResult.
                        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialogrequest, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setView(mView);
                        alertDialogBuilder.setCancelable(true);

                        Button btnGallery = (Button) mView.findViewById(R.id.btnGallery);
                        Button btnCamera = (Button) mView.findViewById(R.id.btnCamera);
                        final AlertDialog alertDialog = alertDialogBuilder.create();

                        btnGallery.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openGallery();
                                alertDialog.dismiss();

                            }
                        });

                        btnCamera.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {


                                // TomarFoto declares URISyntaxException. It is only printed here,
                                // and the dialog closes either way.
                                try {
                                    TomarFoto();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();

                            }
                        });
                        alertDialog.show();


                    }
                }else{
                    // Below level 32, all three permissions must be granted before the picker
                    // opens; any missing one leads to the request dialog instead.
                    if ((ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)&&
                            (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                            (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialogrequest, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setView(mView);
                        alertDialogBuilder.setCancelable(true);

                        Button btnGallery = (Button) mView.findViewById(R.id.btnGallery);
                        Button btnCamera = (Button) mView.findViewById(R.id.btnCamera);
                        final AlertDialog alertDialog = alertDialogBuilder.create();

                        btnGallery.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openGallery();
                                alertDialog.dismiss();

                            }
                        });

                        btnCamera.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {


                                try {
                                    TomarFoto();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();

                            }
                        });
                        alertDialog.show();



                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("You must activate the permissions of the camera to take the photo")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
              }
        });
        //endregion

        //region Info direct line
        btn_cellphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. vcellPhone and vtelephone are filled by consultaunidad from the resident
                // row, and it shows each button when its number is non-empty.
                Intent intentnew = new Intent(Intent.ACTION_DIAL);
                intentnew.setData(Uri.parse("tel: "+ VLLClass.vcellPhone));
                startActivity(intentnew);
            }
        });

        btn_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentnew = new Intent(Intent.ACTION_DIAL);
                intentnew.setData(Uri.parse("tel: "+ VLLClass.vtelephone));
                startActivity(intentnew);
           }
        });

        // For a blank entry that does not carry over a previous household, the unit field and ID
        // are set back to the placeholder after all the branches above have run.
        if ((VLLClass.SelectmyVisitorID == "0")&& !VLLClass.OtroVisitante) {
            VLLClass.SelectmyvisitorunitID = "0";
            VLLClass.SelectmyvisitingUnit = "Select unit";
            edtUnit.setText(VLLClass.SelectmyvisitingUnit);
        }
        //endregion
    }

    public void getVisitorName(String mval,String mval2,String uid){

    }

    /**
     * Opens the unit chooser over the shared cursor VLLClass.myrsunitview, which loadcursors fills
     * first and the search handlers replace. A row tap passes its position to fijarpositionunit,
     * which reads that same cursor, so the cursor shown in the list and the one held in
     * myrsunitview have to stay the same object.
     */
    public void showUnit(){
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogunit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(mView);
        alertDialogBuilder.setCancelable(true);

        ListView listView = (ListView) mView.findViewById(R.id.lvunits) ;
        // With no units, the list gets no adapter and stays empty.
        if (VLLClass.myrsunitview.getCount() > 0) {

            SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   VLLClass.myrsunitview,
                    new String[]{"_id", "unit"},
                    new int[]{R.id.txt_unitID, R.id.txt_unitName}
            );
            myadatper.setViewBinder(myViewBinder4);
            listView.setAdapter(myadatper);
        }

        // The dialog has its own search field and search icon. The local imb_search2 here is
        // separate from the fragment field of the same name.
        ImageView imb_cancel2 = (ImageView) mView.findViewById(R.id.imb_cancel2);
        final EditText edtxtbusqueda2 = (EditText) mView.findViewById(R.id.edtxtbusqueda2);
        ImageView imb_search2= (ImageView) mView.findViewById(R.id.imb_search2);

        edtxtbusqueda2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing searches from the third character on, with a LIKE "%text%" match over all
                // units and no complex filter. One or two characters leave the list as it is, and
                // clearing the field brings back the full list filtered by complex. For example,
                // "10" does nothing, while "101" lists units such as "101", "1010" and "B101".
                if(edtxtbusqueda2.length() >2) {

                    final String myquery = "select unitID as _id, trim(unit) as unit from Units where trim(unit) like ? group by unitID, trim(unit) order by trim(unit) asc";

                    myVllMobile.opendb();
                    Cursor myunits = myVllMobile.db2.rawQuery(myquery, new String[]{"%"+edtxtbusqueda2.getText().toString()+"%"});

                    // The adapter and myrsunitview are replaced only when rows come back, and the
                    // replaced cursor is closed. With no matches the previous list and its cursor
                    // stay, so a tap reads the row it shows.
                    if (myunits.getCount() > 0) {

                        SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   myunits,
                                new String[]{"_id", "unit"},
                                new int[]{R.id.txt_unitID, R.id.txt_unitName}
                        );
                        myadatper.setViewBinder(myViewBinder4);
                        listView.setAdapter(myadatper);
                        VLLClass.myrsunitview.close();
                        VLLClass.myrsunitview = myunits;
                    } else {
                        myunits.close();
                    }

                }else if (edtxtbusqueda2.length()== 0){
                    // With UsercomplexID "0", units of every complex are listed. Any other value
                    // limits the list to that complex, and its ID is formatted directly into the
                    // SQL.
                    final String myquery = VLLClass.UsercomplexID.equals("0") ? String.format("select unitID as _id, trim(unit) as unit from Units  group by unitID, trim(unit) order by trim(unit) asc"): String.format("select unitID as _id, trim(unit) as unit from Units where complexId=(%s) group by unitID, trim(unit) order by trim(unit) asc", VLLClass.UsercomplexID);

                    Cursor myunits = myVllMobile.db2.rawQuery(myquery, null);

                    if (myunits.getCount() > 0) {

                        SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   myunits,
                                new String[]{"_id", "unit"},
                                new int[]{R.id.txt_unitID, R.id.txt_unitName}
                        );
                        myadatper.setViewBinder(myViewBinder4);
                        listView.setAdapter(myadatper);
                        VLLClass.myrsunitview.close();
                        VLLClass.myrsunitview = myunits;
                    } else {
                        myunits.close();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The search icon runs the same LIKE query as typing, but from the first character. It can
        // therefore search one- or two-character fragments that the text watcher skips.
        imb_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edtxtbusqueda2.length() >0) {

                    final String myquery = "select unitID as _id, trim(unit) as unit from Units where trim(unit) like ? group by unitID, trim(unit) order by trim(unit) asc";

                    myVllMobile.opendb();
                    Cursor myunits = myVllMobile.db2.rawQuery(myquery, new String[]{"%"+edtxtbusqueda2.getText().toString()+"%"});

                    if (myunits.getCount() > 0) {

                        SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   myunits,
                                new String[]{"_id", "unit"},
                                new int[]{R.id.txt_unitID, R.id.txt_unitName}
                        );
                        myadatper.setViewBinder(myViewBinder4);
                        listView.setAdapter(myadatper);
                        VLLClass.myrsunitview.close();
                        VLLClass.myrsunitview = myunits;
                    } else {
                        myunits.close();
                    }

                }
            }
        });

        // Setting the field to empty also fires the text watcher's empty-text branch, so the full
        // list is queried there and then once more here.
        imb_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxtbusqueda2.setText("");
                final String myquery = VLLClass.UsercomplexID.equals("0") ? String.format("select unitID as _id, trim(unit) as unit from Units  group by unitID, trim(unit) order by trim(unit) asc"): String.format("select unitID as _id, trim(unit) as unit from Units where complexId=(%s) group by unitID, trim(unit) order by trim(unit) asc", VLLClass.UsercomplexID);

                Cursor myunits = myVllMobile.db2.rawQuery(myquery, null);

                if (myunits.getCount() > 0) {

                    SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   myunits,
                            new String[]{"_id", "unit"},
                            new int[]{R.id.txt_unitID, R.id.txt_unitName}
                    );
                    myadatper.setViewBinder(myViewBinder4);
                    listView.setAdapter(myadatper);
                    VLLClass.myrsunitview.close();
                    VLLClass.myrsunitview = myunits;
                } else {
                    myunits.close();
                }
            }
        });

        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        // The dialog is created before the row listener so the listener can dismiss it.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap applies the selection only on API 24 (N) and above. On older versions it
                // just closes the dialog, leaving the unit unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fijarpositionunit(i);
                }
                alertDialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }


    //region contractor / courier  who will the visitor visit
    public void showType(){
        // Shows the visitor types from VLLClass.myrstypeview, which loadcursors opens on
        // VisitorsType. Each row binds the type's ID and name, and a tap passes the position to
        // fijarpositiontype, which reads the same cursor.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogtype, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(mView);
        alertDialogBuilder.setCancelable(true);

        ListView listView = (ListView) mView.findViewById(R.id.lvunits) ;


        if (VLLClass.myrstypeview.getCount() > 0) {

            SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   VLLClass.myrstypeview,
                    new String[]{"_id", "name"},
                    new int[]{R.id.txt_unitID, R.id.txt_unitName}
            );
            myadatper.setViewBinder(myViewBinder4);
            listView.setAdapter(myadatper);
        }

        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fijarpositiontype(i);
                }
                alertDialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

    //endregion

    //region resident who will the visitor visit
    public void showUser(){
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoguser, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(mView);
        alertDialogBuilder.setCancelable(true);

        ListView listView = (ListView) mView.findViewById(R.id.lvunits) ;

        // Builds a fresh resident cursor for the selected unit each time the dialog opens. It
        // lists that unit's users plus a synthetic "Other" row with ID 0, sorted by _id
        // descending, so "Other" follows every row with a positive user ID. The unit ID is
        // formatted unquoted into the SQL. The new cursor replaces VLLClass.myrsuserview, which
        // fijarpositionresident reads on a tap.
        final String myquery = String.format("Select b1.userID as _id, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s union select 0 as _id, 'Other' as name order by _id desc ", VLLClass.SelectmyvisitorunitID);
        myVllMobile.opendb();
        VLLClass.myrsuserview = myVllMobile.db2.rawQuery(myquery, null);

        if (VLLClass.myrsuserview.getCount() > 0) {

            SpecialAdapter7 myadatper = new SpecialAdapter7(getContext(), R.layout.list_result_unit,   VLLClass.myrsuserview,
                    new String[]{"_id", "name"},
                    new int[]{R.id.txt_unitID, R.id.txt_unitName}
            );
            myadatper.setViewBinder(myViewBinder4);
            listView.setAdapter(myadatper);
        }

        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fijarpositionresident(i);
                }
                alertDialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }
    //endregion

    //region bolo
    public void showBolo(){
        // Shows the BOLO match that verifyBOLO stored in the myb* fields. Any empty text field is
        // hidden rather than shown blank.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogbolo, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(mView);
        alertDialogBuilder.setCancelable(true);

        ImageView imgBolo = (ImageView) mView.findViewById(R.id.imgBolo);
        TextView txtNameBolo = (TextView) mView.findViewById(R.id.txtNameBolo2);
        TextView txtVehicleBolo = (TextView) mView.findViewById(R.id.txtVehicleBolo2);
        TextView txtDescBolo = (TextView) mView.findViewById(R.id.txtDescBolo2);
        TextView txtVehDescDolo = (TextView) mView.findViewById(R.id.txtVehDescBolo2);
        TextView txtNoteBolo = (TextView) mView.findViewById(R.id.txtNoteBolo2);
        Button btnCancelar = (Button) mView.findViewById(R.id.btnCancelar);
        Button btnAceptar= (Button) mView.findViewById(R.id.btnAceptar);

        txtNameBolo.setText(VLLClass.mybname);
        if(VLLClass.mybvehicle.length() == 0){
            txtVehicleBolo.setVisibility(View.GONE);
        }else{
            txtVehicleBolo.setText(VLLClass.mybvehicle);
        }

        if(VLLClass.mybdescription.length() == 0){
            txtDescBolo.setVisibility(View.GONE);
        }else{
            txtDescBolo.setText(VLLClass.mybdescription);
        }

        if(VLLClass.mybvehicleDescription.length() == 0){
            txtVehDescDolo.setVisibility(View.GONE);
        }else{
            txtVehDescDolo.setText(VLLClass.mybvehicleDescription);
        }

        if(VLLClass.mybnotes.length() == 0){
            txtNoteBolo.setVisibility(View.GONE);
        }else{
            txtNoteBolo.setText(VLLClass.mybnotes);
        }

        // The BOLO picture is fetched from PROJECT_URL + "graphics/bolo/<boloID>.jpg" with a
        // blocking read. An IOException hides the image view instead of leaving an empty frame.
        try {
            URL imageUrl = new URL(
                    String.format("%sgraphics/bolo/%s.jpg", VLLClass.PROJECT_URL, VLLClass.mybboloID));
            Bitmap bm = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
            BitmapDrawable bdrawable = new BitmapDrawable(getResources(), bm);
            imgBolo.setBackgroundDrawable(bdrawable);

        }catch (IOException em){
            imgBolo.setVisibility(View.GONE);
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Accepting continues the registration exactly as the no-match path of the submit handler
        // does. Cancel only closes the dialog, so no registration starts.
        btnAceptar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VLLClass.OtroVisitante = false;
                myVllMobile.iniciarproceso(9);
               alertDialog.dismiss();

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

//endregion

    //region  take photo services
    private void openGallery() {
        // The gallery is opened on the shared (external) media collection, and the result
        // returns as PICK_IMAGE.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery,PICK_IMAGE);
    }

    /**
     * Starts the camera if permission is already granted. Otherwise it asks for camera and storage
     * permissions with MY_CAMERA_PERMISSION_CODE, and onRequestPermissionsResult starts the camera
     * once the grant arrives. Below API 23 (M) it does nothing. The capture intent has no output
     * file, so the camera returns a small bitmap in the "data" extra.
     */
    public void TomarFoto() throws URISyntaxException {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_CAMERA_PERMISSION_CODE);
            } else {

                // name2 gets a time-based file name: "IMG_" plus a yyyyMMdd_HHmmss stamp plus
                // ".jpg", 23 characters in all. The capture intent below is not given this name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String currentDateandTime = sdf.format(new Date());
                name2 = "IMG_" + currentDateandTime + ".jpg";
                VLLClass.origenfoto = "Camera";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request from TomarFoto carries MY_CAMERA_PERMISSION_CODE; requests made with
        // code 101 from the photo handler do not enter this branch. The first grant result is the
        // one for CAMERA, the first permission asked for, and granting it starts the camera
        // directly.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without EXTRA_OUTPUT, the camera returns its thumbnail in the "data" extra. The bitmap
        // is stored in the static VLLClass.img and flagged with tienefoto, then shown in the form.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            VLLClass.tienefoto = true;
            VLLClass.img = (Bitmap) data.getExtras().get("data");

            imgphoto.setImageBitmap(VLLClass.img);
        }

        // A gallery pick records two things: a file path resolved by getPath, which may be null,
        // and the decoded bitmap. A failure to read the bitmap is rethrown as an unchecked
        // exception.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
             fileUri = data.getData();
            VLLClass.origenfoto = "Gallery";
            try {
                VLLClass.ubicacionfoto = (getPath(getActivity(), fileUri));

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            if (VLLClass.origenfoto.equals("Gallery")) {
                VLLClass.tienefoto = true;
                try {
                    VLLClass.img = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                imgphoto.setImageBitmap(VLLClass.img);
            }
        }
    }

    //region  asign photo
    private void abrirCamara()throws IOException {
        // Capture variant that writes a full-size image to a file. crearImagen creates the file,
        // and FileProvider turns it into a content URI under the app's authority, which is passed
        // as EXTRA_OUTPUT. If the file cannot be created, the intent goes out without an output,
        // and the camera returns a thumbnail instead. The result comes back with request code 1.
        Intent camaraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imagen = null;

        try{
            imagen = crearImagen();
        }catch (IOException ex){
            Log.e("Error", ex.toString());
        }

        if(imagen!=null){
            Uri uriImagen = FileProvider.getUriForFile(getContext(),
                    "com.torleza.mg.torleza.fileprovider",imagen);

            camaraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uriImagen);
        }
        startActivityForResult(camaraIntent,1);
    }

    private File crearImagen()throws IOException {
        String nombreImagen = "foto_";
        File directorio = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique number between prefix and suffix, giving a name like
        // "foto_<digits>.jpg" in the app-specific pictures directory. The absolute path is kept in
        // rutaImagen.
        File imagen = File.createTempFile(nombreImagen,".jpg",directorio);
        rutaImagen = imagen.getAbsolutePath();
        return imagen;
    }

    //get realpath
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        // Turns a content or file URI into a file-system path, or null. Document URIs are mapped
        // first. An external-storage document such as "primary:DCIM/a.jpg" returns the external
        // storage root plus "/DCIM/a.jpg" at once. A downloads document becomes a public_downloads
        // URI with its numeric ID appended. A media document such as "image:42" becomes the images
        // collection, queried with _id = 42.
        String selection = null;
        String[] selectionArgs = null;
        Uri myuri = uri;

        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                myuri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    myuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    myuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    myuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Content URIs are queried for the DATA column. Any exception while querying or reading is
        // swallowed and the method returns null, as it also does when the cursor has no row or the
        // scheme is neither content nor file.
        if ("content".equalsIgnoreCase(myuri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(myuri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(myuri.getScheme())) {
            return myuri.getPath();
        }
        return null;
    }

    /**
     * These three checks compare the URI authority exactly against the platform's
     * external-storage, downloads and media document providers.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    //endregion
    //endregion

            public String getVisitorTypeName(String id)
            {
                // Maps an access code to a label: "-1" one time, "0" past, "1" temporary, "3"
                // permanent, and "2" access denied. Any other code gives an empty string. This
                // code set differs from gettypevisitor's, where "1" means Guest.
                String myresultado= "";
                switch(id){
                    case "-1":
                        myresultado = "One Time Visitor";
                        break;
                    case "0":
                        myresultado = "Past Visitor";
                        break;
                    case "1":
                        myresultado = "Temporary Visitor";
                        break;
                    case "3":
                        myresultado = "Permanent Visitor";
                        break;
                    case "2":
                        myresultado = "Access Denied";
                        break;
                }
                return  myresultado;
            }

    private void setOnItemSelectedListener(SmartMaterialSpinner... spinners) {

        // Attaches one listener to each spinner and tells them apart by view ID. For the unit
        // spinner, the chosen label's index in listanew is used to read listaunit. With duplicate
        // labels indexOf finds the first, so two units both labelled "A1" resolve to the first
        // one's ID.
        for (SmartMaterialSpinner spinner : spinners) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (spinner.getId() == R.id.sp_searchable) {

                        int myselect = listanew.indexOf(spinner.getItem().get(position));
                        VLLClass.SelectmyvisitorunitID = listaunit.get(myselect);
                        VLLClass.SelectmyvisitingUnitID = listaunit.get(myselect);
                        // The complex lookup and the resident reload both use the unit ID set just
                        // above, so they must come after it. loadcomboname1 then rebuilds the
                        // resident spinner for that unit.
                        consultaComplex();
                        System.out.println("select spinner :" + VLLClass.SelectmyvisitorunitID);
                        VLLClass.QR_visitingUnit = listanew.get(myselect);
                        VLLClass.SelectmyvisitingUnit = listanew.get(myselect);
                        VLLClass.QR_unitID = VLLClass.SelectmyvisitorunitID;

                        loadcomboname1(name);
                        System.out.println("spinner :" + VLLClass.SelectmyuserID);

                        lybutton.setVisibility(View.GONE);
                        lymensaje.setVisibility(View.GONE);
                        if (edtName.getText().toString().length() == 0 && edtLastName.getText().toString().length() == 0) {
                            String myunitid = VLLClass.SelectmyvisitorunitID;
                        }

                        if (VLLClass.SelectmyvisitorunitID == "0") {
                            imb_search2.setVisibility(View.GONE);
                        } else {
                            imb_search2.setVisibility(View.VISIBLE);
                        }
                    }

                    // The resident spinner works the same way: the label's index in listauser
                    // gives the ID in listaname, where "xx" is the placeholder and "0" is "Other".
                    // With ScanVisitor "1", consultaunidad then checks the visitor against the
                    // unit and resident.
                    if (spinner.getId() == R.id.sp_searchable2) {
                        VLLClass.SelectmypersonVisiting = sp_searchable2.getItem().get(position);

                        int myselect = listauser.indexOf(sp_searchable2.getItem().get(position));
                        VLLClass.SelectmyvisitingUserID = listaname.get(myselect);
                        VLLClass.SelectmyuserID = listaname.get(myselect);

                                if (VLLClass.ScanVisitor.equals("1")) {
                                    consultaunidad(VLLClass.SelectmyVisitorID, VLLClass.SelectmyvisitorunitID, VLLClass.SelectmyuserID);
                                }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

    }

    /**
     * Lists a unit's stored visitors in a dialog. myid is quoted into the SQL by String.format,
     * and visiting serves only as the dialog heading. Rows that differ only in userID collapse
     * into one, keeping the largest userID. Nothing is shown when the query returns no rows.
     */
    public void getVisitorInfo(String myid, String visiting){
        final String menquery = String.format("select visitorID as _id, license, trim(visitorName) || ' ' || trim(visitorLastname) as visitor, visitorName,visitorLastname, unit, unitID, max(userID) as userID, vehicle3, contactPhone, company, case accessType " +
                " when 3 then 'PERMANENT' " +
                " when 2 then 'DENIED' " +
                " when 1 then 'TEMPORARY' " +
                " end as accessType,accessType as accessTypeID, typeID, vehicle1, userFirstname from Visitors \n" +
                "where unitID = '%s' group by visitorID , " +
                " license, visitorName || ' ' || visitorLastname,\n" +
                "unit, unitID,  vehicle3, contactPhone, company, accessType,typeID, vehicle1,userFirstname ", myid);
        myVllMobile.opendb();
        // The cursor replaces VLLClass.myrsvisitors, and fijarpositionvisitor reads its columns by
        // index: 0 ID, 1 license, 3 and 4 first and last name, 5 unit, 6 unitID, 7 userID, 8
        // vehicle3, 9 phone, 10 company, 12 numeric accessType, 13 typeID, 14 vehicle1, 15
        // userFirstname. Any change here needs the same change there.
        VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(menquery, null);

        if (VLLClass.myrsvisitors.getCount() > 0)
        {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogresultvisitor, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(mView);
            alertDialogBuilder.setCancelable(true);

            TextView lblvisitorlist  = (TextView) mView.findViewById(R.id.textView18);
            TextView txtnoregistred = (TextView) mView.findViewById(R.id.textView21);
            Button btnnew = (Button) mView.findViewById(R.id.btnNew);
            TextView myunit = (TextView)mView.findViewById(R.id.txtUnit);

            myunit.setText("Unit: " + visiting);
            ListView lv = (ListView) mView.findViewById(R.id.lvresult);

            txtnoregistred.setVisibility(View.GONE);

            // Each row shows the combined name, vehicle3 under the plate label, vehicle1 as
            // vehicle info, and the access text. The visitor ID is bound as well, because
            // SpecialAdapter6 builds the photo URL from it.
            SpecialAdapter6 myadatper2 = new SpecialAdapter6(getContext(), R.layout.list_result_visitors,   VLLClass.myrsvisitors,
                            new String[]{ "visitor","vehicle3","_id","vehicle1","accessType" },
                            new int[]{R.id.txtVisitorName,R.id.txtLicense, R.id.txt_visitorID, R.id.txtVinfo, R.id.txtType}
                        );
            myadatper2.setViewBinder(myViewBinder4);

            lv.setAdapter(myadatper2);

            Button btnclose = (Button) mView.findViewById(R.id.btnCancel);
            btnclose.setText(myVllMobile.consultaresource("187"));

            final AlertDialog alertDialog = alertDialogBuilder.create();

            btnclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            // On API 24 and above, a tap loads the whole visitor into the form through
            // fijarpositionvisitor. "New" just closes the dialog, leaving the form as it is for a
            // visitor not in the list.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fijarpositionvisitor(i);

                    }
                    alertDialog.dismiss();
                }
            });

            btnnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("myvisitorunitID :"+ VLLClass.SelectmyvisitorunitID);
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }

    }

    /**
     * Matches the scanned visitor against Visitors, fills the form, then checks BOLO for the
     * scanned name. my4licencia is the last four characters of resultID without dashes, so
     * "D123-456-789" gives "6789". A shorter ID is used whole, and an empty one leaves it "", so
     * the license LIKE matches any non-null license.
     */
    public void cargarinfo(){
        String my4licencia = "";
        if (VLLClass.resultID.length()>0) {
            String mylicence = VLLClass.resultID.replace("-", "");
            my4licencia = mylicence.length() > 3 ? mylicence.substring(mylicence.length() - 4, mylicence.length()) : mylicence;
        }
        // With no scanned name at all, the stored selection is reset and the type becomes Guest.
        // Otherwise the lookup below runs.
        if (VLLClass.resultName.equals("")&& VLLClass.resultLastName.equals("")) {
            VLLClass.SelectmyVisitorID = "0";
            if(!VLLClass.OtroVisitante){
                edtUnit.setText("Select unit");
                VLLClass.SelectmyuserID="0";
                VLLClass.SelectmypersonVisiting = "";
                VLLClass.SelectmyvisitorunitID  ="0";
                VLLClass.SelectmyvisitingUnitID = "";
                VLLClass.SelectmyvisitingUnit="Select unit";
                edtUnit.setText(VLLClass.SelectmyvisitingUnit);
            }else{
                edtUser.setText(VLLClass.SelectmypersonVisiting);
                edtUnit.setText(VLLClass.SelectmyvisitingUnit);
            }
            VLLClass.QR_visitingUnit ="";
            VLLClass.Selectmyvehicle3 = "";
            VLLClass.SelectmycontactPhone = "";
            VLLClass.Selectmycompany = "";
            VLLClass.SelectmyAccessType = "";
            VLLClass.SelectmytypeID = "1";
            edtType.setText("Guest");

        } else {
                        // Lookup cascade. First, name, last name and license digits must together
                        // match exactly one row. Failing that, name and last name alone must match
                        // exactly one. Failing that, the name query runs again, and if it finds
                        // several rows, the first one, with the highest visitorID, is taken. With
                        // no row at all, the selection is reset as for a new visitor.
                        String myquery = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?  and license like ? order by visitorID, unit ";
                        String myquery2 = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?  order by visitorID desc ";
                        String myquery3 = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?   order by visitorID desc ";
                        String[] myargs = new String[]{"%"+VLLClass.resultName+"%", "%"+VLLClass.resultLastName+"%"};

                        myVllMobile.opendb();
                        // This query's columns, read by index below and by fijarposition: 0 ID, 1
                        // resident full name, 2 license, 3 combined visitor name, 4 unit, 5
                        // unitID, 6 userID, 7 vehicle3, 8 phone, 9 company, 10 accessType, 11
                        // typeID, 12 vehicle1. The order differs from getVisitorInfo's, so
                        // positions cannot be swapped between the two.
                        VLLClass.myrsvisitors= myVllMobile.db2.rawQuery(myquery, new String[]{"%"+VLLClass.resultName+"%", "%"+VLLClass.resultLastName+"%","%"+my4licencia+"%"});

                        if (VLLClass.myrsvisitors.getCount() == 1) {

                            VLLClass.myrsvisitors.moveToFirst();

                            VLLClass.SelectmyVisitorID = VLLClass.myrsvisitors.getString(0);
                            VLLClass.SelectmyAccessType = VLLClass.myrsvisitors.getString(10);
                            VLLClass.SelectmyuserID = VLLClass.myrsvisitors.getString(6);
                            VLLClass.SelectmyvisitorunitID = VLLClass.myrsvisitors.getString(5);
                            VLLClass.SelectmyvisitingUnit = VLLClass.myrsvisitors.getString(4);
                            edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                            System.out.println("myvisitorunitID :"+ VLLClass.SelectmyvisitorunitID +VLLClass.resultName+" "+ VLLClass.resultLastName);
                            VLLClass.QR_visitingUnit = VLLClass.myrsvisitors.getString(4);
                            VLLClass.Selectmyvehicle3 = VLLClass.myrsvisitors.getString(7);
                            VLLClass.SelectmycontactPhone = VLLClass.myrsvisitors.getString(8);
                            VLLClass.Selectmycompany = VLLClass.myrsvisitors.getString(9);
                            VLLClass.SelectmytypeID= VLLClass.myrsvisitors.getString(11);
                            VLLClass.SelectmypersonVisiting = VLLClass.myrsvisitors.getString(1);
                            VLLClass.SelectmyvisitorName = VLLClass.myrsvisitors.getString(3);
                            VLLClass.QR_plateVehicle  = VLLClass.myrsvisitors.getString(7);
                            VLLClass.QR_lastVehicle = VLLClass.myrsvisitors.getString(12);

                            } else {

                                VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(myquery2, myargs);

                                if (VLLClass.myrsvisitors.getCount() == 1) {

                                    VLLClass.myrsvisitors.moveToFirst();

                                    VLLClass.SelectmyVisitorID = VLLClass.myrsvisitors.getString(0);
                                    VLLClass.SelectmyuserID = VLLClass.myrsvisitors.getString(6);
                                    VLLClass.SelectmyvisitorunitID = VLLClass.myrsvisitors.getString(5);
                                    System.out.println("myvisitorunitID :"+ VLLClass.SelectmyvisitorunitID +VLLClass.resultName+" "+ VLLClass.resultLastName);
                                    VLLClass.QR_visitingUnit = VLLClass.myrsvisitors.getString(4);
                                    VLLClass.SelectmyvisitingUnit = VLLClass.myrsvisitors.getString(4);
                                    edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                                    VLLClass.Selectmyvehicle3 = VLLClass.myrsvisitors.getString(7);
                                    VLLClass.SelectmycontactPhone = VLLClass.myrsvisitors.getString(8);
                                    VLLClass.Selectmycompany = VLLClass.myrsvisitors.getString(9);
                                    VLLClass.SelectmyAccessType = VLLClass.myrsvisitors.getString(10);
                                    VLLClass.SelectmytypeID= VLLClass.myrsvisitors.getString(11);
                                    VLLClass.SelectmypersonVisiting = VLLClass.myrsvisitors.getString(1);
                                    VLLClass.SelectmyvisitorName = VLLClass.myrsvisitors.getString(3);
                                    VLLClass.QR_plateVehicle  = VLLClass.myrsvisitors.getString(7);
                                    VLLClass.QR_lastVehicle = VLLClass.myrsvisitors.getString(12);

                                } else  {

                                    // myquery3 has the same filter and order as myquery2, so this
                                    // step adds something only when that query found several rows.
                                    // Zero rows there means zero rows here.
                                    VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(myquery3, myargs);

                                    if (VLLClass.myrsvisitors.getCount() > 1) {

                                        VLLClass.myrsvisitors.moveToFirst();

                                        VLLClass.SelectmyVisitorID = VLLClass.myrsvisitors.getString(0);
                                        VLLClass.SelectmyuserID = VLLClass.myrsvisitors.getString(6);
                                        VLLClass.SelectmyvisitorunitID = VLLClass.myrsvisitors.getString(5);
                                        System.out.println("myvisitorunitID :"+ VLLClass.SelectmyvisitorunitID +VLLClass.resultName+" "+ VLLClass.resultLastName);
                                        VLLClass.Selectmyvehicle3 = VLLClass.myrsvisitors.getString(7);
                                        VLLClass.SelectmycontactPhone = VLLClass.myrsvisitors.getString(8);
                                        VLLClass.SelectmyvisitingUnit = VLLClass.myrsvisitors.getString(4);
                                        edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                                        VLLClass.QR_visitingUnit = VLLClass.myrsvisitors.getString(4);
                                        VLLClass.Selectmycompany = VLLClass.myrsvisitors.getString(9);
                                        VLLClass.SelectmyAccessType = VLLClass.myrsvisitors.getString(10);
                                        VLLClass.SelectmytypeID= VLLClass.myrsvisitors.getString(11);
                                        VLLClass.SelectmypersonVisiting = VLLClass.myrsvisitors.getString(1);
                                        VLLClass.SelectmyvisitorName = VLLClass.myrsvisitors.getString(3);
                                        VLLClass.QR_plateVehicle  = VLLClass.myrsvisitors.getString(7);
                                        VLLClass.QR_lastVehicle = VLLClass.myrsvisitors.getString(12);

                                    } else {

                                        VLLClass.SelectmyVisitorID = "0";
                                        if(!VLLClass.OtroVisitante){
                                            edtUnit.setText("Select unit");
                                            VLLClass.SelectmyuserID="0";
                                            VLLClass.SelectmypersonVisiting = "";
                                            VLLClass.SelectmyvisitorunitID  ="0";
                                            VLLClass.SelectmyvisitingUnitID = "";
                                            VLLClass.SelectmyvisitingUnit="Select unit";
                                            edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                                        }else{
                                            edtUser.setText(VLLClass.SelectmypersonVisiting);
                                            edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                                        }

                                        VLLClass.Selectmyvehicle3 = "";
                                        VLLClass.SelectmycontactPhone = "";
                                        VLLClass.Selectmycompany = "";
                                        VLLClass.SelectmyAccessType = "";
                                        VLLClass.SelectmytypeID = "1";
                                        VLLClass.SelectmyvisitorTypeID = "1";
                                        VLLClass.SelectmyvisitorType= gettypevisitor(VLLClass.SelectmyvisitorTypeID);
                                        VLLClass.QR_plateVehicle = "";
                                        VLLClass.QR_lastVehicle = "";

                                    }
                                }
                            }


        }
        // Applies the same four-character license rule as the submit handler, to the field as it
        // stands after the lookups.
        String mylicence =   edtLicense.getText().toString().replace("*", "");
        if(mylicence.length()==0){
            VLLClass.SelectmyvisitorLicense = "";
        } else if (mylicence.length() > 3) {
            VLLClass.SelectmyvisitorLicense = mylicence.substring(mylicence.length() - 4, mylicence.length());
        } else {
            VLLClass.SelectmyvisitorLicense = mylicence;
        }

        if(VLLClass.SelectmyVisitorID.equals("0") &&(!edtName.getText().toString().equals("") || !edtLastName.getText().toString().equals(""))
                && !myVllMobile.getTOP1RegistredVisitor()
                && !VLLClass.SelectmyVisitorID.equals("0") &&(!edtName.getText().toString().equals("") || !edtLastName.getText().toString().equals(""))){
            myVllMobile.getTOP1NoRegistredVisitor();
        }
        if(VLLClass.SelectmyVisitorID.equals("0") && edtName.getText().toString().equals("")){
            edtLastName.getText().toString().equals("");
        }

        System.out.println("myvisitorunitID :"+ VLLClass.SelectmyvisitorunitID +VLLClass.resultName+" "+ VLLClass.resultLastName);
        // The matched row's type, or "1" after a reset, sets the type label. The plate, company
        // and the restricted banner for access type "2" are then set from the current selection.
        VLLClass.SelectmyvisitorTypeID = VLLClass.SelectmytypeID;
        VLLClass.SelectmyvisitorType = gettypevisitor(VLLClass.SelectmyvisitorTypeID);
        edtType.setText(  VLLClass.SelectmyvisitorType );
        edtplate.setText(VLLClass.Selectmyvehicle3);
        edtCompany.setText(VLLClass.Selectmycompany) ;
        if (VLLClass.SelectmyAccessType.equals("2")) {
            lyaccess.setVisibility(View.VISIBLE);
        } else {
            lyaccess.setVisibility(View.GONE);
        }


        // Old BOLO data is cleared first, so a previous visitor's warning does not stay in the
        // myb* fields.
        VLLClass.mybboloID = "";
        VLLClass.mybname="";
        VLLClass.mybvehicle = "";
        VLLClass.mybdescription="";
        VLLClass.mybvehicleDescription="";
        VLLClass.mybnotes = "";

        if(!VLLClass.resultName.equals("")|| !VLLClass.resultLastName.equals("")) {

            String myquery4 = "select boloID as _id, name, vehicle, description, vehicleDescription, notes from BOLO where upper(name) like ? ";

            myVllMobile.opendb();

            // The pattern is "%FIRST LAST%" in upper case, built from the two fields. For example,
            // "Ann" and "Lee" give "%ANN LEE%", which matches a BOLO name such as "ANN LEE JR".
            // Only the first matching row is used.
            VLLClass.myrsbolo2 = myVllMobile.db2.rawQuery(myquery4, new String[]{"%" + edtName.getText().toString().toUpperCase() + " " + edtLastName.getText().toString().toUpperCase() + "%"});

            if (VLLClass.myrsbolo2.getCount() > 0) {

                VLLClass.myrsbolo2.moveToFirst();

                VLLClass.mybboloID = VLLClass.myrsbolo2.getString(0);
                VLLClass.mybname = VLLClass.myrsbolo2.getString(1);
                VLLClass.mybvehicle = VLLClass.myrsbolo2.getString(2);
                VLLClass.mybdescription = VLLClass.myrsbolo2.getString(3);
                VLLClass.mybvehicleDescription = VLLClass.myrsbolo2.getString(4);
                VLLClass.mybnotes = VLLClass.myrsbolo2.getString(5);


                // The inline panel opens only when the first matching row has a non-empty boloID.
                if (VLLClass.mybboloID.length() > 0) {
                    lybolo.setVisibility(View.VISIBLE);
                    txtNameBolo.setText(VLLClass.mybname);
                    txtVehicleBolo.setText(VLLClass.mybvehicle);
                    txtDescBolo.setText(VLLClass.mybdescription);
                    txtVehDescBolo.setText(VLLClass.mybvehicleDescription);
                    txtNoteBolo.setText(VLLClass.mybnotes);

                } else {
                    lybolo.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * Maps a visitor type ID from "1" to "8" to its label. Any other ID, "0" included, gives an
     * empty string, which then shows as an empty type field.
     */
    public String gettypevisitor(String tipo){
        String myresultado= "";
        switch(tipo){
            case "1":
                myresultado = "Guest";
                break;
            case "2":
                myresultado = "Contractor";
                break;
            case "3":
                myresultado = "Courier";
                break;
            case "4":
                myresultado = "Real State Agent";
                break;
            case "5":
                myresultado = "Process Servers";
                break;
            case "6":
                myresultado = "Food Delivery";
                break;
            case "7":
                myresultado = "Housekeeper";
                break;
            case "8":
                myresultado = "Healthcare";
                break;
        }
        return  myresultado;
    }
    /**
     * Looks the entered name up in the BOLO table, fills the myb* fields from the first match for
     * showBolo, and returns whether any match was found. The fields are cleared first, so a failed
     * check leaves them empty.
     */
    public boolean verifyBOLO(){
        Boolean myresultado = false;
        VLLClass.mybboloID = "";
        VLLClass.mybname="";
        VLLClass.mybvehicle = "";
        VLLClass.mybdescription="";
        VLLClass.mybvehicleDescription="";
        VLLClass.mybnotes = "";
        // The result starts as true and becomes false only when the fallback query also finds
        // nothing.
        myresultado = true;
        String myquery4 = "select boloID as _id, name, vehicle, description, vehicleDescription, notes from BOLO where upper(name) like ? ";

        myVllMobile.opendb();

        VLLClass.myrsbolo2= myVllMobile.db2.rawQuery(myquery4, new String[]{"%"+ edtName.getText().toString().toUpperCase() +" "+  edtLastName.getText().toString().toUpperCase()+"%"});

        if (VLLClass.myrsbolo2.getCount()  >  0) {

            VLLClass.myrsbolo2.moveToFirst();

                    VLLClass.mybboloID = VLLClass.myrsbolo2.getString(0);
                    VLLClass.mybname = VLLClass.myrsbolo2.getString(1);
                    VLLClass.mybvehicle = VLLClass.myrsbolo2.getString(2);
                    VLLClass.mybdescription = VLLClass.myrsbolo2.getString(3);
                    VLLClass.mybvehicleDescription = VLLClass.myrsbolo2.getString(4);
                    VLLClass.mybnotes = VLLClass.myrsbolo2.getString(5);

        } else {
                    // Fallback: first and last name are matched separately, each with its own
                    // LIKE, so "Ann" and "Lee" also match "LEE, ANN". The same query runs whether
                    // or not the first name contains a space.
                    if(edtName.getText().toString().contains(" ")) {
                                String myquery4b = "select boloID as _id, name, vehicle, description, vehicleDescription, notes from BOLO where upper(name) like ? and upper(name) like ? ";
                                VLLClass.myrsbolo2= myVllMobile.db2.rawQuery(myquery4b, new String[]{"%"+ edtName.getText().toString().toUpperCase() +"%", "%"+ edtLastName.getText().toString().toUpperCase()+""+"%"});

                                if (VLLClass.myrsbolo2.getCount() > 0) {

                                    VLLClass.myrsbolo2.moveToFirst();

                                    VLLClass.mybboloID = VLLClass.myrsbolo2.getString(0);
                                    VLLClass.mybname = VLLClass.myrsbolo2.getString(1);
                                    VLLClass.mybvehicle = VLLClass.myrsbolo2.getString(2);
                                    VLLClass.mybdescription = VLLClass.myrsbolo2.getString(3);
                                    VLLClass.mybvehicleDescription = VLLClass.myrsbolo2.getString(4);
                                    VLLClass.mybnotes = VLLClass.myrsbolo2.getString(5);
                                }else {
                                    myresultado = false;
                                }
                    } else{
                            String myquery4b = "select boloID as _id, name, vehicle, description, vehicleDescription, notes from BOLO where upper(name) like ? and upper(name) like ? ";
                            VLLClass.myrsbolo2= myVllMobile.db2.rawQuery(myquery4b, new String[]{"%"+ edtName.getText().toString().toUpperCase() +"%", "%"+ edtLastName.getText().toString().toUpperCase()+""+"%"});

                            if (VLLClass.myrsbolo2.getCount() > 0) {

                                VLLClass.myrsbolo2.moveToFirst();

                                VLLClass.mybboloID = VLLClass.myrsbolo2.getString(0);
                                VLLClass.mybname = VLLClass.myrsbolo2.getString(1);
                                VLLClass.mybvehicle = VLLClass.myrsbolo2.getString(2);
                                VLLClass.mybdescription = VLLClass.myrsbolo2.getString(3);
                                VLLClass.mybvehicleDescription = VLLClass.myrsbolo2.getString(4);
                                VLLClass.mybnotes = VLLClass.myrsbolo2.getString(5);

                            }else {
                                myresultado = false;
                            }
                    }
        }
        return myresultado;
    }
    /**
     * Rebuilds the resident spinner for the selected unit. It fills the static adapter field name,
     * not the parameter, along with listaname (IDs) and listauser (labels), keeping all three
     * aligned. Index 0 is the "xx" placeholder, then come the unit's users, and "Other" with ID
     * "0" goes last.
     */
    public void loadcomboname1(ArrayAdapter<clsname> dataAdapter) {
        String myquery1 = String.format("Select b1.userID, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s ", VLLClass.SelectmyvisitorunitID);

        name.clear();listaname.clear();listauser.clear();

        myVllMobile.opendb();
        if (name.getCount() == 0) {
            name.add(new clsname("xx", "Please select a resident..."));
            listaname.add("xx");
            listauser.add("Please select a resident...");
            Cursor cursor = myVllMobile.db2.rawQuery(myquery1, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {name.add(new clsname(cursor.getString(0), cursor.getString(1)));
                    listaname.add(cursor.getString(0));
                    listauser.add(cursor.getString(1));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        name.add(new clsname("0", "Other"));
        listaname.add("0");
        listauser.add("Other");

        // The database is closed before the spinner is updated. The selection is the index of the
        // current SelectmyuserID in listaname, or -1 when it is absent.
        myVllMobile.closedb();
        sp_searchable2.setItem(listauser);
        System.out.println("loadcombo :"+VLLClass.SelectmyuserID);
        sp_searchable2.setSelection(listaname.indexOf(VLLClass.SelectmyuserID));

    }
    /**
     * Opens the two cursors the dialogs read from static fields: units, filtered by complex unless
     * UsercomplexID is "0", and all visitor types. Each call assigns new cursors in place of the
     * previous ones.
     */
    public void loadcursors(){
        myVllMobile.opendb();
        String myquery2 = VLLClass.UsercomplexID.equals("0") ? String.format("select unitID as _id, trim(unit) as unit from Units  group by unitID, trim(unit) order by trim(unit) asc"): String.format("select unitID as _id, trim(unit) as unit from Units where complexId=(%s) group by unitID, trim(unit) order by trim(unit) asc", VLLClass.UsercomplexID);

        String myquery3 = String.format("select typeID as _id, type as name from VisitorsType");
        VLLClass.myrsunitview = myVllMobile.db2.rawQuery(myquery2, null);
        VLLClass.myrstypeview = myVllMobile.db2.rawQuery(myquery3, null);
    }
    /**
     * Fills the given unit adapter together with listaunit and listanew, then the type lists. Each
     * starts with a placeholder whose ID is "0", so list positions stay in step with the adapter.
     * ComplexId is set to "1" on every call, while the unit filter uses UsercomplexID.
     */
    public void loadcombos(ArrayAdapter<clsunit> dataAdapter) {
        VLLClass.ComplexId = "1";
        myVllMobile.opendb();
        String myquery2 = VLLClass.UsercomplexID.equals("0") ? String.format("select unitID, trim(unit) from Units  group by unitID, trim(unit) order by trim(unit) asc"): String.format("select unitID, trim(unit) from Units where complexId=(%s) group by unitID, trim(unit) order by trim(unit) asc", VLLClass.UsercomplexID);

        String myquery3 = String.format("select typeID, type from VisitorsType");

        dataAdapter.clear();listaunit.clear();listanew.clear();listatype.clear();listatypeID.clear();

        if (dataAdapter.getCount() == 0) {

            Cursor cursor = myVllMobile.db2.rawQuery(myquery2, null);

            // The placeholder ID "0" is the same value the submit handler rejects as "no unit".
            dataAdapter.add(new clsunit("0", "Please select a unit…"));
            listaunit.add("0");
            listanew.add("Please select a unit…");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {

                    dataAdapter.add(new clsunit(cursor.getString(0), cursor.getString(1)));
                    listaunit.add(cursor.getString(0));
                    listanew.add(cursor.getString(1));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Types are read only into the two lists; no adapter is filled for them here.
        Cursor cursor2 = myVllMobile.db2.rawQuery(myquery3, null);

        listatypeID.add("0");
        listatype.add("Please select a type…");

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();

            do {

                listatypeID.add(cursor2.getString(0));
                listatype.add(cursor2.getString(1));

            } while (cursor2.moveToNext());
        }
        cursor2.close();

        myVllMobile.closedb();
    }

    /**
     * Adapter item pairing a unit ID with its label. ArrayAdapter displays toString, so the list
     * shows the label while getValue returns the ID.
     */
    public class clsunit {
        String _UnitID;
        String _Unit;

        public clsunit(String ID, String des) {
            _UnitID = ID;
            _Unit = des;

        }

        public String getValue() {
            return this._UnitID;
        }

        public String toString() {
            return _Unit;
        }
    }

    /**
     * Resident counterpart of clsunit. loadcomboname1 uses the IDs "xx" and "0" for the
     * placeholder and "Other" entries.
     */
    public class clsname {
        String _NameID;
        String _Name;

        public clsname(String ID, String des) {
            _NameID = ID;
            _Name = des;

        }

        public String getValue() {
            return this._NameID;
        }

        public String toString() {
            return _Name;
        }
    }

    /**
     * Loads the long-pressed visitor row from myrsvisitors; -1 reads the first row instead, and
     * only an explicit position is stored in VLLClass.mypos. Columns 0, 6 and 5 are read as
     * visitor, user and unit IDs, their positions in cargarinfo's query. getVisitorInfo's query
     * puts unitID at 6 and userID at 7.
     */
    private void fijarposition(int posicion){

        if (posicion == -1) {
            VLLClass.myrsvisitors.moveToFirst();
        } else {
            VLLClass.myrsvisitors.moveToPosition(posicion);
            VLLClass.mypos = posicion;
        }

        VLLClass.SelectmyVisitorID = VLLClass.myrsvisitors.getString(0);
        VLLClass.SelectmyuserID = VLLClass.myrsvisitors.getString(6);
        System.out.println("fijar position :"+ VLLClass.SelectmyuserID);
        VLLClass.SelectmyUnitID = VLLClass.myrsvisitors.getString(5);

    }

    /**
     * Reuses the fragment already registered under tag id, or creates one from the class name. It
     * is placed in nav_contentframe under that tag, so a later call finds it again.
     */
    private void replaceFragment(String fragmentName, String id) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(id);

        if (fragment == null) {
            fragment = Fragment.instantiate(getActivity(), fragmentName);
        }
        fragmentManager.beginTransaction()
                .replace(R.id.nav_contentframe, fragment, id)
                .commit();
    }

    /**
     * Records the selected unit's complex in SelectmyvisitingComplexID. For unit "0", or a unit
     * with no row, the previous value is kept. The unit ID is quoted into the SQL.
     */
    public void consultaComplex(){

            if (!VLLClass.SelectmyvisitorunitID .equals("0")) {
                final String query = String.format("select complexid  from Units where unitID = '%s'  ",VLLClass.SelectmyvisitorunitID  );
                myVllMobile.opendb();
                Cursor complexCursor = myVllMobile.db2.rawQuery(query, null);

                if (complexCursor.getCount() > 0) {
                    complexCursor.moveToFirst();

                    VLLClass.SelectmyvisitingComplexID = complexCursor.getString(0);

                }

            }


    }

    /**
     * Decides what the form shows for a given visitor, unit and resident, and does nothing when
     * all three IDs are "0". A Visitors row with this visitor and unit marks an authorized guest.
     * Otherwise the resident's phones and unit are loaded, and the call buttons appear for
     * non-empty numbers, or the message panel appears when both numbers are empty.
     */
    public void consultaunidad(String myidvisitor,String myid, String myuser) {

        if(!myidvisitor.equals("0")|| !myid.equals("0")||!myuser.equals("0")) {

            VLLClass.vtelephone = "";
            VLLClass.vcellPhone = "";

            final String query = String.format("select visitorID, unitID, userID, unit from Visitors where visitorID = '%s' and unitID = '%s' ", myidvisitor, myid);
            final String query2 = String.format("select a1.userID,a1.unitID,a1.firstName,a1.lastName,a1.email,a1.telephone,a1.cellPhone, b1.unit from Users as a1 INNER JOIN Units as b1 ON a1.unitId = b1.unitId where a1.userID = '%s' and a1.unitID = '%s' ", myuser, myid);

            myVllMobile.opendb();
            VLLClass.myrsresult = myVllMobile.db2.rawQuery(query, null);


            if (VLLClass.myrsresult.getCount() == 1) {

                // Exactly one matching row hides the contact buttons and the message panel. The
                // banner's visibility is decided at the end of the method.
                lyaccess.setBackgroundColor(Color.parseColor("#0833A2"));
                txtaccess.setText("AUTHORIZED GUEST");
                lybutton.setVisibility(View.GONE);
                lymensaje.setVisibility(View.GONE);

            } else {

                // Resident row columns: 1 unit ID, 5 telephone, 6 cell phone, 7 unit name. The
                // unit field and ID are taken from this row, so they follow the resident's own
                // unit.
                VLLClass.myrsresult = myVllMobile.db2.rawQuery(query2, null);
                if (VLLClass.myrsresult.getCount() > 0) {

                VLLClass.myrsresult.moveToFirst();
                VLLClass.vtelephone = VLLClass.myrsresult.getString(5);
                VLLClass.vcellPhone = VLLClass.myrsresult.getString(6);
                VLLClass.SelectmyvisitingUnit = VLLClass.myrsresult.getString(7);
                edtUnit.setText(VLLClass.SelectmyvisitingUnit);
                VLLClass.SelectmyvisitorunitID = VLLClass.myrsresult.getString(1);

                if ((VLLClass.vtelephone.length() > 0) || (VLLClass.vcellPhone.length() > 0)) {

                    if (VLLClass.vtelephone.length() > 0) {
                        btn_telephone.setVisibility(View.VISIBLE);

                    } else {
                        btn_telephone.setVisibility(View.GONE);
                    }

                    if (VLLClass.vcellPhone.length() > 0) {
                        btn_cellphone.setVisibility(View.VISIBLE);
                    } else {
                        btn_cellphone.setVisibility(View.GONE);
                    }


                    lybutton.setVisibility(View.VISIBLE);
                    lymensaje.setVisibility(View.GONE);

                } else {
                    lybutton.setVisibility(View.GONE);
                    lymensaje.setVisibility(View.VISIBLE);
                }

            }
            }
            // For a new visitor (ID "0"), the helper's TOP1 lookups run; the no-registered lookup
            // runs only when the registered one returns false.
            if (VLLClass.SelectmyVisitorID.equals("0")) {
                if (!myVllMobile.getTOP1RegistredVisitor()) {
                    myVllMobile.getTOP1NoRegistredVisitor();
                }
            }


            edtplate.setText(VLLClass.Selectmyvehicle3);
            // Access type "2" is denied and shows the restricted banner, the same rule used in
            // cargarinfo and fijarpositionvisitor, with its denied text and colour again, as the
            // stored-row branch above may have turned it into "AUTHORIZED GUEST".
            if (VLLClass.SelectmyAccessType.equals("2")) {
                lyaccess.setBackgroundColor(Color.parseColor("#B71C1C"));
                txtaccess.setText(myVllMobile.consultaresource("1715").toUpperCase());
                lyaccess.setVisibility(View.VISIBLE);
            } else {
                lyaccess.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Applies the tapped visitor type from myrstypeview; -1 means the first row. The label comes
     * from gettypevisitor by ID, not from the cursor's name column, so an ID outside "1" to "8"
     * shows as empty. Type "2" also shows the company fields.
     */
    private void fijarpositiontype(int mypos){

        if (mypos == -1) {
            VLLClass.myrstypeview.moveToFirst();
        } else {
            VLLClass.myrstypeview.moveToPosition(mypos);
        }

        VLLClass.QR_visitorType = VLLClass.myrstypeview.getString(0);
        VLLClass.SelectmyvisitorTypeID = VLLClass.myrstypeview.getString(0);
        VLLClass.SelectmyvisitorType = gettypevisitor(VLLClass.SelectmyvisitorTypeID);
        edtType.setText(VLLClass.SelectmyvisitorType);

        if(VLLClass.SelectmyvisitorTypeID.equals("2")){
            lycontractor.setVisibility(View.VISIBLE);
        }else {
            lycontractor.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the tapped resident from the cursor that showUser built, reading column 0 as the ID
     * and column 1 as the name. consultaunidad then runs with the new user ID. Choosing "Other"
     * sets the ID to "0".
     */
    private void fijarpositionresident(int mypos) {
        if (mypos == -1) {
            VLLClass.myrsuserview.moveToFirst();
        } else {
            VLLClass.myrsuserview.moveToPosition(mypos);
        }

        VLLClass.SelectmyvisitingUserID = VLLClass.myrsuserview.getString(0);
        VLLClass.SelectmyuserID = VLLClass.myrsuserview.getString(0);
        VLLClass.SelectmypersonVisiting = VLLClass.myrsuserview.getString(1);
        edtUser.setText(VLLClass.SelectmypersonVisiting);

        consultaunidad(VLLClass.SelectmyVisitorID, VLLClass.SelectmyvisitorunitID, VLLClass.SelectmyuserID);

    }

    /**
     * Applies the tapped unit from myrsunitview, whose row positions match the list because the
     * search handlers store the cursor they display in that field. Unless ScanVisitor is "1", the
     * unit's stored visitors are offered right away.
     */
    private void fijarpositionunit(int mypos) {
        if (mypos == -1) {
            VLLClass.myrsunitview.moveToFirst();
        } else {
            VLLClass.myrsunitview.moveToPosition(mypos);
        }

        VLLClass.SelectmyvisitorunitID = VLLClass.myrsunitview.getString(0);
        VLLClass.SelectmyvisitingUnit = VLLClass.myrsunitview.getString(1);
        edtUnit.setText(VLLClass.SelectmyvisitingUnit);

        if (!VLLClass.ScanVisitor.equals("1")) {
            getVisitorInfo(VLLClass.SelectmyvisitorunitID, VLLClass.SelectmyvisitingUnit);
        }
        // A new unit always invalidates the chosen resident, so the user ID returns to "xx",
        // nothing chosen ("0" is the "Other" resident).
        edtUser.setText("Select...");
        VLLClass.SelectmyuserID = "xx";
        consultaComplex();

        // QR_visitingUnit and QR_unitID follow the chosen unit at once; the submit handler copies
        // them again from the form.
        VLLClass.QR_visitingUnit = VLLClass.SelectmyvisitingUnit;
        VLLClass.SelectmyvisitingUnit = VLLClass.SelectmyvisitingUnit;
        VLLClass.QR_unitID = VLLClass.SelectmyvisitorunitID;

        lybutton.setVisibility(View.GONE);
        lymensaje.setVisibility(View.GONE);

        if (edtName.getText().toString().length() == 0 && edtLastName.getText().toString().length() == 0) {
            String myunitid = VLLClass.SelectmyvisitorunitID;
        }

        if (VLLClass.SelectmyvisitorunitID == "0") {
            imb_search2.setVisibility(View.GONE);
        } else {
            imb_search2.setVisibility(View.VISIBLE);
        }

        lymensaje.setVisibility(View.GONE);
        lybutton.setVisibility(View.GONE);

    }

    /**
     * Fills the whole form from a getVisitorInfo row, using that query's column positions. A user
     * ID of "0" shows "Other" instead of the resident's first name. The method ends with
     * consultaunidad, so the authorized or contact state and the access banner match the loaded
     * visitor.
     */
    private void fijarpositionvisitor(int mypos){

        if (mypos == -1) {
            VLLClass.myrsvisitors.moveToFirst();
        } else {
            VLLClass.myrsvisitors.moveToPosition(mypos);
        }

            VLLClass.SelectmyVisitorID = VLLClass.myrsvisitors.getString(0);
            VLLClass.SelectmyuserID = VLLClass.myrsvisitors.getString(7);
            VLLClass.SelectmyvisitorunitID = VLLClass.myrsvisitors.getString(6);
            System.out.println("myvisitorunitID :" + VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);
            VLLClass.QR_visitingUnit = VLLClass.myrsvisitors.getString(5);
            VLLClass.Selectmyvehicle3 = VLLClass.myrsvisitors.getString(8);
            VLLClass.SelectmycontactPhone = VLLClass.myrsvisitors.getString(9);
            VLLClass.Selectmycompany = VLLClass.myrsvisitors.getString(10);
            VLLClass.SelectmyAccessType = VLLClass.myrsvisitors.getString(12);
            VLLClass.SelectmytypeID = VLLClass.myrsvisitors.getString(13);
            VLLClass.SelectmypersonVisiting = VLLClass.myrsvisitors.getString(15);
            VLLClass.SelectmyvisitorName = VLLClass.myrsvisitors.getString(3);
            VLLClass.QR_plateVehicle = VLLClass.myrsvisitors.getString(8);
            VLLClass.QR_lastVehicle = VLLClass.myrsvisitors.getString(14);

            if (VLLClass.SelectmyuserID.equals("0")) {
                edtUser.setText("Other");
            } else {
                edtUser.setText(VLLClass.SelectmypersonVisiting);
            }


            VLLClass.SelectmyvisitorTypeID = VLLClass.SelectmytypeID;
            VLLClass.SelectmyvisitorType = gettypevisitor(VLLClass.SelectmyvisitorTypeID);
            edtType.setText(VLLClass.SelectmyvisitorType);
            edtplate.setText(VLLClass.Selectmyvehicle3);
            edtCompany.setText(VLLClass.Selectmycompany);
            // Unlike the scan path, the license from this row is shown unmasked.
            edtLicense.setText(VLLClass.myrsvisitors.getString(1));

            if (VLLClass.SelectmyAccessType.equals("2")) {

                lyaccess.setVisibility(View.VISIBLE);

            } else {
                lyaccess.setVisibility(View.GONE);
            }

            edtName.setText(VLLClass.SelectmyvisitorName);
            edtLastName.setText(VLLClass.myrsvisitors.getString(4));

        consultaunidad(VLLClass.SelectmyVisitorID, VLLClass.SelectmyvisitorunitID, VLLClass.SelectmyuserID);

    }
    /**
     * Cursor adapter for the unit, type and resident lists. The base class binds each from column
     * to its to view, and getView returns that view as built.
     */
    public class SpecialAdapter7 extends SimpleCursorAdapter {

        public SpecialAdapter7(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer mstatus = -1;
            View v = super.getView(position, convertView, parent);
            Integer mposi = Integer.valueOf(position);

            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = vi.inflate(R.layout.list_result_unit, null, true);

                TextView  txt_unitID = (TextView) v.findViewById(R.id.txt_unitID);
                TextView  txt_unitName = (TextView) v.findViewById(R.id.txt_unitName);
            }

            return v;
        }
    }

    /**
     * Cursor adapter for the visitor result list. For every row, new or recycled, it sets the labels
     * and loads the visitor's photo by its ID.
     */
    public class SpecialAdapter6 extends SimpleCursorAdapter {

        public SpecialAdapter6(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer mstatus = -1;
            // The photo URL uses the visitor ID text that super.getView has just bound into
            // txt_visitorID, so it must come after that call. An empty ID falls back to a fixed
            // image name. The bitmap is fetched on every getView call; this class keeps no cache.
            View v = super.getView(position, convertView, parent);
            Integer mposi = Integer.valueOf(position);


                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = vi.inflate(R.layout.list_result_visitors, null, true);

                ImageView imageView10 = (ImageView) v.findViewById(R.id.imageView10);
                TextView txt_visitorID = (TextView) v.findViewById(R.id.txt_visitorID);
                TextView txtVisitorName = (TextView) v.findViewById(R.id.txtVisitorName);
               TextView txttype_visitor = (TextView) v.findViewById(R.id.txtType);
               TextView txtlbltype = (TextView) v.findViewById(R.id.lblType);
               TextView txtlblLicece = (TextView) v.findViewById(R.id.lblLicense);
               TextView txtLicense = (TextView) v.findViewById(R.id.txtLicense);
               TextView txtlblVInfo = (TextView) v.findViewById(R.id.lblVInfo);
                txttype_visitor.getText().toString();
               // The three caption labels are set on every call, so recycled rows carry them too.
               txtlbltype.setText("Type: ");
               txtlblVInfo.setText("Vehicle Info: ");
               txtlblLicece.setText("License Plate ");


                String mivisitor = txt_visitorID.getText().toString();
                Bitmap bmp = null;

                        String data = mivisitor.length() > 0
                                ? String.format("%sgraphics/visitors/V-%s.jpg", VLLClass.PROJECT_URL, mivisitor)
                                : String.format("%sgraphics/visitors/%s.jpg", VLLClass.PROJECT_URL, "imagena");


                                bmp =  VLLClass.getBitmapFromURL(data);

                        imageView10.setImageBitmap(bmp);




            return v;
        }
    }

    private class ViewHolder {
        protected TextView from;
        private ImageView iv;
        protected TextView photo;
        protected TextView status;
        protected TextView tvdelete;
        protected TextView tvname;
        protected TextView undo;
    }

}
