/*
 * Drives a vehicle check-in screen with two modes, guest and resident, chosen by two switches that
 * keep each other opposite. On view creation it downloads parking-space XML into the local SPACES
 * table and fills the searchable spinner from VLLClass.listaSpace. The search icon downloads all
 * vehicles into the Vehicles table, filters them by the typed unit text, and then either fills the
 * form from a single match or lets the user pick one from a dialog. Submitting either hands guest
 * data to VLLClass.CheckInVehicles or updates the picked vehicle's val_Vehicles row. Nearly all
 * form state passes through static VLLClass fields, and every network call is asynchronous, so
 * spinner contents and form values change only when a response arrives.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose fields are only the form widgets; form data is mirrored into static VLLClass
 * fields, so the VLLClass helper and this fragment read and write the same values.
 */
public class CheckinVehicleFragment extends Fragment {


    /**
     * Helper instance used for database access (db2 after opendb), alerts, resource text lookup
     * and loading the space lists; its miact is set to the hosting activity once the view exists.
     */
    private VLLClass myVllMobile = new VLLClass();
    Spinner sp_spaces;
    EditText edtUnit, edtName, edtLicense, edtMobile, edtEmail, edtNotes, edtParkingSpace, edtvehicleInfo;
    ConstraintLayout velo;

    Button btnSubmit;
    ImageView imgSearch, imgSearch2;
    LinearLayout lyloading,lyparkingSpace, lyMobile, lyEmail, lyEdit;
    Switch switchResidente, switchGuest;
    TextView txtVehicle;

    /**
     * Searchable spinner for the parking space; after every loadcombospaceValet call its items are
     * replaced with VLLClass.listaSpace and its item listener is registered again.
     */
    protected SmartMaterialSpinner<String> spSearchable4;

    /**
     * Copies the selected clsspaces item of sp_spaces into shared state: getValue becomes
     * myparkingSpaceID and toString becomes v_parkingSpace.
     */
    private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position > -1) {
                VLLClass.myparkingSpaceID = ((VLLClass.clsspaces) sp_spaces.getSelectedItem()).getValue();
                VLLClass.v_parkingSpace = ((VLLClass.clsspaces) sp_spaces.getSelectedItem()).toString();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Inflates checkin_fragment without attaching it, because the fragment manager attaches the
     * returned view itself.
     */
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.checkin_fragment, container, false );
    }


    /**
     * Binds the widgets, starts the parking-space download, prefills the form for edit, recheck or
     * new entry, and then wires the switches and buttons. The prefill runs before the switch
     * listeners are attached, so its setChecked calls do not trigger any listener.
     */
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // A builder with no detections enabled, so this replaces any earlier VM policy with one
        // that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        spSearchable4 = view.findViewById( R.id.sp_searchable4 );


        edtParkingSpace = view.findViewById(R.id.edtParkingSpace);
        edtName = view.findViewById(R.id.edtName);
        switchResidente = view.findViewById( R.id.switchResidente );
        switchGuest = view.findViewById( R.id.switchGuest );
        edtLicense = view.findViewById(R.id.edtLicense);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtNotes = view.findViewById(R.id.edtNotes);
        edtUnit = view.findViewById(R.id.edtUnit);
        txtVehicle = view.findViewById( R.id.txtVehicle );
        edtvehicleInfo = view.findViewById(R.id.edtVehicle);

        velo = view.findViewById(R.id.velo);
        lyparkingSpace = view.findViewById(R.id.lyparkingSpace);
        lyEmail = view.findViewById(R.id.lyEmail);
        lyMobile = view.findViewById(R.id.lyMobile);
        lyEdit = view.findViewById(R.id.lyEdit);

        // The free-text parking space row starts hidden; it is shown only when a resident picks
        // the Special Parking Space entry.
        lyEdit.setVisibility(View.GONE);

        // velo is shown while requests run and is hidden by the response handlers.
        velo.setVisibility(View.VISIBLE);

        btnSubmit = view.findViewById(R.id.btnSubmit);
        imgSearch = view.findViewById(R.id.imgSearch);
        imgSearch2 = view.findViewById(R.id.imgSearch2);


        // Asynchronous: this returns before the SPACES table and the spinner are refreshed, so the
        // selections made below use whatever VLLClass.listaSpace holds at this moment.
        RequestSpace2();

        myVllMobile.miact = getActivity();

        // Records this fragment's name in shared state before any form values are set.
        VLLClass.ModuloActivo = "ChekinVehicleFragment";

        // Edit mode restores the values already held in the v_ fields.
        if (VLLClass.v_edit) {

            if (VLLClass.valet_userType.equals("visitor")) switchGuest.setChecked(true);


            edtName.setText(VLLClass.v_name);
            edtMobile.setText(VLLClass.v_mobile);
            edtLicense.setText(VLLClass.v_license);
            edtEmail.setText(VLLClass.v_email);
            edtUnit.setText(VLLClass.v_unit);
            edtNotes.setText(VLLClass.v_note);
            edtvehicleInfo.setText(VLLClass.v_vehicleInfo);

            // Index 0 and not-found (-1) both mean no space is chosen, so v_parkingSpace is
            // cleared. For example, a stored space found at index 3 keeps its label and the
            // spinner is set to 3.
            int  posspace = VLLClass.listaSpace.indexOf(VLLClass.v_parkingSpace);

            if ((posspace == 0) || (posspace == -1)) {
                VLLClass.v_parkingSpace = "";
            } else {
                VLLClass.v_parkingSpace = VLLClass.listaSpace.get(posspace);
            }

            spSearchable4.setSelection(posspace);

        } else {

            // New entry: clears the shared form values so a previous check-in does not carry into
            // this one; the two IDs reset to the text "0" rather than to empty.
            VLLClass.v_name = "";
            VLLClass.v_license = "";
            VLLClass.v_mobile = "";
            VLLClass.v_email = "";
            VLLClass.v_checkInID = "0";
            VLLClass.v_parkingSpace = "";
            VLLClass.v_unitID = "0";

            edtName.setText("");
            edtMobile.setText("");
            edtLicense.setText("");
            edtEmail.setText("");


            // Recheck prefills from the valet_ fields set when a vehicle was picked; only visitors
            // get the mobile and email rows.
            if (VLLClass.v_recheck) { // rechek

                if (VLLClass.valet_userType.equals("visitor")) {
                    switchGuest.setChecked(true);
                    lyMobile.setVisibility(View.VISIBLE);
                    lyEmail.setVisibility(View.VISIBLE);

                    edtMobile.setText(VLLClass.valet_Mobile);
                    edtEmail.setText(VLLClass.valet_eMail);
                } else {
                    switchResidente.setChecked(true);

                    lyMobile.setVisibility(View.GONE);
                    lyEmail.setVisibility(View.GONE);
                }

                edtNotes.setText(VLLClass.valet_Notes);
                edtName.setText(VLLClass.valet_Name);
                edtUnit.setText(VLLClass.valet_Unit);
                edtLicense.setText(VLLClass.valet_License);

                // The space is found by ID in listaID and its label is read from listaSpace at the
                // same index, because the two lists run in parallel; index 0 or -1 again means no
                // space.
                int  posspace = VLLClass.listaID.indexOf(VLLClass.valet_ParkingSpaceID);

                if ((posspace == 0) || (posspace == -1)) {
                    VLLClass.v_parkingSpace = "";
                } else {
                    VLLClass.v_parkingSpace = VLLClass.listaSpace.get(posspace);
                }

                spSearchable4.setSelection(posspace);


            }


        }

        // Reloads the space list for the new mode: Guest with no unit, or Resident filtered by the
        // unit text. It then resets the spinner items and their listener. Changing the other
        // switch inside this listener does not loop, because setChecked fires a listener only on a
        // real change, so the pair settles after one round.
        switchGuest.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    edtvehicleInfo.setVisibility( View.VISIBLE );
                    txtVehicle.setVisibility( View.GONE );

                    try {
                        myVllMobile.loadcombospaceValet(VLLClass.spaces, "Guest",  "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    spSearchable4.setItem( VLLClass.listaSpace );
                    setOnItemSelectedListener(spSearchable4);

                    imgSearch.setVisibility(View.GONE);
                    // Keeps the resident switch opposite; its listener then asks to check this
                    // switch, which is already checked, so nothing more fires.
                    switchResidente.setChecked( false );
                    lyMobile.setVisibility(View.VISIBLE);
                    lyEmail.setVisibility(View.VISIBLE);



                } else {

                    edtvehicleInfo.setVisibility( View.GONE );
                    txtVehicle.setVisibility( View.VISIBLE );
                    try {
                        // The Resident list depends on the unit text at the moment the switch
                        // flips, so a unit typed later is not applied until the list is reloaded.
                        myVllMobile.loadcombospaceValet(VLLClass.spaces, "Resident",  edtUnit.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    spSearchable4.setItem( VLLClass.listaSpace );
                    setOnItemSelectedListener(spSearchable4);


                    imgSearch.setVisibility(View.VISIBLE);

                    switchResidente.setChecked( true );
                    lyMobile.setVisibility(View.GONE);
                    lyEmail.setVisibility(View.GONE);
                }
            }
        } );

        // Only toggles visibility and keeps the guest switch opposite; the list reload happens in
        // the guest listener when that switch flips.
        switchResidente.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    edtvehicleInfo.setVisibility(View.GONE);
                    txtVehicle.setVisibility( View.VISIBLE );
                    imgSearch.setVisibility( View.VISIBLE );

                    switchGuest.setChecked( false );
                    lyMobile.setVisibility(View.GONE);
                    lyEmail.setVisibility(View.GONE);
                } else {

                    edtvehicleInfo.setVisibility( View.VISIBLE );
                    txtVehicle.setVisibility( View.GONE );
                    imgSearch.setVisibility( View.GONE );

                    switchGuest.setChecked( true );
                    lyMobile.setVisibility(View.VISIBLE);
                    lyEmail.setVisibility(View.VISIBLE);
                }
            }
        } );

        // With the listeners now attached, checking an unchecked guest switch runs the guest
        // branch and loads the Guest space list; if the prefill already checked it, no listener
        // fires. For a resident recheck, the next line unchecks guest, which loads the Resident
        // list for the prefilled unit.
        switchGuest.setChecked(true);
        if (VLLClass.v_recheck && !VLLClass.valet_userType.equals("visitor")) switchGuest.setChecked(false);
        // Clears the recheck flag, so the next view creation is treated as a new entry unless the
        // flag is set again.
        VLLClass.v_recheck = false;

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search needs a license or a unit, but only the unit text is stored in v_unit and
                // used as the filter. A search with only a license therefore lists all vehicles.
                if ( (edtLicense.getText().toString().length() > 0) ||  (edtUnit.getText().toString().length() > 0) ){

                    velo.setVisibility(View.VISIBLE);
                    VLLClass.v_unit = edtUnit.getText().toString();
                    System.out.println("vlicense" + " " +VLLClass.v_license);
                    System.out.println("v_unit" + " " + VLLClass.v_unit);

                    // Downloads and filters asynchronously; the result either fills the form or
                    // opens a picker dialog.
                    getVehiclesDialog();

                } else {
                    // v_mensaje holds whatever text was last written to it, such as the message
                    // from the last valido call.
                    myVllMobile.showalert(VLLClass.PROJECT_NAME , VLLClass.v_mensaje);

                }

            }
        });

        // Leaves free-text space entry: clears the typed space, hides its row and shows the
        // spinner again.
        imgSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edtParkingSpace.setText("");

                lyEdit.setVisibility(View.GONE);
                spSearchable4.setVisibility(View.VISIBLE);

            }
        });


        // Submits only after valido passes; the guest switch decides between a new guest check-in
        // and an update of the picked resident vehicle.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (valido()) {
                    if(switchGuest.isChecked()){

                        VLLClass.v_name = edtName.getText().toString();

                        VLLClass.v_license = edtLicense.getText().toString();
                        // An empty license is replaced by the text that consultaresource returns
                        // for key 2394.
                        if (VLLClass.v_license.length() == 0) VLLClass.v_license = myVllMobile.consultaresource("2394");
                        VLLClass.v_mobile = edtMobile.getText().toString();
                        VLLClass.v_email = edtEmail.getText().toString();
                        VLLClass.v_note = edtNotes.getText().toString();

                        // Maps the chosen label back to its ID through the parallel lists. An
                        // empty or unknown label gives indexOf -1, which is clamped to 0, so the
                        // first listaID entry is used; a label at index 2 gives listaID.get(2).
                        VLLClass.myparkingSpaceID = VLLClass.listaID.get(Math.max(0, VLLClass.listaSpace.indexOf(VLLClass.v_parkingSpace)));
                        VLLClass.v_unitID = "0";
                        VLLClass.v_unit = edtUnit.getText().toString();
                        VLLClass.v_vehicleInfo = edtvehicleInfo.getText().toString();

                        // Reads every value from the shared v_ fields and the myparkingSpaceID set
                        // above.
                        myVllMobile.CheckInVehicles();

                    } else  {

                        // The Special Parking Space entry is only a marker; the real space is the
                        // text typed in edtParkingSpace.
                        if (switchResidente.isChecked() && VLLClass.v_parkingSpace.equals("Special Parking Space") ) {
                            VLLClass.v_parkingSpace = edtParkingSpace.getText().toString();
                        }

                        // Each update targets the val_Vehicles row whose vehicleID equals
                        // v_vehicleId, which is set when a vehicle is picked from search; timeIn
                        // becomes the current value from getDateTime.
                        myVllMobile.updateFieldValue("val_Vehicles", "timeIn", myVllMobile.getDateTime(), "vehicleID", VLLClass.v_vehicleId);

                        if (VLLClass.Other) {
                            myVllMobile.updateFieldValue("val_Vehicles", "parkingSpace", VLLClass.v_parkingSpace, "vehicleID", VLLClass.v_vehicleId);
                        }else myVllMobile.updateFieldValue("val_Vehicles", "parkingSpace", VLLClass.v_parkingSpace, "vehicleID", VLLClass.v_vehicleId);

                        // The note is saved from the notes field, so clearing the field clears the
                        // stored note.
                        myVllMobile.updateFieldValue("val_Vehicles", "note", edtNotes.getText().toString(), "vehicleID", VLLClass.v_vehicleId);

                    }

                }else myVllMobile.showalert(VLLClass.PROJECT_NAME , VLLClass.v_mensaje);

            }
        });

    }

    /**
     * Fetches parking spaces, rebuilds the SPACES table from them and refills the spinner with the
     * Guest list. The returned flag is never changed, so the call yields false and the outcome
     * shows only through the spinner.
     */
    public boolean RequestSpace2(){
        boolean rta = false;
        String urlRequestSpace2= String.format("%smodules/valet/getValetParkingSpaces.aspx",   VLLClass.PROJECT_URL);
        System.out.println("urlRequestSpace2: "  + urlRequestSpace2);
        System.out.println("urlRequestActivity :" + urlRequestSpace2);

        Call<ResponseBody> call1 = Globals.restAPI.getActivities(urlRequestSpace2);
        try{
            call1.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> activities, Response<ResponseBody> response) {
                    try {

                        myVllMobile.opendb ();
                        // The table is emptied only once a response arrives, so a failed request
                        // leaves the previous spaces in place.
                        myVllMobile.db2.execSQL("DELETE FROM SPACES");


                        // body() is null for an unsuccessful response; the resulting exception is
                        // caught and printed by the outer handler.
                        StringReader sr = new StringReader(response.body().string());
                        InputSource is = new InputSource();
                        is.setCharacterStream(sr);

                        // Creando Objeto Document mediante un objeto DocumentBuilderFactory
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;

                        try {

                            builder = factory.newDocumentBuilder();
                            Document document = builder.parse(is);
                            Element raizElemento = document.getDocumentElement();


                            String myid= "" ;
                            String mycampoxml= "" ;
                            String myval= "" ;
                            String myoriginal= "" ;
                            String myavalaible= "" ;
                            String myunit= "" ;

                            // Expected shape: unit elements with a unit attribute, each holding
                            // parkingSpace elements; every inserted row carries the name of its
                            // parent unit.
                            NodeList participantes = raizElemento.getElementsByTagName("unit");
                            for (int i = 0; i < participantes.getLength(); i++) {
                                Node dato = participantes.item(i);

                                Element nombre = (Element) participantes.item(i);

                                myunit = dato.getAttributes().getNamedItem("unit").getNodeValue();

                                NodeList ParkingSpace = nombre.getElementsByTagName("parkingSpace");

                                for (int j = 0; j < ParkingSpace.getLength(); j++) {

                                    Node dato2 = ParkingSpace.item(j);

                                    // Only parkingSpace elements with a parkingSpaceID are stored.
                                    // Such an element must also carry parkingSpace, available and
                                    // originalParkingSpace; otherwise getNamedItem returns null,
                                    // getNodeValue throws, and parsing stops in the outer catch
                                    // with the rows inserted so far kept.
                                    if ( dato2.getAttributes().getNamedItem("parkingSpaceID") != null) {

                                        myid = dato2.getAttributes().getNamedItem("parkingSpaceID").getNodeValue();
                                        mycampoxml = dato2.getAttributes().getNamedItem("parkingSpace").getNodeValue();
                                        myavalaible = dato2.getAttributes().getNamedItem("available").getNodeValue();
                                        myoriginal = dato2.getAttributes().getNamedItem("originalParkingSpace").getNodeValue();

                                        ContentValues contvalues = new ContentValues();
                                        contvalues.put("parkingSpaceID", myid);
                                        contvalues.put("parkingSpace", mycampoxml);
                                        contvalues.put("originalParkingSpace", myoriginal);
                                        contvalues.put("available", myavalaible);
                                        contvalues.put("unit", myunit);

                                        Long Primarykeyreturned = myVllMobile.db2.insert("SPACES", null, contvalues);

                                    }
                                }

                            }

                            // Builds listaSpace and listaID from spaces for the Guest mode, which
                            // matches the guest switch checked by default.
                            try  {
                                myVllMobile.loadcombospaceValet(VLLClass.spaces, "Guest",  "");
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                                velo.setVisibility(View.GONE);
                            }


                            spSearchable4.setItem( VLLClass.listaSpace );
                            setOnItemSelectedListener(spSearchable4);

                            velo.setVisibility(View.GONE);

                        } catch (SAXException e1) {
                        } catch (IOException e1) {
                        }

                    } catch (Exception e) {
                        // Any other failure, including a missing attribute, ends processing here;
                        // velo is then left as it was.
                        e.printStackTrace();
                    }
                }
                // A network failure is ignored: nothing is cleared or hidden.
                @Override
                public void onFailure(Call<ResponseBody> activities, Throwable t) {

                }

            });



        }catch(Exception e){e.printStackTrace();}

        return rta;
    }

    /**
     * Installs a selection listener on each spinner given; only the one with id sp_searchable4
     * reacts. It is called again after every setItem, so the listener works with the new list.
     */
    private void setOnItemSelectedListener(final SmartMaterialSpinner... spinners) {
        for (final SmartMaterialSpinner spinner : spinners) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (spinner.getId() == R.id.sp_searchable4){

                        // The position is mapped back to listaSpace by its text, because setItem
                        // received that same list; index 0 or -1 clears v_parkingSpace.
                        int  posspace = VLLClass.listaSpace.indexOf(spinner.getItem().get(i));

                        if ((posspace == 0) || (posspace == -1)) {
                            VLLClass.v_parkingSpace = "";
                        } else {
                            VLLClass.v_parkingSpace = VLLClass.listaSpace.get(posspace);
                        }

                        // A resident choosing Other sets VLLClass.Other and reloads the Resident
                        // list with an empty unit argument instead of the typed unit. The spinner
                        // stays visible with the new items.
                        if (switchResidente.isChecked() && VLLClass.listaSpace.get(posspace).equals("Other") ){


                            VLLClass.Other = true;

                            try  {
                                myVllMobile.loadcombospaceValet(VLLClass.spaces, "Resident",  "");
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                                velo.setVisibility(View.GONE);
                            }


                            spSearchable4.setItem( VLLClass.listaSpace );
                            setOnItemSelectedListener(spSearchable4);

                            velo.setVisibility(View.GONE);

                            spSearchable4.setVisibility(View.VISIBLE);
                            lyEdit.setVisibility(View.GONE);

                        } else if (switchResidente.isChecked() && VLLClass.listaSpace.get(posspace).equals("Special Parking Space") ){

                            // A resident choosing Special Parking Space clears Other and swaps the
                            // spinner for the free-text row, whose text replaces the space at
                            // submit.
                            VLLClass.Other = false;
                            spSearchable4.setVisibility(View.GONE);
                            lyEdit.setVisibility(View.VISIBLE);

                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Returns the last position whose item equals myString, or 0 when none match, so a missing
     * value and a match on the first item give the same result.
     */
    private int getIndex(Spinner spinner, String myString) {

        int position = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Builds v_mensaje afresh on each call. Only guest mode has a rule, needing a mobile number or
     * an email, so a resident form always passes. Example: a guest with both fields empty gets the
     * prefix followed by Mobile or Email, and the method returns false.
     */
    public boolean valido() {

        boolean rta = true;

        VLLClass.v_mensaje = "Please complete : " + "\n" +"\n";

        if (switchGuest.isChecked() && (edtMobile.getText().toString().length() == 0) && (edtEmail.getText().toString().length() == 0)) {
            VLLClass.v_mensaje = VLLClass.v_mensaje + "Mobile or Email";
            rta = false;
        }

        return rta;

    }

    /**
     * Shows the fragment tagged nameToDisplay in nav_contentframe, reusing an instance found by
     * tag or creating one from the class name; this needs an attached activity.
     */
    private void replaceFragment(String ClassName, String nameToDisplay) {

        FragmentManager fragmentManager = null;

        fragmentManager = getActivity().getSupportFragmentManager();

        Fragment visibleFragment = fragmentManager.findFragmentByTag(nameToDisplay);

        if (visibleFragment == null) {
            visibleFragment = Fragment.instantiate(getActivity(), ClassName);
        }

        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, visibleFragment, nameToDisplay).commit();
    }

    /**
     * Fetches every vehicle, stores each one in the Vehicles table, then runs onlistviewVehicles
     * to filter by v_unit. The table is emptied synchronously before the request, so on failure it
     * stays empty. Like RequestSpace2, it returns false at once.
     */
    public boolean getVehiclesDialog() {

        boolean rta = false;

        String urlRequestValet= String.format("%smodules/valet/getAllVehicles2.aspx",   VLLClass.PROJECT_URL);

        System.out.println("urlRequestValet :" + urlRequestValet);

        Call<ResponseBody> call2 = Globals.restAPI.getActivities(urlRequestValet);
        myVllMobile.opendb();

        myVllMobile.db2.execSQL("DELETE FROM Vehicles");

        try {
            call2.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> activities, Response<ResponseBody> response) {
                    try {

                        StringReader sr = new StringReader(response.body().string());
                        InputSource is = new InputSource();
                        is.setCharacterStream(sr);

                        // Creando Objeto Document mediante un objeto DocumentBuilderFactory
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;

                        try {

                            builder = factory.newDocumentBuilder();
                            Document document = builder.parse(is);
                            Element raizElemento = document.getDocumentElement();

                            // Each vehicle element must carry every attribute read below. A
                            // missing one makes getNamedItem return null and getNodeValue throw,
                            // so the loop stops with the rows inserted so far kept and no list
                            // shown.
                            NodeList participantes = raizElemento.getElementsByTagName("vehicle");

                            for (int i = 0; i < participantes.getLength(); i++) {
                                Node dato = participantes.item(i);
                                ContentValues values = new ContentValues();

                                String type = dato.getAttributes().getNamedItem("type").getNodeValue();
                                String vehicleID = dato.getAttributes().getNamedItem("vehicleID").getNodeValue();
                                String brandID = dato.getAttributes().getNamedItem("brandID").getNodeValue();
                                String brand = dato.getAttributes().getNamedItem("brand").getNodeValue();
                                String model = dato.getAttributes().getNamedItem("model").getNodeValue();
                                String color = dato.getAttributes().getNamedItem("color").getNodeValue();
                                String year = dato.getAttributes().getNamedItem("year").getNodeValue();
                                String license = dato.getAttributes().getNamedItem("license").getNodeValue();
                                String parkingSpaceID = dato.getAttributes().getNamedItem("parkingSpaceID").getNodeValue();
                                String parkingSpace = dato.getAttributes().getNamedItem("parkingSpace").getNodeValue();
                                String userID = dato.getAttributes().getNamedItem("userID").getNodeValue();
                                // Joins the trimmed first and last names with one space; for
                                // example ' A ' and 'B ' become 'A B'.
                                String Name = dato.getAttributes().getNamedItem("firstName").getNodeValue().trim() + " " + dato.getAttributes().getNamedItem("lastName").getNodeValue().trim();
                                String userType = dato.getAttributes().getNamedItem("userType").getNodeValue();
                                String mobile = dato.getAttributes().getNamedItem("mobile").getNodeValue();
                                String timeIn = dato.getAttributes().getNamedItem("timeIn").getNodeValue();
                                String image = dato.getAttributes().getNamedItem("image").getNodeValue();
                                String logo = dato.getAttributes().getNamedItem("logo").getNodeValue();
                                String timeOut = dato.getAttributes().getNamedItem("timeOut").getNodeValue();
                                String tagID = dato.getAttributes().getNamedItem("tagID").getNodeValue();
                                String tagStatus = dato.getAttributes().getNamedItem("tagStatus").getNodeValue();
                                String unitID = dato.getAttributes().getNamedItem("unitID").getNodeValue();
                                String unit = dato.getAttributes().getNamedItem("unit").getNodeValue();
                                String level =  dato.getAttributes().getNamedItem("level").getNodeValue();
                                String complex =  dato.getAttributes().getNamedItem("complex").getNodeValue();
                                String userStatus =  dato.getAttributes().getNamedItem("userStatus").getNodeValue();
                                String fobID =  dato.getAttributes().getNamedItem("fobID").getNodeValue();
                                String tagExpiration =  dato.getAttributes().getNamedItem("tagExpiration").getNodeValue();
                                String parked =  dato.getAttributes().getNamedItem("parked").getNodeValue();

                                values.put("type", type);
                                values.put("vehicleID", vehicleID);
                                values.put("brandID", brandID);
                                values.put("brand", brand);
                                values.put("model", model);
                                values.put("color", color);
                                values.put("year", year);
                                values.put("license", license);
                                values.put("parkingSpaceID", parkingSpaceID);
                                values.put("parkingSpace", parkingSpace);
                                values.put("userID", userID);
                                values.put("Name", Name);
                                values.put("userType", userType);
                                values.put("mobile", mobile);
                                values.put("timeIn", timeIn);
                                values.put("image", image);
                                values.put("logo", logo);
                                values.put("timeOut", timeOut);
                                values.put("tagID", tagID);
                                values.put("tagStatus", tagStatus);
                                values.put("unitID", unitID);
                                values.put("unit", unit);
                                values.put("level", level);
                                values.put("complex", complex);
                                values.put("userStatus", userStatus);
                                values.put("fobID", fobID);
                                values.put("tagExpiration", tagExpiration);
                                values.put("parked ", parked);

                                // insert returns the new row id, or -1 if the row could not be
                                // inserted.
                                Long Primarykeyreturned = myVllMobile.db2.insert("Vehicles", null, values);

                            }

                            onlistviewVehicles();

                        } catch (SAXException e1) {
                        } catch (IOException e1) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> activities, Throwable t) {

                }

            });



        }catch(Exception e){e.printStackTrace();}



        return rta;
    }

    /**
     * Queries the Vehicles table, filtered by v_unit when it is not empty, and acts on the match
     * count. None shows an alert, one fills the form directly, and more opens a picker dialog
     * whose rows fill the form on tap. The cursor is kept in VLLClass.myrsVehicles so
     * fijarpositionvalet can read the chosen row.
     */
    public void onlistviewVehicles() {

        myVllMobile.opendb();

        if (VLLClass.v_unit.length() > 0){

            // type is aliased to _id because cursor adapters need that column. The same pattern is
            // matched against both license and unit, so '12' matches unit '312' or license
            // 'AB120'. Parked is computed: a parked value of '0' shows 'Parked' and anything else
            // 'Not Parked'.
            VLLClass.myrsVehicles = myVllMobile.db2.rawQuery("Select type as _id ,vehicleID , brand , model , color , year , license ,  parkingSpace , Name , mobile  , unit , case when parked='0' then 'Parked' else 'Not Parked' end as Parked  from Vehicles  where  license like ? or unit like ?  order by Name asc  ", new String[]{String.valueOf("%" + VLLClass.v_unit + "%"), String.valueOf("%" + VLLClass.v_unit + "%")});



        }
        else if (VLLClass.v_unit.length() == 0) {

            // the query has no placeholders, so no bind arguments are passed
            VLLClass.myrsVehicles = myVllMobile.db2.rawQuery("Select type as _id ,vehicleID , brand , model , color , year , license ,  parkingSpace , Name , mobile  , unit , case when parked='0' then 'Parked' else 'Not Parked' end as Parked  from Vehicles   order by Name asc  ", null);

        }


        if (VLLClass.myrsVehicles.getCount() == 0) {
            myVllMobile.showalert(VLLClass.PROJECT_NAME , "No matches");

            velo.setVisibility(View.GONE);

        } else if (VLLClass.myrsVehicles.getCount() == 1) {

            // A single match fills the form without a dialog, but only on API level 24 or newer;
            // on older versions only velo is hidden.
            if (Build.VERSION.SDK_INT >= 24){fijarpositionvalet(0);}

            velo.setVisibility(View.GONE);
        }
        else {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View subView = inflater.inflate(R.layout.dialogresult, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(subView);
            builder.setCancelable(true);
            final AlertDialog ad2 = builder.create();

            ListView vehicleslist = (ListView) subView.findViewById(R.id.lvresult);

            // Binds six cursor columns to the row's text views by their position in the two
            // arrays; license goes to the txtRequestDate view.
            SpecialAdapter6 adapter = new SpecialAdapter6(getContext(),
                    R.layout.list_result_vehicles,
                    VLLClass.myrsVehicles,
                    new String[]{"Name", "unit", "brand", "model", "color" , "license"},
                    new int[]{R.id.txtName, R.id.txtUnit, R.id.txtBrand, R.id.txtModel, R.id.txtColor, R.id.txtRequestDate});
            adapter.setViewBinder(myViewBinder4);
            vehicleslist.setAdapter(adapter);
            Button btnCancel = (Button) subView.findViewById(R.id.btnCancel);

            // The button label comes from consultaresource key 187.
            btnCancel.setText(myVllMobile.consultaresource("187"));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    velo.setVisibility(View.GONE);

                    ad2.dismiss();
                }
            });

            vehicleslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v,
                                        int position, long id) {

                    // The list position equals the cursor row, so fijarpositionvalet reads the
                    // tapped vehicle.
                    if (Build.VERSION.SDK_INT >= 24){fijarpositionvalet(position);}

                    ad2.dismiss();
                }
            });

            ad2.show();

        }

        myVllMobile.closedb();

    }

    /**
     * Declines every column by returning false, so the adapter's default text binding applies.
     */
    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View myView, Cursor myCursor, int columnIndex) {

            return false;
        }
    };

    /**
     * Cursor adapter for the vehicle picker that adds fixed labels and a brand logo to new rows on
     * top of the default binding.
     */
    public class SpecialAdapter6 extends SimpleCursorAdapter {
        public SpecialAdapter6(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
        }

        public View getView(int pos, View inView, ViewGroup parent) {

            // super.getView creates or reuses the row and binds the cursor columns, so the brand
            // text read below is already filled in.
            View v = super.getView(pos, inView, parent);
            Integer colorPos = -1;
            Integer pos1 = pos;

            // The extra setup runs only when no recycled view is passed in; recycled rows keep the
            // labels and image they were given earlier.
            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inView = inflater.inflate(R.layout.list_vehicles, null,true);

                ImageView imageView = (ImageView) v.findViewById(R.id.imageView10);

                TextView byType = (TextView) v.findViewById(R.id.txtBrand);
                TextView bySpace = (TextView) v.findViewById(R.id.txt_Name);
                TextView Level = (TextView) v.findViewById(R.id.txt_Unit);
                TextView byColor = (TextView) v.findViewById(R.id.txtRequestDate);
                TextView byStatus = (TextView) v.findViewById(R.id.txt_DateOn);

                bySpace.setText(" - ");
                Level.setText("Unit: ");
                byStatus.setText("License Plate ");

                String logopic;

                logopic = byType.getText().toString();

                // The logo URL is built from the brand text: brand X gives PROJECT_URL followed by
                // graphics/valet/logos/X.jpg, and an empty brand uses imagena.jpg.
                if (logopic.length() > 0) {
                    logopic = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, logopic);

                } else {
                    logopic = String.format("%sgraphics/valet/logos/%s.jpg", VLLClass.PROJECT_URL, "imagena");

                }

                // The bitmap is fetched through getBitmapFromURL while the row is being built.
                imageView.setImageBitmap(myVllMobile.getBitmapFromURL(logopic));

            }

            return v;

        }
    }


    //Locate ViewHolder Class
    private class ViewHolder {

        protected TextView photo;
        protected TextView tvdelete;
        protected TextView tvname;
        protected TextView from;
        protected TextView status;
        private ImageView iv;
        protected TextView undo;

    }

    /**
     * Fills the form from one row of myrsVehicles and switches to resident mode. Column indexes
     * follow the query's select list: 1 vehicleID, 2 brand, 3 model, 4 color, 6 license, 7
     * parkingSpace, 8 Name, 10 unit. Position -1 means the first row.
     */
    private void fijarpositionvalet(int position) {

        if (position == -1) {
            VLLClass.myrsVehicles.moveToFirst();
        } else {
            VLLClass.myrsVehicles.moveToPosition(position);
        }

        Cursor vehicleCursor = VLLClass.myrsVehicles;

        VLLClass.valet_Mobile = "";
        VLLClass.valet_eMail = "";

        // v_vehicleId is the key the resident submit uses to update val_Vehicles.
        VLLClass.v_vehicleId = "";
        VLLClass.v_vehicleId = vehicleCursor.getString(1);

        VLLClass.valet_Name = vehicleCursor.getString(8);
        VLLClass.valet_Unit = vehicleCursor.getString(10);
        VLLClass.valet_Vehicle = vehicleCursor.getString(2) + " " + vehicleCursor.getString(3 ) + " " + vehicleCursor.getString(4);
        VLLClass.valet_License = vehicleCursor.getString(6);
        VLLClass.valet_ParkingSpace = vehicleCursor.getString(7);
        VLLClass.valet_Notes = "";
        // Notes, space ID and user type are cleared because the query does not return them.
        VLLClass.valet_ParkingSpaceID = "";
        VLLClass.valet_userType = "";


        // Checking resident may uncheck the guest switch, whose listener loads the Resident list
        // using the unit text as it stands before the fields below are set.
        switchResidente.setChecked( true );
        lyMobile.setVisibility(View.GONE);
        lyEmail.setVisibility(View.GONE);

        edtNotes.setText(VLLClass.valet_Notes);
        edtName.setText(VLLClass.valet_Name);

        txtVehicle.setVisibility( View.VISIBLE );
        txtVehicle.setText(vehicleCursor.getString(2) + " " + vehicleCursor.getString(3 ) + " " + vehicleCursor.getString(4));

        edtvehicleInfo.setVisibility(View.GONE);
        edtLicense.setText(VLLClass.valet_License);
        edtUnit.setText(VLLClass.valet_Unit);

        // Reloads the Resident list after edtUnit holds this vehicle's unit, so the list matches
        // that unit; this runs only on API 24 or newer, the same gate the callers use.
        try {
            if  (Build.VERSION.SDK_INT >= 24) {
                myVllMobile.loadcombospaceValet(VLLClass.spaces, "Resident", edtUnit.getText().toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        spSearchable4.setItem( VLLClass.listaSpace );
        setOnItemSelectedListener(spSearchable4);

        velo.setVisibility(View.GONE);
    }

    /**
     * Looks up check-ins by v_license and copies name, mobile, email and space into the form. The
     * license is appended directly after the page path, so license ABC gives
     * getCheckInVehicles.aspx&license=ABC. Returns false at once.
     */
    public boolean GetInfo() {


        Boolean rta = false;

        String getLicense = VLLClass.v_license;
        String params = "&license=" + VLLClass.v_license;

        String url = String.format("%smodules/valet/getCheckInVehicles.aspx%s", VLLClass.PROJECT_URL, params);

        System.out.println("urlDeleteVisitor :" + url);

        Call<ResponseBody> call1 = Globals.restAPI.getActivities(url);

        try {
            call1.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> activities, Response<ResponseBody> response) {
                    try {

                        // response
                        StringReader sr = new StringReader(response.body().string());
                        InputSource is = new InputSource();
                        is.setCharacterStream(sr);

                        // Creando Objeto Document mediante un objeto DocumentBuilderFactory
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder;

                        try {

                            builder = factory.newDocumentBuilder();
                            Document document = builder.parse(is);
                            Element raizElemento = document.getDocumentElement();
                            // Each checkIn element overwrites the form fields, so with several
                            // matches the last one is shown; a missing child element leaves its
                            // value as empty text.
                            NodeList nList = raizElemento.getElementsByTagName("checkIn");

                            for (int i = 0; i < nList.getLength(); i++) {
                                Element n = (Element) nList.item(i);

                                String name = "";
                                String mobile = "";
                                String parkingspace = "";
                                String unit = "";
                                String email = "";

                                Element namein = (Element) n.getElementsByTagName("name").item(0);
                                if (null != namein) {
                                    name = myVllMobile.getCharacterDataFromElement(namein);
                                }

                                Element mobilein = (Element) n.getElementsByTagName("mobile").item(0);
                                if (null != mobilein) {
                                    mobile = myVllMobile.getCharacterDataFromElement(mobilein);
                                }

                                Element parkingSpacein = (Element) n.getElementsByTagName("parkingSpace").item(0);
                                if (null != parkingSpacein) {
                                    parkingspace = myVllMobile.getCharacterDataFromElement(parkingSpacein);
                                }

                                Element unitin = (Element) n.getElementsByTagName("unit").item(0);
                                if (null != unitin) {
                                    unit = myVllMobile.getCharacterDataFromElement(unitin);
                                }

                                Element emailin = (Element) n.getElementsByTagName("email").item(0);
                                if (null != emailin) {
                                    email = myVllMobile.getCharacterDataFromElement(emailin);
                                }


                                edtName.setText(name);
                                edtMobile.setText(mobile);
                                edtEmail.setText(email);

                                // A space not found in listaSpace gives -1, which is passed to
                                // setSelection unchanged.
                                int posspace = VLLClass.listaSpace.indexOf(parkingspace);

                                spSearchable4.setSelection(posspace);
                            }

                            // With no checkIn elements, an alert is shown and the form is left as
                            // it was.
                            if (nList.getLength() <= 0) {

                                myVllMobile.showalert(VLLClass.PROJECT_NAME, "There are no matches");
                            }

                            velo.setVisibility(View.GONE);

                        } catch (SAXException e1) {
                        } catch (IOException e1) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> activities, Throwable t) {

                }

            });



        }catch(Exception e){e.printStackTrace();}

        return rta;
    }


}
