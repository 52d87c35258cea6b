/*
 * Scans barcodes with the device camera, hands each newly seen code to the visitors screen, and
 * checks visitor passes against the project server. The detector processor installed by initQR
 * stores a fresh scan in VLLClass.CodigoQR and swaps VisitorsFragment into the content frame.
 * deencryptPassCode splits a pass string into pass type, user, pass and visitor IDs, visitor type,
 * community ID and an expiry, writing each to static QR_ fields of VLLClass. validateVisitorPass
 * and validateVisitorParkingPermit go on to getVisitorName, which can call
 * loadVisitorsPermissions, and show the outcome through showWarning as a green or red dialog. Data
 * moves between these methods through static VLLClass fields rather than return values, so the
 * order of calls decides which values each one reads.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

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
 * The layout is inflated in onCreateView, the scanner is built in onViewCreated, and the camera is
 * released in onDestroyView, so one scanner lives for each view of this fragment.
 */
public class ScanQRFragment extends Fragment{

    /**
     * Preview surface for the camera; the callback registered on it in initQR starts cameraSource
     * when the surface is created and stops it when the surface is destroyed.
     */
    SurfaceView cameraView;
    Bitmap  photo;
    /**
     * Built in initQR, started and stopped with cameraView's surface, and released in
     * onDestroyView; it stays null if initQR never reached its builder.
     */
    CameraSource cameraSource;
    ListView lv;
    ImageView imgphoto;
    /**
     * Shows the text of the last code acted upon; detections post their UI work through this view
     * so that it runs on the main thread.
     */
    TextView mTextView;
    /**
     * Helper instance used here for dates, resource strings, alerts and logVisitorIn; one instance
     * serves the fragment for its whole life.
     */
    private VLLClass myVllMobile = new VLLClass();
    /**
     * Latest displayValue read by the detector processor; it is written from the detection
     * callback and overwritten by every non-empty detection.
     */
    private String token="";
    /**
     * Last code that was acted upon; a detection equal to it is ignored, so a code held before the
     * camera over many frames fires once, and the same code scanned twice in a row fires once
     * until another code is seen in between.
     */
    private String tokenanterior="";
    /**
     * Set by validateVisitorPass just before getVisitorName(false); getVisitorName then shows the
     * success dialog and clears it, and an XML error there also clears it.
     */
    private boolean blnPassPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_scan_qr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be found before initQR, which registers its surface callback on this view.
        cameraView = (SurfaceView) view.findViewById((R.id.surfaceView));

        try{
            // Runs before initQR, so it completes before any detection can write to VLLClass.
            myVllMobile.limpiarvariables();
            initQR();
        } catch (ParseException e) {
            // A ParseException from either call is only printed; the view is still shown, possibly
            // without a working scanner.
            e.printStackTrace();
        }
        // Looked up after initQR; it is read only inside the Runnable that the detection processor
        // posts.
        mTextView = (TextView) view.findViewById(R.id.text_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cameraSource is null when initQR did not get far enough to build it, so release is
        // skipped in that case.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * Maps the visitor type codes "-1" to "3" to display names, e.g. "1" gives "Temporary
     * Visitor"; any other code yields an empty string, and a null code throws NullPointerException
     * from the string switch.
     */
    public  String getVisitorTypeName( String visitorTypeID){
        String visitortpname="";
        switch (visitorTypeID){
            case "-1":
                visitortpname="One Time Visitor";
                break;
            case  "0":
                visitortpname="Past Visitor";
                break;
            case "1":
                visitortpname ="Temporary Visitor";
                break;
            case "2":
                visitortpname="Access Denied";
                break;
            case "3":
                visitortpname ="Permanent Visitor";
                break;
        }
        return  visitortpname;
    }

    /**
     * Reports whether str parses as a Java int; used to check the visitor ID taken from a pass
     * entry.
     */
    private static boolean isNumeric(String str)
    {
        try
        {
            // Values outside int range, such as "3000000000", fail here and give false, as do null
            // and signed-but-empty text; a leading "-" or "+" is accepted.
            Integer.parseInt(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Looks up passid on the server and, when an entry matches both IDs and has not expired, marks
     * the pass pending and calls getVisitorName(false) to finish; the method returns before any
     * answer arrives.
     */
    public void validateVisitorPass( String passid ,String visitorID)
    {
        String myReqMethod="";

        // The shared list is emptied so that entries from an earlier lookup are not judged again;
        // getVisitorName clears it once more after this method has read the first entry.
        VLLClass.lpass.clear();
        // PROJECT_URL must end with a slash because the path is appended directly; passid goes
        // into the query as given.
        myReqMethod = String.format("%smodules/concierge/getVisitorPass.aspx?passID=%s", VLLClass.PROJECT_URL, passid);
        System.out.println("urlvalidateVisitorPass: " + myReqMethod);
        Call<ResponseBody> request = Globals.restAPI.getActivities(myReqMethod);

        try{
            // enqueue runs the request in the background; the callback below does all parsing,
            // matching and dialogs.
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A response without a body makes body() return null, and the resulting
                        // NullPointerException is only printed by the outer catch, so the user
                        // sees no dialog.
                        StringReader result = new StringReader(response.body().string());

                        InputSource is = new InputSource();
                        is.setCharacterStream(result);

                        try {
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            Document doc = db.parse(is);

                            Element root = doc.getDocumentElement();
                            // getElementsByTagName searches all descendants of the root, so
                            // visitorPass elements are found at any depth.
                            NodeList items = root.getElementsByTagName("visitorPass");

                            Node item;
                            for (int i = 0; i < items.getLength(); i++) {
                                item = items.item(i);

                                // A missing attribute makes getNamedItem return null and this call
                                // throw; the outer catch prints it and the loop stops, leaving any
                                // entries already added in the list.
                                String passID = item.getAttributes().getNamedItem("passID").getNodeValue();
                                String userID = item.getAttributes().getNamedItem("userID").getNodeValue();
                                String phone = item.getAttributes().getNamedItem("phone").getNodeValue();
                                String noDays = item.getAttributes().getNamedItem("days").getNodeValue();
                                String formdate =item.getAttributes().getNamedItem("date").getNodeValue();

                                // The date attribute is read as yyyyMMdd and rebuilt as MM/dd/yyyy
                                // from characters 4-6, 6-8 and 0-4; a value shorter than 8
                                // characters throws StringIndexOutOfBoundsException.
                                String MyNewFormat = formdate.substring(4,6)+"/"+formdate.substring(6,8)+"/"+formdate.substring(0,4);

                                String itemVisitorID = item.getAttributes().getNamedItem("visitorID").getNodeValue();
                                String visitortype=item.getAttributes().getNamedItem("visitorType").getNodeValue();

                                // Expiration comes from sumarRestarDiasFecha applied to the
                                // rebuilt date and the days count; a non-numeric days value throws
                                // NumberFormatException, which only the outer catch prints.
                                Date expiracion = myVllMobile.sumarRestarDiasFecha(myVllMobile.formatStringToDate(MyNewFormat),Integer.valueOf(noDays));


                                // Both IDs are compared as strings, so "012" does not match "12";
                                // entries that fail either test are skipped.
                                if(passid.equals(passID) && (visitorID.equals(itemVisitorID)))
                                {
                                    HashMap<String, String> mlpass = new HashMap<>();
                                    mlpass.put("passID",passid);
                                    mlpass.put("userID",userID);
                                    // Stored as MM/dd/yyyy text so that it can be parsed back with
                                    // the same pattern below.
                                    mlpass.put("expiration",new SimpleDateFormat("MM/dd/yyyy").format(expiracion));
                                    mlpass.put("phone",phone);
                                    mlpass.put("days",noDays);
                                    mlpass.put("date",MyNewFormat);
                                    mlpass.put("visitorID",visitorID);
                                    mlpass.put("visitorType",visitortype);
                                    VLLClass.lpass.add(mlpass);
                                }
                            }

                            // Only the first kept entry decides the outcome; when no entry
                            // matched, nothing is shown at all.
                            if (VLLClass.lpass.size() > 0) {
                                Date   dateFrom = new SimpleDateFormat("MM/dd/yyyy").parse(VLLClass.lpass.get(0).get("expiration"));
                                String id = VLLClass.lpass.get(0).get("visitorID");
                                String visitortype=VLLClass.lpass.get(0).get("visitorType");
                                boolean isVisitor=false;

                                // id always holds the visitorID argument, because that is what was
                                // stored; "12" is numeric and stays "12", equal to visitorID,
                                // while "A7" becomes "0" and therefore triggers the 4110 warning
                                // below.
                                if(isNumeric(id))
                                    isVisitor=true;
                                else
                                    isVisitor=false;
                                if(!isVisitor)
                                    id="0";


                                // The pass is expired when its expiration lies before
                                // myVllMobile.getDate(); resource 4109 is then shown on a red
                                // dialog.
                                if (dateFrom.before(myVllMobile.getDate()))
                                {
                                    showWarning(false,myVllMobile.consultaresource("4109"));
                                }
                                else {
                                    if (!id.equals(visitorID))
                                    {
                                        showWarning(false,myVllMobile.consultaresource("4110"));
                                    } else {
                                        // The flag must be set before the call because
                                        // getVisitorName shows "Pass OK!" only when it is called
                                        // with false while this flag is true; note that it looks
                                        // up VLLClass.QR_visitorID, not the visitorID argument.
                                        blnPassPending = true;
                                        getVisitorName(false);
                                    }
                                }

                            }
                        } catch (SAXException | IOException ex) {
                            ex.printStackTrace();
                            showWarning(false, ex.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures and request errors show a red dialog with the throwable's
                    // message.
                    showWarning(false, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
}

    /**
     * Checks expirationDate, then fetches the visitor with permission checks; on success it shows
     * a green dialog, fills the Selectmy fields and logs the visitor in, otherwise it shows
     * resource 4255 for whichever flag explains the refusal.
     */
    public void validateVisitorParkingPermit( String visitorID, String userID,
                                                  String visitortype, Date expirationDate,Boolean isOnlyPass)
    {
        // A null expirationDate throws NullPointerException to the caller, since nothing here
        // catches it.
        if (expirationDate.before(myVllMobile.getDate()))
        {
            showWarning(false,myVllMobile.consultaresource("4109"));
        } else {
            // Both flags are cleared before the lookup so that only this lookup can set them;
            // blnNotValidYet is cleared inside getVisitorName.
            VLLClass.blnUntilHasPassed = false;
            VLLClass.blnAccessDenied = false;
            // getVisitorName(true) waits for the visitor request and for loadVisitorsPermissions,
            // then returns VLLClass._getVisitorName.
            if (getVisitorName(true) == true)
            {
                // An empty message with the green layout; the visitor name, unit and vehicles in
                // the dialog come from the QR_ fields that getVisitorName has just filled.
                showWarning(true,"");
                VLLClass.SelectmyVisitorID = visitorID;
                // The stored type name comes from the code, e.g. "3" becomes "Permanent Visitor",
                // while the raw code is kept alongside it.
                VLLClass.SelectmyvisitorType = getVisitorTypeName(visitortype);
                VLLClass.SelectmyvisitorTypeID =  visitortype;
                VLLClass.SelectmyvisitorunitID = VLLClass.QR_unitID;
                VLLClass.SelectmyuserID = userID;
                VLLClass.SelectmypersonVisiting = VLLClass.QR_visitingUser;
                VLLClass.Selectmyvehicle3 = VLLClass.QR_plateVehicle;
                // Called only after all Selectmy fields above have been assigned.
                myVllMobile.logVisitorIn();
            }else
            {
                // All three flags lead to the same resource 4255; when none of them is set, for
                // example because the request failed before the flags were reached, no dialog
                // appears.
                if (VLLClass.blnNotValidYet == true)
                    showWarning(false,myVllMobile.consultaresource("4255"));
                 else if (VLLClass.blnUntilHasPassed == true)
                    showWarning(false,myVllMobile.consultaresource("4255"));
                 else if (VLLClass.blnAccessDenied == true)
                    showWarning(false, myVllMobile.consultaresource("4255"));
            }
        }
    }

    /**
     * Swaps the fragment tagged StrTagClase into nav_contentframe, reusing an instance the manager
     * already holds under that tag, otherwise creating one from the class name; getActivity() must
     * be non-null.
     */
    private void replaceFragment(String StrClase,String StrTagClase) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(StrTagClase);
        if(fragment==null) {
            // Fragment.instantiate creates the fragment by reflection, so StrClase must name a
            // class with a public no-argument constructor.
            fragment = Fragment.instantiate(getActivity(), StrClase);
        }

        // replace removes whatever fragment currently occupies nav_contentframe and adds this one
        // under the tag so the next lookup can find it.
        fragmentManager.beginTransaction()
                .replace(R.id.nav_contentframe , fragment, StrTagClase).commit();
    }

    /**
     * Decodes _token into the QR_ fields and warns when the pass belongs to another community;
     * exceptions from a malformed token propagate to the caller.
     */
    public void searchVisitorPass(String _token )
            throws ParseException {
        Boolean blnValidCode = false;

        blnValidCode = deencryptPassCode(_token);

        if (blnValidCode == true) {
            // A decoded community of "0" skips the check because it is not greater than zero; "23"
            // against a PROJECT_ID of "23" passes silently, while any other positive value raises
            // the alert, and an empty community ID makes Integer.valueOf throw.
            if ((Integer.valueOf((VLLClass.QR_communityID)) > 0) && (!(VLLClass.QR_communityID.equals(VLLClass.PROJECT_ID)))) {
                myVllMobile.showalert("", "Pase Invalido");
            }
        }
    }


        /**
         * Performs exactly the same decoding steps as deencryptPassCode; the comments below trace
         * an example that applies to both.
         */
        public Boolean  deencryptPassCode2( String  _sourcetxt )
            throws ParseException {
        //returns true or false and sets the QR_ variables in VLLClass
        //1st char: pass type; Message, Regular or Permanent (MRP)
        //then 1 digit: length of the pass ID, 2 digits: length of the scrambled date, 1 digit: length of the visitor ID
        //then the scrambled date, user ID, pass ID and visitor ID
        //then the visitor type char and the community ID encoded with the letters WKSITRMQO
        //last char: amount of letters used for the community ID
        Boolean blnContinueWithCheck = false;
        // The result is true only when the required IDs decode to positive numbers; failures
        // caused by short or non-digit input surface as exceptions rather than as false.
        Boolean myReturn = false;
        String stringLen = "";
        String tCommunityID = ""; //community ID letters
        String tempMessPassStart = "MRP"; //Message, Regular, Permanent
        String encrypOptions = "WKSITRMQO"; //Letters Used to Encrypt/Decrypt the Community ID
        String baseCommExplain = ""; //stores the original community ID
        String ezpass = "";
        String uCode = "";
        String expiresOnY = "";
        String datetimespecific ="";

        VLLClass.QR_userID = "0";
        VLLClass.QR_passID = "0";
        VLLClass.QR_visitorID = "0";
        VLLClass.QR_expiresOn = null;
        VLLClass.QR_thisPassType = "";
        // The last character is the count of community letters; a non-digit there makes
        // Integer.valueOf throw below.
        stringLen = _sourcetxt.substring((Integer) (_sourcetxt.length() - 1), _sourcetxt.length());



        tCommunityID = _sourcetxt.substring(0, (Integer) (_sourcetxt.length() - 1));

        Integer len = Integer.valueOf(stringLen);
        // Both bounds use the length minus the final digit, so this takes the len characters just
        // before it; for "...KS2", len is 2 and tCommunityID is "KS".
        tCommunityID = _sourcetxt.substring((tCommunityID.length() - len), tCommunityID.length());
        // uCode keeps everything before the community letters and the trailing digit.
        uCode =   _sourcetxt.substring(0,(_sourcetxt.length() - 1 - len));
        blnContinueWithCheck = true;
        for (int i = 0; i < len; i++)
        {

            // Each character is tested alone, so the check fails for any character that is not an
            // ASCII capital letter.
            if (!tCommunityID.substring(i, i + 1).matches("[A-Z]*"))
                blnContinueWithCheck = false;
        }


        if (blnContinueWithCheck == true)
        {
            //every character had to be a capital letter
            baseCommExplain = "";

            for (int i = 0; i < len; i++)
            {
                // Each letter's index in encrypOptions plus one gives a digit: index 0 yields "1",
                // index 8 yields "9", and a capital letter missing from the list yields "0"; with
                // at most 9 letters the result always fits an int.
                baseCommExplain = baseCommExplain + String.valueOf(encrypOptions.indexOf(tCommunityID.substring(i, i + 1)) + 1);
                Log.i("decodedCommunityID " + i, baseCommExplain);
            }
            VLLClass.QR_communityID = baseCommExplain;
            Log.i("QR_communityID ",VLLClass.QR_communityID);
        }

        //first char of pass type
        ezpass = uCode.substring(0,1);
        // indexOf gives 0, 1 or 2 for M, R or P and -1 for anything else, so the stored pass type
        // is the message constant, "2", "3" or "0" respectively.
        String type = String.valueOf(tempMessPassStart.indexOf(ezpass.toUpperCase()));

        if (type.equals("0"))
            VLLClass.QR_thisPassType = VLLClass.PASS_TYPE_MESSAGE_PASS;
        else
            VLLClass.QR_thisPassType =   String.valueOf(tempMessPassStart.indexOf(ezpass.toUpperCase()) + 1);
        Log.i("VLLClass.QR_thisPassType",VLLClass.QR_thisPassType);

        //Last Char
        ezpass = uCode.substring((uCode.length() - 1), uCode.length());
        // The last character before the community letters is the visitor type, stored as one
        // character such as "3".
        VLLClass.QR_visitorType = ezpass;
        Log.i("VLLClass.QR_visitorType",VLLClass.QR_visitorType);
        //now remove the first and last characters
        String  newPasswith_noPasstype = uCode.substring(1,uCode.length()-1);


        String lengthAmount1Str = "";
        //length of the pass ID
        String visitorLenStr = newPasswith_noPasstype.substring(0, 1);
        Integer visitorLen = Integer.valueOf(visitorLenStr);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(1, newPasswith_noPasstype.length());

        //length of the scrambled date (2 digits)
        lengthAmount1Str = newPasswith_noPasstype.substring(0, 2);
        Integer lengthAmount1 = Integer.valueOf(lengthAmount1Str);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(2, newPasswith_noPasstype.length());

        //length of the visitor ID
        String lengthAmount3Sstr = newPasswith_noPasstype.substring(0, 1);
        Integer lengthAmount3 = Integer.valueOf(lengthAmount3Sstr);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(1, newPasswith_noPasstype.length());

        //set visitorIdStr
        String visitorIdStr = newPasswith_noPasstype.substring((newPasswith_noPasstype.length() - (int) lengthAmount3), newPasswith_noPasstype.length());
        newPasswith_noPasstype = newPasswith_noPasstype.substring(0, (newPasswith_noPasstype.length() - (int) lengthAmount3));

        //set passIdStr
        String passIdStr = newPasswith_noPasstype.substring((newPasswith_noPasstype.length() - (int) visitorLen), newPasswith_noPasstype.length());
        newPasswith_noPasstype = newPasswith_noPasstype.substring(0, (newPasswith_noPasstype.length() - (int) visitorLen));

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            //user ID follows the scrambled date
            VLLClass.QR_userID = newPasswith_noPasstype.substring(lengthAmount1);
        }
        else
        {
            VLLClass.QR_userID = "0";
        }

        VLLClass.SelectmyvisitingUserID = VLLClass.QR_userID;

        // Exactly lengthAmount1 characters are taken, so the length test in the return value can
        // only fail by throwing here when the text is too short.
        datetimespecific = newPasswith_noPasstype.substring(0, lengthAmount1);

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            //unscrambled date is yyyyMMdd
            expiresOnY = unscrambleDate(datetimespecific,VLLClass.QR_thisPassType);
            String timeid="23:59";

            // The unscrambled yyyyMMdd is rebuilt as "MM/dd/yyyy 23:59", so a pass stays valid
            // until the last minute of its end day.
            String MyNewFormat = expiresOnY.substring(4,6)+"/"+expiresOnY.substring(6,8)+"/"+expiresOnY.substring(0,4)+" "+timeid;
            VLLClass.QR_expiresOn = myVllMobile.formatStringToDaten(MyNewFormat);
        }
        else
        {
            //creation date = current date (assume creation date);
            VLLClass.QR_expiresOn = myVllMobile.getDateTime2();
        }

        //passID
        if (passIdStr.equals("") == false)
        {
            VLLClass.QR_passID = String.valueOf(passIdStr);
        }

        //visitorID
        if (visitorIdStr.equals("") == false)
        {
            VLLClass.QR_visitorID = String.valueOf(visitorIdStr);
        }

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            // For permanent and regular passes the user ID and visitor ID must both be positive,
            // while other types need a positive pass ID instead; non-digit IDs throw
            // NumberFormatException here instead of yielding false.
            myReturn = (Integer.valueOf(VLLClass.QR_userID) > 0) && (Integer.valueOf(VLLClass.QR_visitorID) > 0) && (datetimespecific.length() == lengthAmount1);

        }
        else
        {
            myReturn = (Integer.valueOf(VLLClass.QR_passID) > 0) && (Integer.valueOf(VLLClass.QR_visitorID) > 0) && (datetimespecific.length() == lengthAmount1);

        }
        return myReturn;
    }

    /**
     * Decodes a scanned pass string into the VLLClass QR_ fields and reports whether the required
     * IDs are present; searchVisitorPass calls it.
     */
    public Boolean  deencryptPassCode( String  _sourcetxt )
    throws ParseException {
    //returns true or false and sets the QR_ variables in VLLClass
    //1st char: pass type; Message, Regular or Permanent (MRP)
    //then 1 digit: length of the pass ID, 2 digits: length of the scrambled date, 1 digit: length of the visitor ID
    //then the scrambled date, user ID, pass ID and visitor ID
    //then the visitor type char and the community ID encoded with the letters WKSITRMQO
    //last char: amount of letters used for the community ID
        Boolean blnContinueWithCheck = false;
        // Reset first, so a failed decode never leaves IDs from the previous pass behind;
        // QR_communityID is not reset here.
        Boolean myReturn = false;
        String stringLen = "";
        String tCommunityID = ""; //community ID letters
        String tempMessPassStart = "MRP"; //Message, Regular, Permanent
        String encrypOptions = "WKSITRMQO"; //Letters Used to Encrypt/Decrypt the Community ID
        String baseCommExplain = ""; //stores the original community ID
        String ezpass = "";
        String uCode = "";
        String expiresOnY = "";
        String datetimespecific ="";

        VLLClass.QR_userID = "0";
        VLLClass.QR_passID = "0";
        VLLClass.QR_visitorID = "0";
        VLLClass.QR_expiresOn = null;
        VLLClass.QR_thisPassType = "";
        // The trailing digit may be 0; then no community letters are read, QR_communityID becomes
        // empty and the whole string before the digit is uCode.
        stringLen = _sourcetxt.substring((Integer) (_sourcetxt.length() - 1), _sourcetxt.length());



        tCommunityID = _sourcetxt.substring(0, (Integer) (_sourcetxt.length() - 1));

        Integer len = Integer.valueOf(stringLen);
        // If len exceeds the string length the start index turns negative and substring throws
        // StringIndexOutOfBoundsException.
        tCommunityID = _sourcetxt.substring((tCommunityID.length() - len), tCommunityID.length());
        uCode =   _sourcetxt.substring(0,(_sourcetxt.length() - 1 - len));
        blnContinueWithCheck = true;
        for (int i = 0; i < len; i++)
        {

            if (!tCommunityID.substring(i, i + 1).matches("[A-Z]*"))
                blnContinueWithCheck = false;
        }


        // When any community character is not a capital letter, QR_communityID keeps the value
        // from an earlier decode.
        if (blnContinueWithCheck == true)
        {
            //every character had to be a capital letter
            baseCommExplain = "";

            for (int i = 0; i < len; i++)
            {
                baseCommExplain = baseCommExplain + String.valueOf(encrypOptions.indexOf(tCommunityID.substring(i, i + 1)) + 1);
                Log.i("decodedCommunityID " + i, baseCommExplain);
            }
            VLLClass.QR_communityID = baseCommExplain;
            Log.i("QR_communityID ",VLLClass.QR_communityID);
        }

        //first char of pass type
        ezpass = uCode.substring(0,1);
        // Lowercase letters are accepted as well, because the character is upper-cased before the
        // lookup.
        String type = String.valueOf(tempMessPassStart.indexOf(ezpass.toUpperCase()));

        if (type.equals("0"))
            VLLClass.QR_thisPassType = VLLClass.PASS_TYPE_MESSAGE_PASS;
        else
            VLLClass.QR_thisPassType =   String.valueOf(tempMessPassStart.indexOf(ezpass.toUpperCase()) + 1);
        Log.i("VLLClass.QR_thisPassType",VLLClass.QR_thisPassType);

        //Last Char
        ezpass = uCode.substring((uCode.length() - 1), uCode.length());
        // The visitor type is stored as given, without any check against the codes known to
        // getVisitorTypeName.
        VLLClass.QR_visitorType = ezpass;
        Log.i("VLLClass.QR_visitorType",VLLClass.QR_visitorType);
        //now remove the first and last characters
        String  newPasswith_noPasstype = uCode.substring(1,uCode.length()-1);


        String lengthAmount1Str = "";
        //length of the pass ID
        String visitorLenStr = newPasswith_noPasstype.substring(0, 1);
        // Despite its name, this first digit is the length of the pass ID, so pass IDs can have at
        // most 9 digits.
        Integer visitorLen = Integer.valueOf(visitorLenStr);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(1, newPasswith_noPasstype.length());

        //length of the scrambled date (2 digits)
        lengthAmount1Str = newPasswith_noPasstype.substring(0, 2);
        // Two digits allow a date length from 00 to 99, though unscrambleDate reads exactly 8
        // characters.
        Integer lengthAmount1 = Integer.valueOf(lengthAmount1Str);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(2, newPasswith_noPasstype.length());

        //length of the visitor ID
        String lengthAmount3Sstr = newPasswith_noPasstype.substring(0, 1);
        Integer lengthAmount3 = Integer.valueOf(lengthAmount3Sstr);
        newPasswith_noPasstype = newPasswith_noPasstype.substring(1, newPasswith_noPasstype.length());

        //set visitorIdStr
        String visitorIdStr = newPasswith_noPasstype.substring((newPasswith_noPasstype.length() - (int) lengthAmount3), newPasswith_noPasstype.length());
        newPasswith_noPasstype = newPasswith_noPasstype.substring(0, (newPasswith_noPasstype.length() - (int) lengthAmount3));

        //set passIdStr
        String passIdStr = newPasswith_noPasstype.substring((newPasswith_noPasstype.length() - (int) visitorLen), newPasswith_noPasstype.length());
        // After this line only the scrambled date, followed by the user ID for permanent and
        // regular passes, remains.
        newPasswith_noPasstype = newPasswith_noPasstype.substring(0, (newPasswith_noPasstype.length() - (int) visitorLen));

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            //user ID follows the scrambled date
            VLLClass.QR_userID = newPasswith_noPasstype.substring(lengthAmount1);
        }
        else
        {
            VLLClass.QR_userID = "0";
        }

        // The visiting user is copied out immediately, so it is set even when the decode later
        // returns false.
        VLLClass.SelectmyvisitingUserID = VLLClass.QR_userID;

        datetimespecific = newPasswith_noPasstype.substring(0, lengthAmount1);

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            //unscrambled date is yyyyMMdd
            expiresOnY = unscrambleDate(datetimespecific,VLLClass.QR_thisPassType);
            String timeid="23:59";

            String MyNewFormat = expiresOnY.substring(4,6)+"/"+expiresOnY.substring(6,8)+"/"+expiresOnY.substring(0,4)+" "+timeid;
            // The "MM/dd/yyyy HH:mm" text is parsed by formatStringToDaten, whose ParseException
            // is why this method declares it.
            VLLClass.QR_expiresOn = myVllMobile.formatStringToDaten(MyNewFormat);
        }
        else
        {
            //creation date = current date (assume creation date);
            VLLClass.QR_expiresOn = myVllMobile.getDateTime2();
        }

        //passID
        if (passIdStr.equals("") == false)
        {
            // A pass ID length of 0 leaves QR_passID at its reset value "0".
            VLLClass.QR_passID = String.valueOf(passIdStr);
        }

        //visitorID
        if (visitorIdStr.equals("") == false)
        {
            VLLClass.QR_visitorID = String.valueOf(visitorIdStr);
        }

        if ((VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) || (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)))
        {
            myReturn = (Integer.valueOf(VLLClass.QR_userID) > 0) && (Integer.valueOf(VLLClass.QR_visitorID) > 0) && (datetimespecific.length() == lengthAmount1);

        }
        else
        {
            // A message pass ignores the user ID but still needs a positive pass ID and visitor
            // ID.
            myReturn = (Integer.valueOf(VLLClass.QR_passID) > 0) && (Integer.valueOf(VLLClass.QR_visitorID) > 0) && (datetimespecific.length() == lengthAmount1);

        }
        return myReturn;
    }

    /**
     * Builds the detector and camera, ties the camera to cameraView's surface, and installs the
     * processor that reacts to each newly seen code.
     */
    public void initQR() throws ParseException {
        // ALL_FORMATS lets every supported barcode type reach the processor, not only QR codes.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        // The requested preview size is a preference; the camera picks the closest size it
        // supports.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setRequestedPreviewSize(1600, 1024)
                .setAutoFocusEnabled(true)
                .build();


        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {


                // Without the camera permission the preview is simply not started, and nothing in
                // this method asks for the permission.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                try {
                    // The camera starts only once the surface exists, because it draws its preview
                    // into this holder.
                    cameraSource.start(cameraView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera is stopped with the surface and started again on the next
                // surfaceCreated.
                cameraSource.stop();
            }
        });


        barcodeDetector.setProcessor(new com.google.android.gms.vision.Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrcodes =detections.getDetectedItems();
                // With several codes in view only the one at index 0 is used.
                if (qrcodes.size() != 0) {

                    token = qrcodes.valueAt(0).displayValue.toString();
                    // Repeats of the last code are dropped, so the beep, vibration and screen
                    // switch happen once for each new code.
                    if (!token.equals(tokenanterior))
                    {
                        tokenanterior=token;
                        // A final copy is captured because the token field can be overwritten by
                        // later detections before the posted Runnable runs.
                        final String scannedToken = token;
                        // Posting to the view moves the sound, vibration, text update and fragment
                        // switch onto the main thread.
                        mTextView.post(new Runnable() {
                                @Override
                                public void run() {

                                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    Ringtone r = RingtoneManager.getRingtone(getContext(), notification);
                                    r.play();
                                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    // VibrationEffect exists only from API 26, so older devices
                                    // use the plain duration call.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        //deprecated in API 26
                                        v.vibrate(300);
                                    }

                                    mTextView.setText(scannedToken);
                                    // The code is stored in the shared static field before the
                                    // screen switch.
                                    VLLClass.CodigoQR=scannedToken;
                                    // The replace swaps VisitorsFragment into nav_contentframe.
                                    replaceFragment(VisitorsFragment.class.getName(), "VisitorsFragment");
                                }
                            });


                        Log.i("QR",token);
                    }
                }
            }
        });
    }

    /**
     * Turns an 8-character scrambled date into 8 digits by reordering the characters and mapping
     * each through a per-type letter key; other pass types get an empty string.
     */
    public String unscrambleDate (String _dateScrambled,String _PassType)
     {
        String encodedDate4Shifts = "";
        String newDate = "";

        //reorder the scrambled characters
        encodedDate4Shifts = _dateScrambled.substring(0, 1);
        encodedDate4Shifts = encodedDate4Shifts + _dateScrambled.substring(3, 5);
        encodedDate4Shifts = encodedDate4Shifts + _dateScrambled.substring(7, 8);
        encodedDate4Shifts = encodedDate4Shifts + _dateScrambled.substring(5, 7);
        encodedDate4Shifts = encodedDate4Shifts + _dateScrambled.substring(1, 3);

        String theString = "";
        if (_PassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR))
            theString = "UQKWNAMTLD"; //key list for permanent visitors
        else if (_PassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR))
            theString = "NDMSJREUTK"; //key list for regular visitors
        else
            return newDate;

        //the position of each letter in the key list is the digit
        int cnt = 0;
        // Exactly eight characters are mapped, whatever the length of the input.
        while (cnt <  8)
        {
             // The digit is the letter's position in the key, so the key's first letter gives "0"
             // and its tenth gives "9"; a letter missing from the key appends "-1" and lengthens
             // the result.
             newDate = newDate + String.valueOf(theString.indexOf(encodedDate4Shifts.substring(cnt,cnt+1) ));
        cnt++;
        }
        return newDate;
    }

    /**
     * Shows a dialog with mensaje on a green panel with the visitor's details when validate is
     * true, or on a red panel with the details hidden when it is false.
     */
    public void showWarning(Boolean validate, String mensaje )
     {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null root because the dialog, not a parent view, hosts the layout.
        View subView = inflater.inflate(R.layout.dialogpass,null);

        AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
        builder.setView(subView);
        // The dialog can be dismissed with back or by tapping outside.
        builder.setCancelable(true);

        TextView label = (TextView)subView.findViewById(R.id.txt_label);
        TextView visitorname = (TextView)subView.findViewById(R.id.txt_visitorname);
        TextView unitname = (TextView)subView.findViewById(R.id.txt_unitname);
        EditText vehicle = (EditText)subView.findViewById(R.id.edt_vehicle);
        EditText license = (EditText)subView.findViewById(R.id.edt_license);
        LinearLayout fondo = (LinearLayout) subView.findViewById(R.id.fondo);
        LinearLayout lycontenido = (LinearLayout) subView.findViewById(R.id.lycontenido);
        Button cancelar = (Button)subView.findViewById(R.id.btnCancel);

        label.setText(mensaje);

        // The green details come from the QR_ fields that getVisitorName fills, so they show the
        // last visitor fetched.
        if(validate)
        {
            fondo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
            lycontenido.setVisibility(View.VISIBLE);
            visitorname.setText(VLLClass.QR_visitorName);
            unitname.setText(VLLClass.QR_visitingUnit);
            vehicle.setText(VLLClass.QR_lastVehicle);
            license.setText(VLLClass.QR_plateVehicle);

        }else {
            fondo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
            // GONE hides the details block and frees its space, leaving only the message on red.
            lycontenido.setVisibility(View.GONE);

        }

        // Needs an attached activity, since getActivity() supplies both the inflater and the
        // dialog context.
        builder.create().show();
    }


    /**
     * Fetches the visitor named by QR_visitorID and copies its details into shared fields; with
     * blnValidatePass true it also loads permissions and returns whether access is granted.
     */
    public Boolean getVisitorName(Boolean blnValidatePass)
    {
        String myReqMethod="";

        try {
            // Clearing the shared list here empties what validateVisitorPass built after it has
            // read its first entry.
            VLLClass.lpass.clear();
            myReqMethod = String.format("%sinterfaces/concierge_portal/getVisitors.asp?fromContractor=0&visitorID=%s", VLLClass.PROJECT_URL, VLLClass.QR_visitorID);
            System.out.println("urlgetVisitorName: " + myReqMethod);
            Call<ResponseBody> request = Globals.restAPI.getActivities(myReqMethod);
            // The callback is invoked by hand with the result of execute, so onFailure is not
            // called from here; network errors thrown by execute go to the outer catch.
            retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        StringReader result = new StringReader(response.body().string());

                        InputSource is = new InputSource();
                        is.setCharacterStream(result);

                        try {
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            Document doc = db.parse(is);

                            Element root = doc.getDocumentElement();
                            // Every visitor element overwrites the same shared fields, so with
                            // several elements the last one wins, and with none the fields keep
                            // their earlier values.
                            NodeList items = root.getElementsByTagName("visitor");

                            Node item;
                            for (int i = 0; i < items.getLength(); i++) {
                                item = items.item(i);

                                String name = item.getAttributes().getNamedItem("name").getNodeValue();
                                String lastName = item.getAttributes().getNamedItem("lastName").getNodeValue();
                                String unit = item.getAttributes().getNamedItem("unit").getNodeValue();
                                String vehicle1 = item.getAttributes().getNamedItem("vehicle1").getNodeValue();
                                String vehicle3 = item.getAttributes().getNamedItem("vehicle3").getNodeValue();
                                String license = item.getAttributes().getNamedItem("license").getNodeValue();
                                String company = item.getAttributes().getNamedItem("company").getNodeValue();

                                VLLClass.SelectmyvisitorName = name;
                                VLLClass.SelectmyvisitorLastName = lastName;
                                VLLClass.SelectmyComplex = item.getAttributes().getNamedItem("complex").getNodeValue();

                                // The display name joins name and lastName with one space.
                                VLLClass.QR_visitorName = name + " " + lastName;
                                VLLClass.SelectmyvisitingUnit = unit;
                                VLLClass.QR_visitingUnit = unit;
                                VLLClass.SelectmyvisitingUnit = unit;
                                VLLClass.QR_lastVehicle = vehicle1;
                                VLLClass.QR_lastLicense = license;
                                VLLClass.QR_plateVehicle = vehicle3;
                                VLLClass.SelectmycompanyName = company;
                                VLLClass.SelectmyvisitingCommunity = VLLClass.PROJECT_NAME;
                                VLLClass.SelectmyisContractor = "0";
                                VLLClass.SelectmyvisitingUnitID = VLLClass.QR_unitID;
                            }

                            // Only the pending path from validateVisitorPass shows "Pass OK!" and
                            // logs the visitor in, and it clears the flag so a later lookup does
                            // not repeat this.
                            if (!blnValidatePass && blnPassPending) {
                                blnPassPending = false;
                                showWarning(true,"Pass OK!");
                                VLLClass.SelectmyVisitorID = VLLClass.QR_visitorID;
                                VLLClass.SelectmyvisitorTypeID = VLLClass.QR_visitorType;
                                VLLClass.SelectmyvisitorType = getVisitorTypeName(VLLClass.QR_visitorType);
                                VLLClass.SelectmyvisitorunitID = VLLClass.QR_unitID;
                                VLLClass.SelectmyuserID = VLLClass.QR_userID;
                                VLLClass.SelectmypersonVisiting = VLLClass.QR_visitingUser;
                                VLLClass.Selectmyvehicle3 = VLLClass.QR_plateVehicle;
                                myVllMobile.logVisitorIn();
                            }

                            // Flags are cleared after the optional success path and before
                            // permissions load, so they reflect only this call.
                            VLLClass.blnUntilHasPassed = false;
                            VLLClass.blnNotValidYet = false;
                            VLLClass.blnAccessDenied = false;

                            if (blnValidatePass) {
                                loadVisitorsPermissions(true);
                                // Any one of the three flags denies access.
                                if (VLLClass.blnAccessDenied || VLLClass.blnNotValidYet || VLLClass.blnUntilHasPassed) {
                                    VLLClass._getVisitorName = false;
                                } else
                                    VLLClass._getVisitorName = true;
                            }

                        } catch (SAXException | IOException ex) {
                            ex.printStackTrace();
                            // XML errors drop the pending pass and deny access.
                            blnPassPending = false;
                            VLLClass._getVisitorName = false;
                        }

                    }catch (Exception e){
                        // Other failures, such as a null body or a missing attribute, are only
                        // printed and leave _getVisitorName unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            };
            // The answer is awaited here, so what it sets is read after it has arrived.
            callback.onResponse(request, request.execute());

        }catch (Exception e){
            e.printStackTrace();
        }

        // When blnValidatePass is false this call does not assign the field, so the value left by
        // an earlier call is returned.
        return VLLClass._getVisitorName;
    }


    //==============================================================================================
    // LOAD VISITOR PERMISSIONS INTO the shared VLLClass flags and selectedVisitorMaxDate
    //==============================================================================================
    public Boolean loadVisitorsPermissions (Boolean blnValidateVisitorsPass) {
        // Requests the permissions of QR_visitorID at QR_unitID synchronously; with the flag set
        // it decides access, otherwise it works out selectedVisitorMaxDate.
        String myReqMethod = "";

        try {
            myReqMethod = String.format("%sinterfaces/concierge_portal/getVisitorsPermissions.asp?visitorID=%s&unitID=%s", VLLClass.PROJECT_URL, VLLClass.QR_visitorID, VLLClass.QR_unitID);
            System.out.println("urlgetVisitorsPermissions: " + myReqMethod);
            Call<ResponseBody> request = Globals.restAPI.getActivities(myReqMethod);
            retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        StringReader result = new StringReader(response.body().string());

                        InputSource is = new InputSource();
                        is.setCharacterStream(result);

                        try {
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            Document doc = db.parse(is);

                            Element root = doc.getDocumentElement();
                            NodeList items = root.getElementsByTagName("permission");

                            Node item;
                            for (int i = 0; i < items.getLength(); i++) {
                                item = items.item(i);
                                // A non-numeric accessType throws NumberFormatException, which
                                // goes to the outer catch, so the flags keep the values they had
                                // before.
                                int accessType = Integer.valueOf(item.getAttributes().getNamedItem("accessType").getNodeValue());
                                Date from = myVllMobile.getDateFromXMLData(item.getAttributes().getNamedItem("from").getNodeValue());
                                Date to   = myVllMobile.getDateFromXMLData(item.getAttributes().getNamedItem("to").getNodeValue());
                                Date accessUntil  = myVllMobile.getDateFromXMLData(item.getAttributes().getNamedItem("accessUntil").getNodeValue());

                                Integer recurrence = Integer.valueOf(item.getAttributes().getNamedItem("recurrence").getNodeValue());
                                String _noDays   = item.getAttributes().getNamedItem("to").getNodeValue().trim();

                                // A time of exactly 00:00 is passed through sumarRestarHoras with
                                // 23 and sumarRestarMinutos with 59 before any comparison; other
                                // times are used as given.
                                if ((accessUntil.getHours() == 0) && (accessUntil.getMinutes() == 0)) {
                                    Date _tmpDate = myVllMobile.sumarRestarHoras(accessUntil, 23);
                                    accessUntil = myVllMobile.sumarRestarMinutos(_tmpDate, 59);
                                }

                                if (blnValidateVisitorsPass) {
                                    // These two flags are reset for each element, so the last
                                    // permission decides denial and expiry, while blnNotValidYet
                                    // and blnUntilHasPassed keep values from earlier elements when
                                    // the last one is denied.
                                    VLLClass.blnAccessDenied = false;
                                    VLLClass.blnPassExpired = false;
                                    if ((accessType == VLLClass.ACCESS_TYPE_DENIED) || (accessType == 0)) {
                                        VLLClass.blnAccessDenied = true;
                                    } else {
                                        // More than 6 between now and the start, as reported by
                                        // DiferenciaHoras, marks the pass as not valid yet;
                                        // exactly 6 still passes.
                                        VLLClass.blnNotValidYet = myVllMobile.DiferenciaHoras(myVllMobile.getDate(), from) > 6 ? true : false;
                                        // The pass has expired once accessUntil lies before
                                        // myVllMobile.getDate().
                                        Boolean _passExpired = accessUntil.before(myVllMobile.getDate());
                                        VLLClass.blnPassExpired = ((accessType == 0) || (_passExpired)) ? true : false;
                                        VLLClass.blnUntilHasPassed = VLLClass.blnPassExpired;
                                    }
                                } else {
                                    switch (accessType) {
                                        case 0:
                                        case 2:
                                            myVllMobile.consultaresource("686").toUpperCase();
                                            // This is the only assignment of
                                            // _loadVisitorsPermissions in this file, and it sets
                                            // false, for access types 0 and 2.
                                            VLLClass._loadVisitorsPermissions = false;
                                            break;

                                        case 1:

                                            String fDate = myVllMobile.consultaresource("1988").toUpperCase();
                                            // getYear counts from 1900, so adding 1900 gives the
                                            // calendar year; a to date in year 1900 selects
                                            // resource 3514 and leaves the max date unchanged.
                                            if (to.getYear() + 1900 == 1900) {
                                                fDate = (myVllMobile.consultaresource("3514")).toUpperCase();
                                            } else if ((accessUntil.getYear() + 1900 > 1900) && !String.valueOf(accessUntil.getYear() + 1900).equals("5000")) {
                                                VLLClass.selectedVisitorMaxDate = accessUntil;

                                            } else if (accessUntil.getYear() + 1900 == 5000) {
                                                // Year 5000 in accessUntil leads to a max date one
                                                // year on from the permission's start, via
                                                // sumarRestarAno.
                                                VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(from, 1);
                                            }
                                            break;
                                        case 3:
                                            // Type 3 only updates the max date while accessUntil
                                            // has not passed, or when its year is 1900 or earlier.
                                            if (((!accessUntil.before(myVllMobile.getDate())) || (accessUntil.getYear() + 1900 <= 1900))) {
                                                String visitingDays = myVllMobile.consultaresource("2065").toUpperCase();

                                                if ((accessUntil.getYear() + 1900 > 1900) && (!String.valueOf(accessUntil.getYear() + 1900).equals("5000"))) {
                                                    //there is an end date
                                                    VLLClass.selectedVisitorMaxDate = accessUntil;
                                                } else if (accessUntil.getYear() + 1900 == 5000) {
                                                    //no end date, allow one year from today
                                                    VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1);
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                            if (blnValidateVisitorsPass) {
                                // Access is granted only when none of the three flags is set after
                                // every element has been read.
                                VLLClass._getVisitorName = !(VLLClass.blnAccessDenied || VLLClass.blnNotValidYet || VLLClass.blnUntilHasPassed);
                            }
                            // The max date is capped at one year from today; a null
                            // selectedVisitorMaxDate throws here and is only printed by the outer
                            // catch.
                            if (VLLClass.selectedVisitorMaxDate.after(myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1))) {
                                VLLClass.selectedVisitorMaxDate = myVllMobile.getDate();
                                VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(VLLClass.selectedVisitorMaxDate, 1);
                            }

                        } catch (SAXException | IOException ex) {
                            ex.printStackTrace();
                            if (blnValidateVisitorsPass) {
                                // On XML errors a validating call denies access.
                                VLLClass.blnAccessDenied = true;
                                VLLClass._getVisitorName = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            };
            // The answer is awaited here, so what it sets is read after it has arrived.
            callback.onResponse(request, request.execute());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the shared field, which this call changes only for access types 0 and 2 and
        // otherwise keeps from earlier.
        return VLLClass._loadVisitorsPermissions;
    }
}
