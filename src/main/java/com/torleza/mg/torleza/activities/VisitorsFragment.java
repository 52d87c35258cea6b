/*
 * Runs the gate visitor screen: six cards lead to QR pass scanning, resident QR scanning, ID
 * lookup, manual registration, a data refresh or a BOLO screen, and the matching fields in
 * VLLClass are reset before each leaves. When the view is rebuilt after a scanner has stored a
 * code in the shared CodigoQR, searchVisitorPass tells resident codes (letters only) from visitor
 * passes, decodes them, fetches visitor, pass and permission XML from PROJECT_URL and logs the
 * visitor in. Every outcome is shown through showWarning, whose dialog also edits vehicle data,
 * picks a parking space and time and builds print-form URLs. Nearly all state is static in
 * VLLClass, so getVisitorName must run before the QR_ and Select fields it fills are read.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.joda.time.DateTime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import static com.torleza.mg.torleza.util.VLLClass.*;

public class VisitorsFragment extends Fragment  {

  /**
   * Helper through which database, settings, alerts, logging and numbered processes are reached;
   * onViewCreated sets its miact to the host activity before any other call on it.
   */
  private VLLClass myVllMobile  = new VLLClass();
  CardView cv_registervisitor, cv_residentqr, cv_visitorlookup, cv_update, cv_visitorqr, cv_bolo;
  /**
   * Reassigned each time a showWarning dialog with parking spaces is inflated; both the selection
   * listener and the parking pass button read the item selected in it.
   */
  Spinner sp_spaces;
  TextView lblscan;
  /**
   * Kept as a field so the nested date and time listeners can read and rewrite it; the picker code
   * reads it as text shaped like MM/dd/yyyy hh:mm AM.
   */
  EditText edt_from;

  /**
   * Copies the chosen parking space into the shared myparkingSpaceID and l_parkingSpace; the
   * parking pass button later overwrites l_parkingSpace with the item's value.
   */
  private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> myadapterView, View myview, int position, long row) {
      // Both values are taken from getSelectedItem rather than from position, so the guard only
      // skips negative positions.
      if (position > -1) {
        myparkingSpaceID = ((VLLClass.clsspaces) sp_spaces.getSelectedItem()).getValue();
        l_parkingSpace = ((VLLClass.clsspaces) sp_spaces.getSelectedItem()).toString();
      }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

  };


  /**
   * Request code sent with every camera permission request made from this fragment.
   */
  private static final int      PERMISSIONS_REQUEST_OPEN_CAMERA       = 1;


  public VisitorsFragment() {

  }

  /**
   * Wires the six cards, loads gate settings and then finishes any flow left pending by the
   * previous screen: a printed pass to confirm, or a scanned code to check.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState){
    super.onViewCreated(view, savedInstanceState);
    // Records this screen as the active module in shared state.
    ModuloActivo = "VisitorsFragment";

    // Set first so every later helper call made for this fragment is tied to the current host
    // activity.
    myVllMobile.miact = getActivity();
    cv_registervisitor = (CardView) view.findViewById(R.id.cv_registervisitor);
    cv_residentqr  = (CardView) view.findViewById(R.id.cv_residentqr);
    cv_visitorlookup = (CardView) view.findViewById(R.id.cv_visitorlookup);
    cv_update = (CardView) view.findViewById(R.id.cv_update);
    cv_visitorqr = (CardView) view.findViewById(R.id.cv_visitorqr);
    cv_bolo = (CardView) view.findViewById(R.id.cv_bolo);

    lblscan  = (TextView) view.findViewById(R.id.lblscan);
    // The label text is looked up by key through consultaresource instead of from Android string
    // resources.
    lblscan.setText(myVllMobile.consultaresource("427"));

    // Cleared on every view creation.
    mybboloID = "";

    myVllMobile.iniciarproceso(28);

    // Settings are reread from ConsultarSettings each time the view is created, so changes pulled
    // by a refresh show up on return.
    REQUIRE_VISITOR_INFO      = myVllMobile.ConsultarSettings("REQUIRE_VISITOR_INFO");
    GATE_NEEDS_DRIVER_LICENSE = myVllMobile.ConsultarSettings("GATE_NEEDS_VEHICLE_INFO");
    GATE_NEEDS_VEHICLE_INFO   = myVllMobile.ConsultarSettings("GATE_NEEDS_VEHICLE_INFO");

    // Visitor pass scan: clears shared visitor fields, marks the QR path and either asks for
    // permissions or opens ScanQRFragment with ScanVisitor set to "0".
    cv_visitorqr.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        myVllMobile.limpiarvariables();

        // ScanQR true with an empty CodigoQR means that when the scanner returns and this view is
        // rebuilt, the final block of onViewCreated checks the code only if the scanner filled it.
        ScanQR        = true;
        CodigoQR      = "";
        TipoRegistro  = "Scan QR VM";
        tienefoto     = false;

        myVllMobile.loadVisitorParkingPasses();

        // The scanner opens unless both camera and Bluetooth are ungranted; in that case both are
        // requested through the activity and the user has to tap the card again after granting.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)) {

          ActivityCompat.requestPermissions(getActivity(),
                  new String[]{Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH},
                  PERMISSIONS_REQUEST_OPEN_CAMERA);
        } else {
          ScanVisitor = "0";
          replaceFragment(ScanQRFragment.class.getName(), "ScanQRFragment");
        }

      }
    });

    // Resident scan: same resets and permission check as the visitor pass card, including the same
    // TipoRegistro, but it opens ScanQRResidentFragment.
    cv_residentqr.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        myVllMobile.limpiarvariables();

        ScanQR        = true;
        CodigoQR      = "";
        TipoRegistro  = "Scan QR VM";
        tienefoto     = false;

        myVllMobile.loadVisitorParkingPasses();

        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)) {

          ActivityCompat.requestPermissions(getActivity(),
                  new String[]{Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH},
                  PERMISSIONS_REQUEST_OPEN_CAMERA);
        } else {
          ScanVisitor = "0";
          replaceFragment(ScanQRResidentFragment.class.getName(), "ScanQRResidentFragment");
        }

      }
    });

    // Switches straight to BOLOFragment, reusing an existing instance found by its tag.
    cv_bolo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        replaceFragment(BOLOFragment.class.getName(), "BOLOFragment");
      }
    });

    // Runs helper process 10 with no local state change.
    cv_update.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        myVllMobile.iniciarproceso(10);
      }
    });

    // Manual registration: TipoRegistro is set before the module check, so the "other visitor"
    // button in showWarning can send the user back to this path.
    cv_registervisitor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        TipoRegistro = "Registration Manual VM";
        if (myVllMobile.HaveVisitorModule()){
          RegisterVisitor = false;
          ScanVisitor     = "1";
          tienefoto       = false;
          replaceFragment(RegisterVisitorFragment.class.getName(), "RegisterVisitorFragment");

        } else {
          myVllMobile.showalert(PROJECT_NAME, "Module not available, check with the administrator");
        }
      }
    });

    // ID lookup path: after the module check it either asks for camera and storage permissions
    // through the fragment or clears state and moves to MainActivity with ScanVisitor "1".
    cv_visitorlookup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        TipoRegistro = "Scan ID VM";
        if (myVllMobile.HaveVisitorModule()) {
          if ( (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
              && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
              && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ) {

            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_OPEN_CAMERA);

          } else {
              ScanVisitor = "1";
              tienefoto = false;
              myVllMobile.limpiarvariables();

              myVllMobile.steptoactivity(MainActivity.class);
          }
        } else {
          myVllMobile.showalert(PROJECT_NAME, "Module not available, check with the administrator");
        }

      }
    });

    //Para Mostrar las contraseñas
    if (myVllMobile.GeneratePase == true){

      // GeneratePase is set by the single pass print button; on return the success dialog is shown
      // once more with wording that depends on the entry path, and a TipoRegistro matching none of
      // the three shows nothing.
      if (myVllMobile.TipoRegistro.equals("Registration Manual VM")){
        showWarning(true, "Visitor OK!");

      } else if (myVllMobile.TipoRegistro.equals("Scan ID VM")) {
        showWarning(true, "Visitor OK!");

      } else if (myVllMobile.TipoRegistro.equals("Scan QR VM")){
        showWarning(true, "Pass OK!");
      }

      // Cleared so the success dialog does not reappear the next time this view is created.
      myVllMobile.GeneratePase  = false;
    }

    // A scanned code is checked only when it is non-empty and ScanQR is still true;
    // searchVisitorPass sets ScanQR false after a visitor pass, so a rebuilt view does not check
    // the same pass twice, and checked exceptions are only printed.
    try {
      //Escanear contraseña
      if (CodigoQR.length() > 0 && ScanQR)
        searchVisitorPass(CodigoQR);

    } catch (ParseException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }

  }


  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    // Inflated without attaching to the container; views are looked up later in onViewCreated.
    return inflater.inflate(R.layout.fragment_visitors, container, false);
  }

  /**
   * Reorders the first eight characters, then for each of the eight positions appends the index of
   * that character in the letter string chosen by pass type; for input ABCDEFGH the reorder gives
   * ADEHFGBC, a character missing from the string adds "-1", and an unknown pass type returns an
   * empty string.
   */
  public String unscrambleDate(String inputString, String tipopase) {
    inputString = inputString.substring(0, 1) + inputString.substring(3, 5) + inputString.substring(7, 8) +
            inputString.substring(5, 7) + inputString.substring(1, 3);
    String  vdate  = "";

    if (tipopase.equals(PASS_TYPE_PERMANENT_VISITOR)) {
      for (int i = 0; i < 8 ; i++) {
        // At the last position the whole remaining tail is looked up, which equals a single
        // character when the input is exactly eight long.
        if (i == 7) {
          vdate +=String.valueOf("UQKWNAMTLD".indexOf(inputString.substring(i)));
        } else{
          vdate += String.valueOf("UQKWNAMTLD".indexOf(inputString.substring(i, i + 1)));
        }
      }

    } else if (tipopase.equals(PASS_TYPE_REGULAR_VISITOR)) {
      for (int i = 0; i < 8; i++) {

        if (i == 7) {
          vdate += String.valueOf("NDMSJREUTK".indexOf(inputString.substring(i, i)));
        } else {
          vdate += String.valueOf("NDMSJREUTK".indexOf(inputString.substring(i, i + 1)));
        }
      }

    }
    return vdate;
  }

  /**
   * Rearranges the characters in the order 0, 5-6, 1-2, 4-5, 3, so ABCDEFGH becomes AFGBCEFD, then
   * appends for each of eight positions the index of that character in the letter string for the
   * pass type; input shorter than seven characters throws StringIndexOutOfBoundsException.
   */
  public String scrambleDate(String inputString, String tipopase) {
    inputString = inputString.substring(0, 1) + inputString.substring(5, 7) + inputString.substring(1, 3) +
            inputString.substring(4, 6) + inputString.substring(3,4);
    String  vdate  = "";

    if (tipopase == PASS_TYPE_PERMANENT_VISITOR) {
      for (int i = 0; i < 8 ; i++) {
        if (i == 7) {
          vdate +=String.valueOf("UQKWNAMTLD".indexOf(inputString.substring(i)));
        } else{
          vdate += String.valueOf("UQKWNAMTLD".indexOf(inputString.substring(i, i + 1)));
        }
      }

    } else if (tipopase == PASS_TYPE_REGULAR_VISITOR) {
      for (int i = 0; i < 8; i++) {

        if (i == 7) {
          vdate += String.valueOf("NDMSJREUTK".indexOf(inputString.substring(i, i)));
        } else {
          vdate += String.valueOf("NDMSJREUTK".indexOf(inputString.substring(i, i + 1)));
        }
      }

    }
    return vdate;
  }

  /**
   * Splits a visitor pass code and writes the shared QR_ fields; read from the end, the code holds
   * a digit n, before it n community letters, and before those the message, whose first letter is
   * the pass type and whose last character is the visitor type. Returns whether the IDs needed for
   * that pass type are positive and the date piece had its stated length; non-numeric IDs make
   * Integer.valueOf throw NumberFormatException out of this method.
   */
  public Boolean deencryptPassCode(String passCode) throws ParseException {
    String      thisMessageID, thisMessageSuffix;
    String      decodedComplexID;
    String      thisLength = "";
    Integer     intLengths;

    // Reset so a code that fails part way does not leave IDs or the expiry from an earlier scan in
    // the shared fields.
    QR_userID     = "0";
    QR_passID     = "0";
    QR_visitorID  = "0";
    QR_expiresOn  = null;
    QR_thisPassType = "";

    // Only one digit holds the count, so the community part can be at most nine letters; a
    // non-digit last character throws NumberFormatException.
    intLengths        = Integer.valueOf(passCode.substring(passCode.length() - 1, passCode.length()));    //get the last character which contains the number of lengths stored
    thisMessageSuffix = passCode.substring(0, passCode.length() - 1);                                     //chop off the last character containing the length pieces
    decodedComplexID  = thisMessageSuffix.substring(thisMessageSuffix.length() - intLengths, thisMessageSuffix.length());  //get the complex id bytes
    thisMessageID     = thisMessageSuffix.substring(0, thisMessageSuffix.length() - intLengths);          //chop off the complex id bytes
    // The community part is decoded only if each of its characters is an uppercase A to Z letter.
    Boolean chkvalor  = true;

    //Validar si el codigo del complejo es correcto
    for (int i = 0; i < intLengths; i++)
      if (!decodedComplexID.substring(i, i + 1).matches("[A-Z]*")) {
        chkvalor = false;
      }

    if (chkvalor) {
      int j = 0;
      String intArray  = "";

      //Recorrer los valores enviados en el codigo QR
      while (j < intLengths) {
        // Each letter becomes its one-based position in a fixed letter string and the digits are
        // concatenated, so a letter absent from that string contributes 0.
        intArray     += "WKSITRMQO".indexOf(decodedComplexID.substring(j, j + 1)) + 1;
        Log.i("decodedCommunityID " + j, intArray);
        j += 1;
      }

      QR_communityID = intArray;
      Log.i("QR_communityID ", QR_communityID);
    }

    //QR_thisPassType 1=MessagePass, 2=RegularVisitor, 3=PermanentVisitor
    QR_thisPassType  = String.valueOf("MRP".indexOf(thisMessageID.substring(0, 1).toUpperCase()));
    // Index 0 of the first letter in MRP maps to PASS_TYPE_MESSAGE_PASS and any other index is
    // stored plus one; an unknown letter gives index -1 and so type "0", which none of the
    // pass-type checks below accept.
    if (QR_thisPassType.equals("0")) {
      QR_thisPassType  = PASS_TYPE_MESSAGE_PASS ;
    } else {
      QR_thisPassType  = String.valueOf("MRP".indexOf(thisMessageID.substring(0, 1).toUpperCase()) + 1);
    }

    Log.i("VLLClass.QR_thisPassType", QR_thisPassType);

    // Kept raw as a code; searchVisitorPass later turns it into a name with getVisitorTypeName.
    QR_visitorType   = thisMessageID.substring(thisMessageID.length() - 1, thisMessageID.length());
    Log.i("VLLClass.QR_visitorType" ,QR_visitorType );

    thisMessageID    = thisMessageID.substring(1, thisMessageID.length() - 1);                          //Chop off the first byte (which is the QR_thisPassType) and the last byte (which is the QR_visitorType)

    //sacar tamaños de variables
    // <numberOfIntsInPass><numberOfIntsInLength><numberOfIntsInUserID><Scrambledate><userID><2ndrandom><visitorID>
    Integer intLengthofPass       = Integer.valueOf(thisMessageID.substring(0, 1));                         //Lengthofpass
    // Header digits are pass ID length, two digits of date length and visitor ID length; with
    // header 2, 08, 3 followed by eight date characters, 45, 17 and 512, the code reads visitor
    // 512 from the end, then pass 17, then takes the first eight characters as the date and leaves
    // 45 as the user ID.
    thisLength                    = thisMessageID.substring(1, thisMessageID.length());
    intLengths                    = Integer.valueOf(thisLength.substring(0, 2));                            //Lengthofdate
    thisLength                    = thisLength.substring(2, thisLength.length());
    Integer intLengthofvisitor    = Integer.valueOf(thisLength.substring(0, 1));                            //Lengthofvisitor
    thisLength                    = thisLength.substring(1, thisLength.length());
    // The visitor and pass IDs are cut from the end, so the user ID has no stored length and is
    // whatever lies between the date and the pass ID.
    String strVisitorID           = thisLength.substring(thisLength.length() - intLengthofvisitor, thisLength.length());
    thisLength                    = thisLength.substring(0, thisLength.length() - intLengthofvisitor);
    String strPassID              = thisLength.substring(thisLength.length() - intLengthofPass, thisLength.length());
    thisLength                    = thisLength.substring(0, thisLength.length() - intLengthofPass);

    // Only the two visitor pass types carry a user ID; message passes keep "0".
    if (QR_thisPassType.equals(PASS_TYPE_PERMANENT_VISITOR) || QR_thisPassType.equals(PASS_TYPE_REGULAR_VISITOR) ) {
      QR_userID                     = thisLength.substring(intLengths);
    } else {
      QR_userID                     = "0";
    }

    // What stays is the scrambled date; if fewer than intLengths characters were left, substring
    // throws instead of returning a short date.
    thisLength                    = thisLength.substring(0, intLengths);                                                //la fecha del comando

    if (QR_thisPassType.equals(PASS_TYPE_PERMANENT_VISITOR) || QR_thisPassType.equals(PASS_TYPE_REGULAR_VISITOR) ) {
      // The unscrambled digits are read as yyyyMMdd and rebuilt as MM/dd/yyyy 11:59:00 PM, so the
      // pass stays valid through the end of its expiry day.
      String strExpiresOn           = unscrambleDate(thisLength, QR_thisPassType);

      strExpiresOn                  = strExpiresOn.substring(4, 6) +"/"+ strExpiresOn.substring(6, 8) +"/"+ strExpiresOn.substring(0, 4) + " 11:59:00 PM";
      QR_expiresOn                  = myVllMobile.formatStringToDaten(strExpiresOn);

    } else {
      // Message passes have no date in the code, so the expiry is just getDateTime2's value.
      QR_expiresOn                  = myVllMobile.getDateTime2();
    }

    //Asignar los valores obtenidos del QR
    if (! strPassID.equals(""))     QR_passID                     = String.valueOf(strPassID);
    if (! strVisitorID.equals(""))  QR_visitorID                  = String.valueOf(strVisitorID);

    // Visitor passes need a user and a visitor; message passes need a pass and a visitor; both
    // also require that the date slice had the length given in the header.
    if (QR_thisPassType.equals(PASS_TYPE_PERMANENT_VISITOR) || QR_thisPassType.equals(PASS_TYPE_REGULAR_VISITOR) ) {
        return Integer.valueOf(QR_userID) > 0 && Integer.valueOf(QR_visitorID) > 0 && thisLength.length() == intLengths;
    } else {
        return Integer.valueOf(QR_passID) > 0 && Integer.valueOf(QR_visitorID) > 0 && thisLength.length() == intLengths;
    }

  }

  /**
   * Checks a letters-only resident code: the first nine characters are a key, characters 9 and 10
   * and the last character give the lengths of three fields as their one-based positions in that
   * key, and the fields start at index 11. Each field character is turned into its one-based key
   * position; the third field must equal PROJECT_ID and the second becomes QRUserID. For lengths
   * 2, 3 and 1 the fields are characters 11-12, 13-15 and 16; any out-of-range cut or other
   * exception returns false.
   */
  public Boolean deencryptPassCodeResident(String passCode) throws ParseException {

    String        decYear, decMonth, decDay, decTemp;
    String        resultado     = "";
    QRUserID = "";

    try {
      decTemp         = passCode.substring(0, 9);     //abecedario...
      decYear         = passCode.substring(9, 10);
      decMonth        = passCode.substring(10, 11);
      decDay          = passCode.substring(passCode.length() - 1, passCode.length());

      int lenYear     = decTemp.indexOf(decYear) + 1;
      int lenMonth    = decTemp.indexOf(decMonth) + 1;
      int lenDay      = decTemp.indexOf(decDay) + 1;

      decYear         = passCode.substring(11, 11 + lenYear);
      decMonth        = passCode.substring(11 + lenYear, 11 + lenYear + lenMonth);
      decDay          = passCode.substring(11 + lenYear + lenMonth, 11 + lenYear + lenMonth + lenDay);

      String decUser  = "";
      for (int i = 0; i < decMonth.length(); i++  ) {
        decUser     += decTemp.indexOf(decMonth.substring(i, i+1)) + 1;
      }

      String decYearResult = "";
      for (int i = 0; i < decYear.length(); i++  ) {
        decYearResult += decTemp.indexOf(decYear.substring(i, i+1)) + 1;
      }

      for (int i = 0; i < decDay.length(); i++  ) {
        resultado   += decTemp.indexOf(decDay.substring(i, i+1)) + 1;
      }

      // A code from another community fails here, and QRUserID then stays empty from the reset at
      // the start.
      if (PROJECT_ID.equals(resultado)) {
        QRUserID = decUser;
        return true;
      } else {
        return false;
      }

    } catch (Exception e) {
      return false;
    }

  }

  /**
   * Shows the resident named by QRUserID: name, unit, type and contract end come from the local
   * Users and Units tables, and the photo is downloaded from PROJECT_URL under graphics/users with
   * the user ID in the file name.
   */
  public  void showResident() {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View dialogpass = inflater.inflate(R.layout.dialogresident, null);

    final AlertDialog.Builder myvisitor = new AlertDialog.Builder(getActivity());
    myvisitor.setView(dialogpass);

    myvisitor.setCancelable(true);

    TextView txt_residentname     = (TextView)dialogpass.findViewById(R.id.txtResidentName);
    TextView txt_unitname     = (TextView)dialogpass.findViewById(R.id.txtUnitName);
    TextView txt_type         = (TextView)dialogpass.findViewById(R.id.txtType);
    TextView txt_date         = (TextView)dialogpass.findViewById(R.id.txtDate);


    myVllMobile.opendb();
    // Column order matters for the reads below: 0 is the unit label, 1 the full name, 2 the type
    // and 3 the contract end date; GROUP BY folds duplicate join rows into one.
    String query = String.format("select 'Unit ' ||  trim(b1.unit) as _id, trim(a1.firstName) || ' ' || trim(a1.lastName) as name, a1.type, a1.contractEndingDate from Users as a1 INNER JOIN Units as b1 ON b1.unitId = a1.unitId where a1.userID='%s' group by b1.unit, a1.firstName, a1.lastName, a1.type, a1.contractEndingDate ",
            QRUserID);

    Cursor cursor = myVllMobile.db2.rawQuery(query, null);

    // With no matching row the text views keep their layout defaults and the dialog still opens.
    if (cursor.getCount() > 0) {

      if (cursor.moveToFirst()){

        txt_residentname.setText(cursor.getString(1));
        txt_unitname.setText(cursor.getString(0));
        txt_type.setText(cursor.getString(2));
        txt_date.setText(cursor.getString(3));

      }

    }

    ImageView mimageview  = (ImageView) dialogpass.findViewById(R.id.imageView11);

    URL url = null;

    // The download runs on the calling thread and blocks until the image arrives; an IOException
    // falls back to the bundled avatar.
    try {
      url = new URL(String.format("%sgraphics/users/U%s.jpg", PROJECT_URL, QRUserID));

      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoInput(true);
      InputStream data = connection.getInputStream();
      Bitmap mbmp = BitmapFactory.decodeStream(data);
      mimageview.setBackgroundDrawable(new BitmapDrawable(this.getResources(), mbmp));

    } catch (IOException e) {
      mimageview.setImageDrawable(getResources().getDrawable(R.drawable.useravatar1));
      e.printStackTrace();
    }


    Button btnCancel       = (Button) dialogpass.findViewById(R.id.btnCancelar);

    // Created before the listener is attached so the cancel button can dismiss this exact dialog.
    final AlertDialog alert1 = myvisitor.create();

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        alert1.dismiss();
      }
    });

    alert1.show();
  }

  /**
   * Maps the visitor type code from a pass to its display name, covering codes -1 to 3; any other
   * code returns an empty string.
   */
  public String getVisitorTypeName(String visitortype) {
    String visitortypename = "";
    switch (visitortype) {
      case "-1":
        visitortypename = "One Time Visitor";
        break;
      case "0":
        visitortypename = "Past Visitor";
        break;
      case "1":
        visitortypename = "Temporary Visitor";
        break;
      case "2":
        visitortypename = "Access Denied";
        break;
      case "3":
        visitortypename = "Permanent Visitor";
        break;
    }

    return visitortypename;
  }

  /**
   * True only when the whole string parses as an int, so "12a" and "2147483648" both give false,
   * as does any other exception from the parse.
   */
  public boolean isInteger(String s) {
    boolean isValidInteger = false;
    try
    {
      Integer.parseInt(s);
      isValidInteger = true;
    }
    catch (Exception ex)
    {

    }

    return isValidInteger;
  }

  /**
   * True when every character is an ASCII letter or a space, so an empty string passes and
   * accented letters or digits fail; searchVisitorPass uses it to send letters-only codes to the
   * resident decoder.
   */
  public static boolean contieneSoloLetras(String cadena) {
    for (int i=0; i< cadena.length(); i++) {
      if ((cadena.charAt(i)<'a' || cadena.charAt(i)>'z') && (cadena.charAt(i)<'A' || cadena.charAt(i)>'Z') && (cadena.charAt(i) != ' ')) {
        return false;
      }
    }
    return true;
  }

  /**
   * Routes a scanned code: letters-only codes are treated as resident codes and shown with
   * showResident or rejected, and anything else is decoded as a visitor pass, checked against this
   * community, and validated by pass type.
   */
  public void searchVisitorPass(String codigoQR) throws ParseException, ParserConfigurationException, IOException, SAXException {
    Boolean blnReturn   = false;
    Boolean blnUserID   = false;

    if (contieneSoloLetras(codigoQR)) {
      blnUserID = true;
    }

    if (blnUserID) {

      if (deencryptPassCodeResident(codigoQR))
        showResident();
      else
        myVllMobile.showalert(PROJECT_NAME, "QR not valid");

    } else {

      // The community ID is parsed only after decoding succeeds, thanks to short-circuit
      // evaluation; a failed decode shows no dialog at all.
      if (deencryptPassCode(codigoQR) && Integer.valueOf(QR_communityID) > 0 ) {

        // Compared as text against PROJECT_ID; a pass from another community gets a red warning
        // and is not logged.
        if (QR_communityID.equals(PROJECT_ID)) {
          // Called with false so it only loads the visitor's name, unit and vehicles; the
          // permission check is done later by validateVisitorParkingPermit.
          getVisitorName(blnReturn);

          SelectmyvisitorTypeID = QR_visitorType;
          SelectmyvisitorType   = getVisitorTypeName(QR_visitorType);
          Notificar             = true;

          if (QR_thisPassType.equals(PASS_TYPE_MESSAGE_PASS)) {
            validateVisitorPass(QR_passID, QR_visitorID);

          } else if (QR_thisPassType.equals(PASS_TYPE_REGULAR_VISITOR) || QR_thisPassType.equals(PASS_TYPE_PERMANENT_VISITOR)) {
            validateVisitorParkingPermit(QR_visitorID, QR_userID, QR_visitorType, QR_expiresOn, blnReturn);
          }

        } else {
          showWarning(blnReturn, myVllMobile.consultaresource("4255"));  //Pass from another community
        }

      }

      // Cleared after every visitor pass attempt so a rebuilt view does not check the same code
      // again; the resident branch leaves ScanQR unchanged.
      ScanQR = blnReturn;
    }

  }

  /**
   * Downloads the pass list for strPassID as XML, keeps entries whose pass and visitor IDs match
   * in the shared lpass and judges the first one: an expiry before now or a different visitor
   * gives a red warning, otherwise the visitor is logged in and a success dialog is shown. No
   * matching entry shows nothing.
   */
  public void validateVisitorPass(String strPassID, String strVisitorID) throws ParserConfigurationException, IOException, SAXException, ParseException {
    // lpass is shared with getVisitorName, which also clears it, so the values needed below are
    // read from it before getVisitorName is called.
    VLLClass.lpass.clear();

    Boolean blnReturn = false;
    String strPassFound, strUserID;
    String strStartDate, strStartDateFormatted, strDaysAccess, strPhoneNumber;
    String strVisitorID_field, strVisitorTypeID;

    DateTime expirationDate = null;

    //Validate pass
    String urlwebservice = String.format("%smodules/concierge/getVisitorPass.aspx?passID=%s",PROJECT_URL,strPassID);

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder db = dbf.newDocumentBuilder();
    Document doc = null;
    NodeList nodeList;

    // Parsing from the URL string performs the network request synchronously on the calling
    // thread.
    doc = db.parse(urlwebservice); //Asignamos los nodos para identificar los elementos
    Element elementRoot = doc.getDocumentElement();
    nodeList = elementRoot.getElementsByTagName("visitorPass");

    for (int i = 0; i < nodeList.getLength(); i++) {
       Node node = nodeList.item(i);
       // Each listed attribute must exist on every visitorPass element; getNamedItem returns null
       // for a missing one and the chained getNodeValue then throws.
       strPassFound = node.getAttributes().getNamedItem("passID").getNodeValue();
       strUserID    = node.getAttributes().getNamedItem("userID").getNodeValue();
       strPhoneNumber = node.getAttributes().getNamedItem("phone").getNodeValue();
       strDaysAccess = node.getAttributes().getNamedItem("days").getNodeValue();
       strStartDate = node.getAttributes().getNamedItem("date").getNodeValue();
       // The server date is yyyyMMdd and is rebuilt as MM/dd/yyyy for formatStringToDate.
       strStartDateFormatted = strStartDate.substring(4, 6) +"/"+ strStartDate.substring(6, 8) +"/"+ strStartDate.substring(0, 4);
       strVisitorID_field    = node.getAttributes().getNamedItem("visitorID").getNodeValue();
       strVisitorTypeID    = node.getAttributes().getNamedItem("visitorType").getNodeValue();

       // Expiry is the start date shifted by the days attribute through sumarRestarDiasFecha; it
       // is computed for every element, matching or not.
       DateTime dt1 = new DateTime( myVllMobile.sumarRestarDiasFecha(myVllMobile.formatStringToDate(strStartDateFormatted), Integer.valueOf(strDaysAccess)));

       strStartDate = strStartDateFormatted;

       if (strPassID.equals(strPassFound) && strVisitorID.equals(strVisitorID_field) ) {

         HashMap<String, String> map = new HashMap<String, String>();
         map.put("passID", strPassID);
         map.put("userID", strUserID);
         // Stored as the DateTime's ISO text, which the Joda DateTime constructor below parses
         // back.
         map.put("expiration", String.valueOf(dt1));
         map.put("phone", strPhoneNumber);
         map.put("days", strDaysAccess);
         map.put("date", strStartDate);
         map.put("visitorID", strVisitorID);
         map.put("visitorType", strVisitorTypeID);

         lpass.add(map);

       }

    }

    if (lpass.size() > 0) {

      // Only the first matching entry is judged, even if the server returned more than one.
      expirationDate    = new DateTime(lpass.get(0).get("expiration") );

      Boolean chkExpired = expirationDate.isBefore(myVllMobile.getDateTimeD());

      strVisitorID_field  = lpass.get(0).get("visitorID");
      strVisitorTypeID  = lpass.get(0).get("visitorType");

      // A non-numeric visitor ID becomes "0", which cannot equal the scanned ID, so that case ends
      // in the mismatch warning.
      if (! isNumeric(strVisitorID_field)) {
        strVisitorID_field = "0";
      }

      if (chkExpired){
        showWarning(blnReturn, myVllMobile.consultaresource("4109"));  //pass expired

      } else if (! strVisitorID_field.equals(strVisitorID)) {
        showWarning(blnReturn, myVllMobile.consultaresource("4110"));  //pass visitor does not match

      } else {
        // Runs after the visitor fields were read from lpass, because it clears lpass before
        // refilling shared visitor data.
        getVisitorName(blnReturn);

        SelectmyVisitorID       = QR_visitorID;
        SelectmyvisitorunitID   = QR_unitID;
        SelectmyuserID          = QR_userID;
        SelectmypersonVisiting  = QR_visitingUser;
        Selectmyvehicle3        = QR_lastVehicle;

        // blnReturn is always false here, so GenerarPDF is cleared.
        GenerarPDF      = blnReturn;
        myVllMobile.logVisitorIn();
        showWarning(true, "Pass OK!");
      }

    }

    // The request URL is printed after every outcome, including when nothing matched.
    System.out.println("urlvalidateVisitorPass: "+ urlwebservice);

  }

  /**
   * Only NumberFormatException is caught; Integer.parseInt also throws that for null, so null
   * gives false.
   */
  private static boolean isNumeric(String cadena){
    try
    {
      Integer.parseInt(cadena);
      return true;
    }
    catch (NumberFormatException excepcion)
    {
      return false;
    }
  }

  /**
   * Rejects the permit when now is not before its expiry; otherwise runs the visitor and
   * permission check and either logs the visitor in or shows a warning chosen by the flags that
   * check set. If the check fails with none of the three flags set, no dialog appears.
   */
  public  void validateVisitorParkingPermit(String strVisitorID, String strUserID, String strVisitorTypeID, Date expiration, Boolean blnReturn) {

    if (! myVllMobile.getDateTime2().before(expiration)) {
      showWarning(false, myVllMobile.consultaresource("4109"));  //pass expired
    } else {
      // Cleared here as well as inside getVisitorName so a failed download cannot leave flags from
      // an earlier visitor.
      blnUntilHasPassed = false;
      blnAccessDenied   = false;

      // The first call loads the visitor and applies the gate permission rules; the second call
      // reloads the same visitor without the permission pass before the shared selection fields
      // are filled.
      if (getVisitorName(true)) {
        getVisitorName(false);

        SelectmyVisitorID       = strVisitorID;
        SelectmyvisitorunitID   = QR_unitID;
        SelectmyuserID          = strUserID;
        Selectmyvehicle3        = QR_lastVehicle;

        myVllMobile.logVisitorIn();
        showWarning(true, "Pass OK!");
      }else { // no aprueba validación permiso...
        // Checked in this order, so a pass that is both not yet active and past its end shows the
        // not-yet-active case; all three branches use the same resource key.
        if (blnNotValidYet) {
          showWarning(false, myVllMobile.consultaresource("4255"));  //pass not yet active
        } else if (blnUntilHasPassed) {
          showWarning(false, myVllMobile.consultaresource("4255"));
        } else if (blnAccessDenied) {
          showWarning(false, myVllMobile.consultaresource("4255"));  //permission denied
        }
      }
    }

  }

  /**
   * Builds the result dialog; a true blnError is passed on success and paints it green with the
   * visitor, vehicle and printing controls, while false paints it red with only the message and
   * buttons. Its buttons print parking passes or badges, save vehicle edits, or return to the
   * entry path.
   */
  public void showWarning(Boolean blnError, String strMessage){
    LayoutInflater inflaterWarning = LayoutInflater.from(getActivity());
    View dialogpass = inflaterWarning.inflate(R.layout.dialogpass, null);

    final AlertDialog.Builder mywarning = new AlertDialog.Builder(getActivity());
    mywarning.setView(dialogpass);

    mywarning.setCancelable(true);
    // lspaces is checked right after this call to decide whether the parking space row appears, so
    // the call has to come first.
    myVllMobile.RequestSpace();

    TextView txt_label = (TextView)dialogpass.findViewById(R.id.txt_label);
    TextView txt_visitorname     = (TextView)dialogpass.findViewById(R.id.txt_visitorname);
    TextView txt_unitname         = (TextView)dialogpass.findViewById(R.id.txt_unitname);
    EditText edt_vehicle          = (EditText) dialogpass.findViewById(R.id.edt_vehicle);
    EditText edt_license          = (EditText) dialogpass.findViewById(R.id.edt_license);
    edt_from    = (EditText)dialogpass.findViewById(R.id.edt_datefrom);
    LinearLayout fondo    = (LinearLayout)dialogpass.findViewById(R.id.fondo);
    LinearLayout lycontenido     = (LinearLayout)dialogpass.findViewById(R.id.lycontenido);
    LinearLayout lypermit          = (LinearLayout)dialogpass.findViewById(R.id.lypermit);
    LinearLayout lyparkingSpace   = (LinearLayout)dialogpass.findViewById(R.id.lyparkingSpace);
    LinearLayout  lyparkingpass    = (LinearLayout)dialogpass.findViewById(R.id.lyparkingpass);

    CheckBox cbSinglePass       = (CheckBox)dialogpass.findViewById(R.id.cbSinglePass);
    CheckBox cbLongPass         = (CheckBox)dialogpass.findViewById(R.id.cbLongPass);

    Button btnVisitorParkingPass = (Button) dialogpass.findViewById(R.id.btnVisitorParkingPass);
    Button btnBadgeVisitor       = (Button) dialogpass.findViewById(R.id.btnBadgeVisitor);
    Button btnOtro               = (Button) dialogpass.findViewById(R.id.btnOtro);

    cbSinglePass.setChecked(true);
    Button btnCancel            = (Button) dialogpass.findViewById(R.id.btnCancel);

    lypermit.setVisibility(View.GONE);

    // Defaults to today; NewTextHourFrom uses the current minimum time in 12-hour style text, so
    // minHour 9 and minMinute 15 give "09:15 AM" and minHour 0 shows as 12.
    SelectDate =  myVllMobile.getDate();
    selectedDate = myVllMobile.getMonth() + "/" + myVllMobile.getDay() + "/" + myVllMobile.getYear();
    NewTextHourFrom = String.format("%02d:%02d %s", minHour == 0 ? 12 : minHour, minMinute, minHour < 12 ? "AM" : "PM");

    // Preset to the end of the chosen day; the picker below reads hours at 11-13, minutes at 14-16
    // and AM/PM at 17-19, which fits text written as MM/dd/yyyy hh:mm AM.
    edt_from.setText(selectedDate  + " 11:59 PM" );

    txt_label.setText(strMessage);

    // The space spinner is built only when spaces exist; if loadcombospace throws, the row is
    // hidden but the adapter and listener are still attached.
    if (lspaces.size() > 0) {
      sp_spaces      = (Spinner) dialogpass.findViewById(R.id.spspaces);

      spaces = new ArrayAdapter<VLLClass.clsspaces>(getContext(), R.layout.textview_spinner);
      try {
        myVllMobile.loadcombospace(spaces);
        lyparkingSpace.setVisibility(View.VISIBLE);

      } catch (ParseException e) {
        e.printStackTrace();
        lyparkingSpace.setVisibility(View.GONE);
      }

      spaces.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sp_spaces.setAdapter(spaces);
      sp_spaces.setOnItemSelectedListener(myOnItemSelectedListener);

    } else {
      lyparkingSpace.setVisibility(View.GONE);
    }

    // Printer settings decide first which print buttons appear; the success branch below can show
    // the parking pass button again.
    if (mobileAppHasVisitorBadgePrinter.equals("1"))
      btnBadgeVisitor.setVisibility(View.VISIBLE);
    else
      btnBadgeVisitor.setVisibility(View.GONE);

    if (mobileAppHasParkingPassPrinter.equals("1"))
      btnVisitorParkingPass.setVisibility(View.VISIBLE);
    else
      btnVisitorParkingPass.setVisibility(View.GONE);

    // The two check boxes act as a pair: checking one unchecks the other and shows the permit row,
    // and unchecking hides it; single pass starts checked.
    cbLongPass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;

        if(checkBox.isChecked())
        {
          lypermit.setVisibility(View.VISIBLE);
          cbSinglePass.setChecked(false);
        }
        else
        {
          lypermit.setVisibility(View.GONE);
        }
      }

    });

    cbSinglePass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;

        if(checkBox.isChecked())
        {
          lypermit.setVisibility(View.VISIBLE);
          cbLongPass.setChecked(false);
        }
        else
        {
          lypermit.setVisibility(View.GONE);
        }
      }

    });

    // Success view: parking pass controls follow gblnUsesVisitorParkingPasses or the mobile
    // setting, and long-term options show only when long-term parking is on.
    if (blnError){
      fondo.setBackgroundColor(Color.parseColor("#008F39"));
      lycontenido.setVisibility(View.VISIBLE);

      if (gblnUsesVisitorParkingPasses || VISITOR_PARKING_PASS_MOBILE.equals("1")) {

        if (gblnUsesLongTermParking) {
            cbLongPass.setVisibility(View.VISIBLE);
            lyparkingpass.setVisibility(View.VISIBLE);
        } else {
            cbLongPass.setVisibility(View.GONE);
            lyparkingpass.setVisibility(View.GONE);
        }

        btnVisitorParkingPass.setVisibility(View.VISIBLE);
      } else {

        lyparkingSpace.setVisibility(View.GONE);
        lyparkingpass.setVisibility(View.GONE);
        btnVisitorParkingPass.setVisibility(View.GONE);
      }


      // Name, unit and vehicle values come from the shared fields that getVisitorName filled
      // earlier.
      txt_visitorname.setText(QR_visitorName);
      txt_unitname.setText(QR_visitingUnit);

      edt_vehicle.setText(QR_lastVehicle);

      if (Selectmyvehicleinfo.length() > 0)
        edt_vehicle.setText(QR_lastVehicle);

      edt_license.setText(QR_plateVehicle);

    } else {
      // Failure view keeps only the message and buttons, so nothing typed here is saved by the
      // buttons below.
      fondo.setBackgroundColor(Color.parseColor("#FF0000"));
      lycontenido.setVisibility(View.GONE);
    }

    // Created before the listeners so each closure can dismiss this dialog.
    final AlertDialog myAlertDialog = mywarning.create();

    // Opens a date and time dialog whose accepted value replaces edt_from's text.
    edt_from.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //dialog calendario para seleccionar la fecha
        LayoutInflater inflaterD = LayoutInflater.from(getActivity());
        View dialogdate = inflaterD.inflate(R.layout.dialogdatetime, null);

        final AlertDialog.Builder mydate = new AlertDialog.Builder(getActivity());
        mydate.setView(dialogdate);
        mydate.setCancelable(true);

        Button btCancelDate = (Button) dialogdate.findViewById(R.id.btnCancel);
        Button btAceptarDate = (Button) dialogdate.findViewById(R.id.btnSubmit);
        final DatePicker datePicker = (DatePicker) dialogdate.findViewById(R.id.datePicker1);
        TimePicker timePicker = (TimePicker) dialogdate.findViewById(R.id.timePicker1);

        // When the selected date is today the earliest allowed time becomes the current hour and
        // minute; minHour and minMinute are shared fields and keep this value afterwards.
        if (selectedDate.equals(myVllMobile.getMonth() + "/" + myVllMobile.getDay() + "/" +  myVllMobile.getYear())) {
          IsToday     = "1";
          minHour     = Integer.valueOf(myVllMobile.getHour());
          minMinute   = Integer.valueOf(myVllMobile.getMinutes());
        }

        //Mark The minute and hour available
        timePicker.setCurrentHour(minHour);
        // Starting position only; the existing text of edt_from overrides it just below.
        timePicker.setCurrentMinute(minMinute);

        // After this the minute wheel holds an index from 0 to 3, which is why minutes are divided
        // by 15 when set and multiplied by 15 when read.
        setTimePickerInterval(timePicker);

        // PM adds 12 to the hour, so "11:59 PM" sets hour 23, and minute 59 becomes wheel index 3,
        // shown as 45.
        if (edt_from.getText().toString().length() > 0 ) {
          Integer hrs = 0;
          Integer min = 0;

          if (edt_from.getText().toString().substring(17, 19).equals("AM")  ){
            hrs = Integer.valueOf(edt_from.getText().toString().substring(11, 13));
            min = Integer.valueOf(edt_from.getText().toString().substring(14, 16));
          } else {
            hrs = Integer.valueOf(edt_from.getText().toString().substring(11, 13)) + 12;
            min = Integer.valueOf(edt_from.getText().toString().substring(14, 16));
          }


          timePicker.setCurrentHour(hrs);
          timePicker.setCurrentMinute(min / 15);

          Calendar c = Calendar.getInstance();
          int y = c.get(Calendar.YEAR);
          int m = c.get(Calendar.MONTH);
          int d = c.get(Calendar.DAY_OF_MONTH);

          // parse reads only the leading MM/dd/yyyy and ignores the time after it.
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

          Date date = null;
          try {
            date = sdf.parse(edt_from.getText().toString());
          } catch (ParseException e) {
            e.printStackTrace();
          }

          c.setTime(date);

          y = c.get(Calendar.YEAR);
          m = c.get(Calendar.MONTH);
          d = c.get(Calendar.DAY_OF_MONTH);

          datePicker.init(y, m, d, null);

        } else {

          Calendar today = Calendar.getInstance();
          int y = today.get(Calendar.YEAR);
          int m = today.get(Calendar.MONTH);
          int d = today.get(Calendar.DAY_OF_MONTH);

          if (edt_from.getText().toString().length() > 0 ) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date        = null;

            try {
              date = sdf.parse(edt_from.getText().toString());

              today.setTime(date);
              y = today.get(Calendar.YEAR);
              m = today.get(Calendar.MONTH);
              d = today.get(Calendar.DAY_OF_MONTH);

              datePicker.init(y, m, d, null);

            } catch (ParseException e) {
              e.printStackTrace();
            }

          }

        }

        datePicker.setVisibility(View.VISIBLE);

        final AlertDialog myAlertDialogDate = mydate.create();

        btCancelDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            myAlertDialogDate.dismiss();
          }
        });

        // Accepts the picked time only when it is within the optional maximum and later than a
        // lower bound read from fixed positions of edt_from's current text.
        btAceptarDate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // finalhour is already in minutes (hours times 60), so finalhour plus finalmin is
            // compared directly with minutes since midnight.
            Integer finalhour = 0;
            Integer finalmin  = 0;

            if ( edt_from.getText().toString().substring(6, 8).equals("PM")) {
              if (Integer.valueOf(edt_from.getText().toString().substring(0, 2)) == 12) {
                finalhour = Integer.valueOf(Integer.valueOf(edt_from.getText().toString().substring(0, 2)) * 60);
              } else {
                finalhour = Integer.valueOf((Integer.valueOf(edt_from.getText().toString().substring(0, 2)) + 12) * 60);
              }
              finalmin = Integer.valueOf(edt_from.getText().toString().substring(3, 5));
            } else {
              finalhour = Integer.valueOf(Integer.valueOf(edt_from.getText().toString().substring(0, 2)) * 60);
              finalmin  = Integer.valueOf(edt_from.getText().toString().substring(3, 5));
            }

            String hour, minutes, timeSet = "";
            String dia = "", mes = "";

            // getHour and getMinute exist from API 23; older devices use the deprecated getters,
            // and either way the minute index is multiplied by 15.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              hour = String.format("%02d", timePicker.getHour());
              minutes = String.format("%02d", timePicker.getMinute() * 15);
            } else {
              hour          = String.format("%02d", timePicker.getCurrentHour());
              minutes       = String.format("%02d", timePicker.getCurrentMinute() * 15);
            }

            // Minutes since midnight, so 14:30 gives 870.
            Integer finalhourNUEVO = (Integer.valueOf(hour) * 60) + (Integer.valueOf(minutes));

            Integer maxtocompare = (Integer.valueOf(maxHour) * 60) + Integer.valueOf(maxMinute);

            // A positive maxHour enables the upper limit; with maxHour 18 and maxMinute 0 the
            // limit is 1080, so 870 passes.
            if (((Integer.valueOf(finalhourNUEVO) > Integer.valueOf(maxtocompare)) && (Integer.valueOf(maxHour) > 0) )) {
              myVllMobile.showalert("Alert", "You have selected a time that is not available");

            } else {
              if (finalhourNUEVO <= (finalhour + finalmin) ) {
                myVllMobile.showalert("Alert", "You have selected a time that is not available");
              }
              else {
                // Converts to 12-hour text: hour 14 becomes 2 PM, hour 12 becomes 0 and shows as
                // 12 PM, hour 0 stays AM and shows as 12; NewHourFrom is set only for PM times.
                if (Integer.valueOf(hour) > 11) {
                  timeSet   = "PM";
                  NewHourFrom = Integer.valueOf(hour);
                  hour      = String.valueOf(Integer.valueOf(hour) - 12);
                } else {
                  timeSet = "AM";
                }

                NewMinuteTo = (Integer.valueOf(minutes));
                hour = String.valueOf(Integer.valueOf(hour) % 12);

                NewTextHourTo =  String.format("%02d:%02d %s",
                        Integer.valueOf(hour) == 0 ? 12 : Integer.valueOf(hour),
                        NewMinuteTo,
                        timeSet);

                // DatePicker months start at 0, so one is added; the dialog closes only after a
                // time is accepted.
                mes = String.format("%02d", datePicker.getMonth()+1);
                dia = String.format("%02d", datePicker.getDayOfMonth());
                edt_from.setText(mes + "/" + dia +"/"+ datePicker.getYear() + " " + NewTextHourTo  );

                myAlertDialogDate.dismiss();
              }


            }

          }
        });

        myAlertDialogDate.show();
      }
    });

    //Parking Pass
    final  EditText edt_c3    =  edt_license;
    // Parking pass: picks the space, finds the pass ID for the selected visitor, logs the pass,
    // sets the expiry, then builds a single pass or long pass print URL and starts process 29 or
    // 30.
    btnVisitorParkingPass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (lspaces.size() > 0) {
          // Overwrites the text stored by the spinner listener with the selected space's value;
          // "0" means no space.
          l_parkingSpace = ((VLLClass.clsspaces) sp_spaces.getSelectedItem()).getValue();
        } else{
          l_parkingSpace = "0";
        }

        try {
          QR_passID = myVllMobile.getPassID(SelectmyVisitorID);
        } catch (ParseException e) {
          e.printStackTrace();
        }

        myVllMobile.logVisitorParkingPass(QR_passID, l_parkingSpace);

        Date mydate;
        // An empty duration gives a one-hour expiry; a non-numeric duration makes Integer.valueOf
        // throw.
        if (duration.equals(""))
          mydate = (myVllMobile.sumarRestarHoras(myVllMobile.getDateTime2(), 1));
        else
          mydate = (myVllMobile.sumarRestarHoras(myVllMobile.getDateTime2(), Integer.valueOf(duration)));

        l_strExpirationDate = myVllMobile.getDatetoString(mydate);

        l_strBarCode = "";
        l_license = edt_c3.getText().toString();

        // The maximum date changes only when QR_unitID equals MODULE_ADMIN, to one year after
        // getDate; the visitor type tests only let that check run, and non-numeric IDs throw.
        if (gblnUsesLongTermParking) {
          if (Integer.valueOf(QR_visitorType).intValue() == ACCESS_TYPE_RESTRICTED || Integer.valueOf(QR_visitorType).intValue() == ACCESS_TYPE_PERMANENT || Integer.valueOf(QR_unitID).intValue() == MODULE_ADMIN ) {

            if (Integer.valueOf(QR_unitID).intValue() == MODULE_ADMIN) {
              selectedVisitorMaxDate = myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1);
            }
          }
        }

        // A single pass replaces the duration-based expiry with the pass's own expiry, or the
        // current time when none was decoded, and sets GeneratePase so the success dialog returns
        // on the next view; a long pass keeps the duration-based expiry.
        if (cbSinglePass.isChecked()){

          printLabel = true;
          if (QR_expiresOn == null) {
            l_strExpirationDate = myVllMobile.getDatetoString(myVllMobile.getDateTime2());
          } else {
            l_strExpirationDate = myVllMobile.getDatetoString(QR_expiresOn);
          }

          URLPase = "";
          // The format arguments must stay in placeholder order; level and vehicle info are sent
          // empty and the values are inserted without URL encoding.
          URLPase = String.format("https://%s.printforms.example/PrintForm.aspx?projectid=%s&strVisitorType=%s&strVisitorName=%s&strVisitingUnit=%s&strLicenseNumber=%s&strVisitingName=%s&strComplex=%s&strLevel=%s&strUnit=%s&logID=%s&unitID=%s&expirationDate=%s&parkingSpace=%s&strBarCode=%s&vehicleInfo=%s&tpass=PB&visitorID=%s",
                  Server, PROJECT_ID,  myVllMobile.TipoVisitante(QR_visitorType),  QR_visitorName,  QR_visitingUnit, l_license,  SelectmypersonVisiting,
                  SelectmyComplex, "",  QR_visitingUnit, logID, QR_unitID, l_strExpirationDate, l_parkingSpace, l_strBarCode,"", QR_visitorID);

          myAlertDialog.dismiss();
          myVllMobile.iniciarproceso(29);
          GeneratePase = true;

        } else if (cbLongPass.isChecked()) {
          printLabel = true;

          URLPase = "";
          URLPase = String.format("https://%s.printforms.example/PrintForm.aspx?projectid=%s&strVisitorType=%s&strVisitorName=%s&strVisitingUnit=%s&strLicenseNumber=%s&strVisitingName=%s&strComplex=%s&strLevel=%s&strUnit=%s&logID=%s&unitID=%s&expirationDate=%s&parkingSpace=%s&strBarCode=%s&vehicleInfo=%s&tpass=PP&visitorID=%s",
                  Server, PROJECT_ID,  myVllMobile.TipoVisitante(QR_visitorType),  QR_visitorName,  QR_visitingUnit, l_license,  SelectmypersonVisiting,
                  SelectmyComplex, "",  QR_visitingUnit, logID, QR_unitID, l_strExpirationDate, l_parkingSpace, l_strBarCode,"", QR_visitorID);

          myAlertDialog.dismiss();
          myVllMobile.iniciarproceso(30);
        }

      }
    });

    // Visitor badge: builds the print URL with type CB and no accompaniment warning, then starts
    // process 30.
    btnBadgeVisitor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        printLabel = true;
        URLPase = "";
        URLPase = String.format("https://%s.printforms.example/PrintForm.aspx?projectid=%s&strComplex=%s&visitorID=%s&l_accompaniedWarning=%s&strVisitorType=%s&strVisitorName=%s&strVisitingName=%s&strUnit=%s&l_companyName=%s&tpass=CB&logID=%s",
                Server, PROJECT_ID, SelectmyComplex, VLLClass.SelectmyVisitorID, "0", myVllMobile.TipoVisitante(VLLClass.SelectmyvisitorTypeID), QR_visitorName, SelectmypersonVisiting, QR_visitingUnit, SelectmycompanyName, logID);

        myAlertDialog.dismiss();
        myVllMobile.iniciarproceso(30);
      }
    });

    // Final aliases let the anonymous listeners below read this dialog's edit fields.
    final  EditText edt_v1  =  edt_vehicle;
    final  EditText edt_v3  =  edt_license;
    // Other visitor button
    btnOtro.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        // Only in the success view are the edited vehicle and plate copied to the shared fields
        // and written to the con_Visitors row of SelectmyVisitorID.
        if (blnError) {
          QR_lastVehicle = edt_v1.getText().toString();
          QR_plateVehicle = edt_v3.getText().toString();

          myAlertDialog.dismiss();

          myVllMobile.updateFieldValue("con_Visitors", "vehicle1", QR_lastVehicle, "visitorID", SelectmyVisitorID);
          myVllMobile.updateFieldValue("con_Visitors", "vehicle3", QR_plateVehicle, "visitorID", SelectmyVisitorID);
        }

        // Routing uses TipoRegistro after limpiarvariables, so it depends on that value still
        // naming the entry path; each branch repeats the resets its card does before leaving.
        OtroVisitante = true;
        myVllMobile.limpiarvariables();

        if (TipoRegistro.equals("Registration Manual VM"))  {
          replaceFragment(RegisterVisitorFragment.class.getName(), "RegisterVisitorFragment");
        } else if (TipoRegistro.equals("Scan ID VM")){
          ScanVisitor = "1";
          tienefoto   = false;

          myVllMobile.limpiarvariables();
          myVllMobile.steptoactivity(MainActivity.class);
        } else if (TipoRegistro.equals("Scan QR VM")){
          ScanQR        = true;
          CodigoQR      = "";
          tienefoto     = false;
          ScanVisitor   = "0";
          replaceFragment(ScanQRFragment.class.getName(), "ScanQRFragment");
        }

        // Cleared so the returning view does not show the success dialog again.
        GeneratePase = false;
        myAlertDialog.dismiss();

        }
    });

    // Cancel button
    final  EditText e1  =  edt_vehicle;
    final  EditText e3  =  edt_license;
    // Saves vehicle edits like the other visitor button, clears shared state and stays on this
    // screen with OtroVisitante false.
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (blnError) {
          QR_lastVehicle = e1.getText().toString();
          QR_plateVehicle = e3.getText().toString();

          myAlertDialog.dismiss();
          myVllMobile.updateFieldValue("con_Visitors", "vehicle1", QR_lastVehicle, "visitorID", SelectmyVisitorID);
          myVllMobile.updateFieldValue("con_Visitors", "vehicle3", QR_plateVehicle, "visitorID", SelectmyVisitorID);
        }


        OtroVisitante = false;
        myVllMobile.limpiarvariables();
        GeneratePase = false;
        myAlertDialog.dismiss();

      }
    });

    myAlertDialog.show();
  }

  /**
   * Finds the platform minute NumberPicker by its system id and limits it to four entries labelled
   * 00, 15, 30 and 45; any failure, such as the id not resolving, is logged and the picker keeps
   * its normal minutes.
   */
  private void setTimePickerInterval(TimePicker timePicker) {
    try {
      NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
      minutePicker.setMinValue(0);
      minutePicker.setMaxValue(3);

      List<String> displayedValues = new ArrayList<>();
      for (int i = 0; i < 60; i += 15) {
        displayedValues.add(String.format("%02d", i));
      }

      minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));

    } catch (Exception e) {
      Log.e("ContentValues", "Exception: " + e);
    }
  }

  /**
   * Loads the scanned visitor from the server into the shared name, unit and vehicle fields; with
   * blnNext it also applies the gate permission rules and updates _getVisitorName. The return
   * value is the shared _getVisitorName, so a call with false, or one whose download fails,
   * returns the result of the last permission check.
   */
  public Boolean getVisitorName(Boolean blnNext)
  {
    Node node;
    NodeList nodeList;

    // Runs first because it sets QR_unitID, which the permission URL needs.
    getUnitAndUserName();

    try {
      VLLClass.lpass.clear();

      String urldevice = String.format("%sinterfaces/concierge_portal/getVisitors.asp?fromContractor=0&visitorID=%s", VLLClass.PROJECT_URL, QR_visitorID);

      System.out.println("urlgetVisitorName: "+ urldevice);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = null;

      doc = db.parse(urldevice); //Asignamos los nodos para identificar los elementos
      Element elementRoot = doc.getDocumentElement();

      // Reset before parsing so the flags reflect only this visitor.
      blnUntilHasPassed = false;
      blnNotValidYet    = false;
      blnAccessDenied   = false;

      nodeList = elementRoot.getElementsByTagName("visitor");


      if (nodeList.getLength() > 0) {

        String visitorName_field;
        String lastName_field;
        String unit_field;
        String vehicle1_field;
        String vehicle3_field;
        String license_field;

        // Every element overwrites the same shared fields, so with several visitor elements the
        // last one wins.
        for (int i = 0; i < nodeList.getLength(); i++) {
          node                    = nodeList.item(i);
          visitorName_field       = node.getAttributes().getNamedItem("name").getNodeValue();
          lastName_field          = node.getAttributes().getNamedItem("lastName").getNodeValue();
          unit_field              = node.getAttributes().getNamedItem("unit").getNodeValue();
          vehicle1_field          = node.getAttributes().getNamedItem("vehicle1").getNodeValue();
          vehicle3_field          = node.getAttributes().getNamedItem("vehicle3").getNodeValue();
          license_field           = node.getAttributes().getNamedItem("license").getNodeValue();

          VLLClass.SelectmyvisitorName     = visitorName_field;
          VLLClass.SelectmyvisitorLastName = lastName_field;

          VLLClass.QR_visitorName     = visitorName_field + " " + lastName_field;
          VLLClass.QR_visitingUnit    = unit_field;
          VLLClass.SelectmyvisitingUnit = unit_field;
          VLLClass.QR_lastVehicle     = vehicle1_field;
          VLLClass.QR_lastLicense = license_field;
          VLLClass.QR_plateVehicle    = vehicle3_field;
        }
      }
      else{
        // No visitor element marks access as denied, but loadVisitorsPermissions below resets that
        // flag for each permission row it reads.
        blnAccessDenied   = true;
      }

      if (blnNext){
        loadVisitorsPermissions(true);

        // Access is granted only when none of the three flags is set after the permission pass.
        if (!blnAccessDenied && !blnNotValidYet && !blnUntilHasPassed)
          _getVisitorName = true;
        else
          _getVisitorName = false;
      }


    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return _getVisitorName;
  }

  /**
   * Downloads the visitor's permissions for the current unit and, in gate mode, sets the denied,
   * not-yet-valid and expired flags from each row, so the last row decides them. Otherwise it
   * derives selectedVisitorMaxDate by access type. Either way the maximum date is then clamped to
   * one year from getDate; the return value is true when a row was read, except that access types
   * 0 and 2 clear it outside gate mode.
   */
  public Boolean loadVisitorsPermissions(Boolean blnGateAccess) {
    Node node;
    NodeList nodeList;

    int accessType;
    Date fromDate, toDate, accessUntil;
    Integer recurrence;
    String mDays;

    try {
      String urldevice  = String.format("%sinterfaces/concierge_portal/getVisitorsPermissions.asp?visitorID=%s&unitID=%s",
              VLLClass.PROJECT_URL, QR_visitorID, QR_unitID);
      System.out.println("urlgetVisitorsPermissions: "+ urldevice);

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = null;

      doc = db.parse(urldevice); //Asignamos los nodos para identificar los elementos
      Element elementRoot = doc.getDocumentElement();

      // Stays false when the server returns no permission rows.
      _loadVisitorsPermissions = false;
      nodeList = elementRoot.getElementsByTagName("permission");

      for (int i = 0; i < nodeList.getLength(); i++) {
        _loadVisitorsPermissions = true;
        node      = nodeList.item(i);

        accessType  = Integer.valueOf(node.getAttributes().getNamedItem("accessType").getNodeValue());
        fromDate    = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("from").getNodeValue());    //fecha desde validez pase
        toDate      = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("to").getNodeValue());
        accessUntil = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("accessUntil").getNodeValue());
        recurrence  = Integer.valueOf(node.getAttributes().getNamedItem("recurrence").getNodeValue());
        mDays       = node.getAttributes().getNamedItem("to").getNodeValue().trim();

        // A limit at exactly midnight is moved to 23:59 of that day so the whole day counts.
        if ((accessUntil.getHours() == 0) && (accessUntil.getMinutes() == 0)) {
          accessUntil = myVllMobile.sumarRestarHoras(accessUntil, 23);
          accessUntil = myVllMobile.sumarRestarMinutos(accessUntil, 59);
        }

        if (blnGateAccess){
          blnAccessDenied = false;
          blnPassExpired  = false;

          // Type 0 or ACCESS_TYPE_DENIED denies entry; otherwise the pass is not yet valid when
          // DiferenciaHoras between getDate and the start exceeds 6, and expired when the limit is
          // before getDate.
          if (accessType == ACCESS_TYPE_DENIED || accessType == 0) {
            blnAccessDenied = true;

          } else {

            blnNotValidYet  = ( Integer.valueOf((int)myVllMobile.DiferenciaHoras(myVllMobile.getDate(), fromDate)) > 6 );
            blnPassExpired  = accessUntil.before(myVllMobile.getDate());
            blnUntilHasPassed = blnPassExpired;

          }

        } else {

          // A year of 1900 from getYear plus 1900 marks a missing date and year 5000 marks no
          // expiration; type 1 takes a real limit as the maximum or, for 5000, one year after the
          // start.
          switch (accessType) {
            case 0:
              myVllMobile.consultaresource("686").toUpperCase();
              _loadVisitorsPermissions = false;
              break;
            case 1:
              myVllMobile.consultaresource("1988").toUpperCase();
              if (toDate.getYear() + 1900 == 1900)
                myVllMobile.consultaresource("3514").toUpperCase();

              else if (accessUntil.getYear() + 1900 > 1900 && !String.valueOf(accessUntil.getYear() + 1900).equals("5000"))
                selectedVisitorMaxDate = accessUntil;

              else if (accessUntil.getYear() + 1900 == 5000) // Description saves:  No Expiration
                selectedVisitorMaxDate = myVllMobile.sumarRestarAno(fromDate, 1);

              break;
            case 2:
              myVllMobile.consultaresource("686").toUpperCase();
              _loadVisitorsPermissions = false;
              break;
            // Type 3 sets a maximum only while its limit has not passed or has no date; 5000
            // becomes one year after getDate.
            case 3:

              if (!accessUntil.before(myVllMobile.getDate()) || (accessUntil.getYear() + 1900 <= 1900)) {
                myVllMobile.consultaresource("2065").toUpperCase();

                if (accessUntil.getYear() + 1900 > 1900 && !String.valueOf(accessUntil.getYear() + 1900).equals("5000"))
                  selectedVisitorMaxDate = accessUntil;
                else if (accessUntil.getYear() + 1900 == 5000) // Description saves:  No Expiration
                  selectedVisitorMaxDate = myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1);

              }

              break;
          }
        }

        // A missing maximum becomes one year after getDate, and a later one is cut back to that,
        // so a limit two years out ends up one year out.
        if (selectedVisitorMaxDate == null) {
          selectedVisitorMaxDate = myVllMobile.getDate();
          selectedVisitorMaxDate = myVllMobile.sumarRestarAno(selectedVisitorMaxDate, 1);

        } else {

          if (selectedVisitorMaxDate.after(myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1))) {
            selectedVisitorMaxDate = myVllMobile.getDate();
            selectedVisitorMaxDate = myVllMobile.sumarRestarAno(selectedVisitorMaxDate, 1);
          }
        }

      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return _loadVisitorsPermissions;

  }

  /**
   * Reuses a fragment already registered under the tag or instantiates the class by name, then
   * replaces the main content frame without adding to the back stack.
   */
  private void replaceFragment(String className, String Tag)
  {
    FragmentManager fm = getActivity().getSupportFragmentManager();

    Fragment fragment = fm.findFragmentByTag(Tag);
    if (fragment == null) fragment = Fragment.instantiate(getActivity(), className);
    fm.beginTransaction()
            .replace(R.id.nav_contentframe, fragment, Tag)
            .commit();
  }

  /**
   * When QR_userID is positive, looks up the host's unit, full name and complex locally and fills
   * the shared host fields; they change only if exactly one row matches, a non-numeric user ID
   * throws, and the method otherwise returns true.
   */
  public Boolean getUnitAndUserName()
  {

    if (Integer.valueOf(QR_userID) > 0) {
      String query = String.format ("Select a1.unitID, trim(firstName) || ' ' || trim(lastName) as name, a1.complexid from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where b1.userID=%s ",
              QR_userID);

      myVllMobile.opendb();
      myrsvisitors = myVllMobile.db2.rawQuery(query, null);

      if (myrsvisitors.getCount() == 1) {
        myrsvisitors.moveToFirst();
        QR_unitID             = myrsvisitors.getString(0);
        SelectmyvisitingUserID    = QR_userID;
        SelectmyvisitingUnitID    = myrsvisitors.getString(0);
        SelectmypersonVisiting    = myrsvisitors.getString(1);
        SelectmyvisitingComplexID = myrsvisitors.getString(2);
      }

    }
    return true;
  }

  /**
   * Builds a pass code: the pass type letter (type "2" takes the second letter of MRP), visitor ID
   * length, two-digit length of the third piece, user ID length, the third piece, message ID,
   * visitor ID, user ID, vehicle info, the encoded community and its length. The third piece is
   * random digits for a message pass, the scrambled expiry for a permanent visitor and the
   * scrambled current date for a regular visitor.
   */
  public String encryptPassCode(String visitorID, String thisPassType, String userID, Date expiresOn, String messageID, String thisVehicleInfo, String communityID) throws ParseException {
    String messagetype      = "MRP".substring(Integer.valueOf(thisPassType) - 1, Integer.valueOf(thisPassType));
    Integer str1Length      = visitorID.length();
    Integer str2Length      = userID.length();
    Integer str3Length;
    String str3;

    String str1  = String.valueOf((ThreadLocalRandom.current().nextInt(224519) + 135763) * 135763 + 360281);

    String str2  = String.valueOf((ThreadLocalRandom.current().nextInt(399266) + 113111) * 113111 + 512376);


    // Interleaves six digits from each random number into twelve; with str1 "123456" and str2
    // "789012" the result is "614927183052", and with a three-digit visitor and a two-digit user
    // the first seven characters, "6149271", are kept.
    if (thisPassType == PASS_TYPE_MESSAGE_PASS) {  //Message Pass
      String randomeNumbers = "";

      for (int i = 0; i < 6; i++) {
        if (i % 2 == 0){
          randomeNumbers = str2.substring(i, i+1)  + randomeNumbers + str1.substring(i, i+1);
        } else {
          randomeNumbers    = str1.substring(i, i+1)  + randomeNumbers + str2.substring(i, i+1);
        }
      }

      if ( str1Length + str2Length <=  randomeNumbers.length() ){
        str3            = randomeNumbers.substring(0, randomeNumbers.length() - (str1Length + str2Length));
      } else {
        str3            = "";
      }

    } else if (thisPassType == PASS_TYPE_PERMANENT_VISITOR) {  //Permanent visitor

      String expres = myVllMobile.convertdateyyyy(expiresOn);
      str3      = scrambleDate(expres, thisPassType);

    } else if (thisPassType == PASS_TYPE_REGULAR_VISITOR) {  //Regular visitor
      String regres = myVllMobile.getStringDate();
      str3      = scrambleDate(regres, thisPassType);

    } else {
      str3  = "";
    }

    str3Length  = str3.length();

    // "0" stands for this project's own community.
    if (communityID.equals("0") ) {
      communityID = PROJECT_ID;
    }

    Integer communityLength  = communityID.length();
    String communityCodeNew = "";

    for (int i = 0; i < communityLength; i++) {
      communityCodeNew          += (String.valueOf("WKSITRMQOA".indexOf(communityCodeNew.substring(i, i+1)) + 1));
    }

    // The community length is the last character of the code, which the decoder reads first.
    return messagetype + str1Length.toString() + String.format("%02d", str3Length) + str2Length.toString() +    str3 +
           messageID + visitorID + userID + thisVehicleInfo + communityCodeNew + communityLength;
  }

}
