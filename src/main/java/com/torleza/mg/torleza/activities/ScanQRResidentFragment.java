/*
 * Scans a QR code with the camera, passes the text on to a visitors screen, and offers methods
 * that decode a visitor pass string and check it against the server. initQR ties a barcode
 * detector to a camera preview. Each new code read plays a sound, vibrates, stores the text in
 * VLLClass.CodigoQR and swaps in the visitors fragment. deencryptPassCode splits a pass string
 * into pass type, IDs, expiration and community, and writes the parts into static VLLClass fields.
 * validateVisitorPass and validateVisitorParkingPermit read those fields, fetch XML through
 * getVisitorName and loadVisitorsPermissions, show a green or red dialog, and on success copy the
 * QR_ fields into the Select fields before logVisitorIn.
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

import androidx.annotation.Nullable;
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
 * Apart from the last scanned text, all pass data and results live in static VLLClass fields,
 * which outlive this fragment.
 */
public class ScanQRResidentFragment extends Fragment {
    SurfaceView cameraView;
    TextView mTextView;
    CameraSource cameraSource;
    ImageView imgphoto;
    ListView lv;
    Bitmap photo;
    /**
     * Instance through which this fragment calls VLLClass helper methods; the pass fields
     * themselves are static on VLLClass.
     */
    private VLLClass myVllMobile = new VLLClass();
    /**
     * Text of the most recent detection; written on the detector's thread and read later by the
     * runnable posted to the UI thread.
     */
    private String token = "";
    /**
     * Last code acted on; a detection equal to it is ignored, so a code held in front of the
     * camera triggers the sound and screen change once. It starts empty, so the first non-empty
     * code is acted on.
     */
    private String tokenanterior = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up and the camera is wired in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_scan_qr, container, false);
        return view;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initQR, which registers its surface holder callback on this
        // view.
        cameraView = (SurfaceView) view.findViewById(R.id.surfaceView);
        try {
            // The VLLClass reset runs before initQR starts detection; a ParseException is only
            // printed, and mTextView is still looked up below.
            myVllMobile.limpiarvariables();
            initQR();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // mTextView is only touched inside detection callbacks, which run after the surface
        // exists, so looking it up after initQR is in time.
        mTextView = (TextView) view.findViewById(R.id.text_view);
    }

    @Override
    public void onDestroyView() {
        // cameraSource stays null if initQR did not get as far as building it; releasing here
        // frees the camera when the view goes away.
        if (cameraSource != null) {
            cameraSource.release();
        }
        super.onDestroyView();
    }

    /**
     * Maps the visitor type code carried in a pass to a label, e.g. "3" gives "Permanent Visitor";
     * any code outside -1 to 3 yields an empty string, and a null code throws because a String
     * switch calls hashCode.
     */
    public String getVisitorTypeName(String sCode) {
        String returnValue = "";
        switch (sCode) {
            case "-1":
                returnValue = "One Time Visitor";
                break;
            case "0":
                returnValue = "Past Visitor";
                break;
            case "1":
                returnValue = "Temporary Visitor";
                break;
            case "2":
                returnValue = "Access Denied";
                break;
            case "3":
                returnValue = "Permanent Visitor";
                break;
        }
        return returnValue;
    }

    /**
     * True only when the whole string parses as a signed int: "12" and "-3" pass, while "12a", "",
     * null and values beyond the int range fail.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Looks the pass up on the server asynchronously and returns at once; results appear later as
     * a dialog from onResponse. The pass is accepted only if a returned visitorPass has both the
     * scanned pass ID and the given visitor ID and its start date plus its days is not before now;
     * then the visitor details are fetched before the success dialog.
     */
    public void validateVisitorPass(final String visitorPassCode, final String visitorID) {
        // The shared list is emptied first so that only records from this response are examined
        // below; getVisitorName empties it again later.
        VLLClass.lpass.clear();
        //pass id
        String url = String.format("%smodules/concierge/getVisitorPass.aspx?passID=%s", VLLClass.PROJECT_URL, visitorPassCode);

        System.out.println("urlvalidateVisitorPass: " + url);
        // getActivities takes a full URL, so the same REST method serves every endpoint in this
        // class.
        Call<ResponseBody> call = Globals.restAPI.getActivities(url);
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        StringReader strReader;
                        // For a non-success HTTP status body() is null, so this line throws and
                        // the outer catch prints the trace without showing a dialog.
                        strReader = new StringReader(response.body().string());
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(strReader);
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(inputSource);
                            Element element = doc.getDocumentElement();
                            // Every visitorPass element is read; a missing attribute makes
                            // getNamedItem return null and getNodeValue throw, which ends the
                            // whole loop.
                            NodeList nodes = element.getElementsByTagName("visitorPass");
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                String passID = node.getAttributes().getNamedItem("passID").getNodeValue();
                                String userID = node.getAttributes().getNamedItem("userID").getNodeValue();
                                String phone = node.getAttributes().getNamedItem("phone").getNodeValue();
                                String days = node.getAttributes().getNamedItem("days").getNodeValue();
                                String startDate = node.getAttributes().getNamedItem("date").getNodeValue();
                                // The date attribute is read as yyyyMMdd: characters 1-4 are the
                                // year, 5-6 the month and 7-8 the day, reordered into MM/dd/yyyy
                                // for formatStringToDate. A value shorter than 8 characters throws
                                // here.
                                String ssm = startDate.substring(4, 6);
                                String ssd = startDate.substring(6, 8);
                                String ssy = startDate.substring(0, 4);
                                String startDateFormat = ssm + "/" + ssd + "/" + ssy;
                                String nodeVisitorID = node.getAttributes().getNamedItem("visitorID").getNodeValue();
                                String visitorType = node.getAttributes().getNamedItem("visitorType").getNodeValue();

                                // The expiration is the start date moved by the days attribute. It
                                // is computed for every node, even ones that do not match below,
                                // so a non-numeric days value on any node aborts the loop.
                                Date expirationDate = myVllMobile.sumarRestarDiasFecha(myVllMobile.formatStringToDate(startDateFormat), Integer.valueOf(days));

                                // Only records with the scanned pass ID and the same visitor ID
                                // are kept; duplicates are all added, but only the first is
                                // checked below.
                                if (visitorPassCode.equals(passID) && visitorID.equals(nodeVisitorID)) {
                                    HashMap<String, String> record = new HashMap<>();
                                    record.put("passID", visitorPassCode);
                                    record.put("userID", userID);
                                    // A null expiration is stored as null rather than formatted.
                                    record.put("expiration", expirationDate == null ? null : new SimpleDateFormat("MM/dd/yyyy").format(expirationDate));
                                    record.put("phone", phone);
                                    record.put("days", days);
                                    record.put("date", startDateFormat);
                                    record.put("visitorID", visitorID);
                                    record.put("visitorType", visitorType);

                                    VLLClass.lpass.add(record);
                                }
                            }

                            // No matching record means no dialog at all.
                            if (VLLClass.lpass.size() > 0) {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                Date date = sdf.parse(VLLClass.lpass.get(0).get("expiration"));
                                String cvisitorID = VLLClass.lpass.get(0).get("visitorID");
                                String cvisitorType = VLLClass.lpass.get(0).get("visitorType");
                                // The stored visitor ID is the parameter itself; if it is not
                                // numeric it becomes "0", which then fails the equality test below
                                // unless the parameter is also "0".
                                if (!isNumeric(cvisitorID)) {
                                    cvisitorID = "0";
                                }

                                // Expiry is checked before identity, and either failure shows a
                                // red dialog with a looked-up message.
                                if (date.before(myVllMobile.getDate())) {
                                    showWarning(false, myVllMobile.consultaresource("4109"));
                                } else if (!cvisitorID.equals(visitorID)) {
                                    showWarning(false, myVllMobile.consultaresource("4110"));
                                } else {
                                    // getVisitorName runs its request synchronously, so
                                    // QR_visitorName, QR_visitingUnit and the vehicle fields are
                                    // filled before showWarning(true) reads them for the green
                                    // dialog.
                                    getVisitorName(false);
                                    showWarning(true, "Pass OK!");

                                    // The selected visitor comes from the decoded QR_ fields, not
                                    // from the server record, so those fields must already
                                    // describe this pass.
                                    VLLClass.SelectmyVisitorID = VLLClass.QR_visitorID;
                                    VLLClass.SelectmyvisitorTypeID = VLLClass.QR_visitorType;
                                    VLLClass.SelectmyvisitorType = getVisitorTypeName(VLLClass.QR_visitorType);
                                    VLLClass.SelectmyvisitorunitID = VLLClass.QR_unitID;
                                    VLLClass.SelectmyuserID = VLLClass.QR_userID;
                                    VLLClass.SelectmypersonVisiting = VLLClass.QR_visitingUser;
                                    VLLClass.Selectmyvehicle3 = VLLClass.QR_plateVehicle;

                                    // logVisitorIn is called only on this success path.
                                    myVllMobile.logVisitorIn();
                                }
                            }

                        } catch (SAXException | IOException e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the red dialog with the exception message as its
                    // text.
                    showWarning(false, t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Checks a pass whose fields were decoded already. An expiration before now fails at once.
     * Otherwise the flags are reset and getVisitorName(true) fetches the visitor and its
     * permissions synchronously. A true result shows the green dialog and copies the pass, user
     * and QR_ fields into the Select fields before logging the visitor in.
     */
    public void validateVisitorParkingPermit(String passID, String userID, String visitorType, Date expirationDate, Boolean tt) {

        if (expirationDate.before(myVllMobile.getDate())) {
            showWarning(false, myVllMobile.consultaresource("4109"));
        } else {
            // Cleared so that flags left from an earlier check cannot decide the branches below;
            // getVisitorName clears them again, along with blnNotValidYet, before loading
            // permissions.
            VLLClass.blnUntilHasPassed = false;
            VLLClass.blnAccessDenied = false;
            Boolean nameRes = getVisitorName(true);

            if (nameRes) {
                showWarning(true, "");

                // Here the pass ID and user ID come from the parameters, while the unit, the
                // person visited and the plate come from the QR_ fields filled by the decoder and
                // getVisitorName.
                VLLClass.SelectmyVisitorID = passID;
                VLLClass.SelectmyvisitorType = getVisitorTypeName(visitorType);
                VLLClass.SelectmyvisitorTypeID = visitorType;
                VLLClass.SelectmyvisitorunitID = VLLClass.QR_unitID;
                VLLClass.SelectmyuserID = userID;
                VLLClass.SelectmypersonVisiting = VLLClass.QR_visitingUser;
                VLLClass.Selectmyvehicle3 = VLLClass.QR_plateVehicle;

                myVllMobile.logVisitorIn();

            } else if (VLLClass.blnNotValidYet) {
                // All three flag cases show the same looked-up message; if no flag is set, nothing
                // is shown.
                showWarning(false, myVllMobile.consultaresource("4255"));
            } else if (VLLClass.blnUntilHasPassed) {
                showWarning(false, myVllMobile.consultaresource("4255"));
            } else if (VLLClass.blnAccessDenied) {
                showWarning(false, myVllMobile.consultaresource("4255"));
            }

        }
    }

    /**
     * Reuses a fragment already registered under the tag, or else creates one from the class name
     * passed as BACK_STACK_ROOT_TAG, and swaps it into the main content frame. The transaction is
     * not added to the back stack, and the fragment must be attached, since getActivity() is
     * dereferenced.
     */
    private void replaceFragment(String BACK_STACK_ROOT_TAG, String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(tag);
        if (frag == null) {
            frag = Fragment.instantiate(getActivity(), BACK_STACK_ROOT_TAG);
        }

        manager.beginTransaction().replace(R.id.nav_contentframe, frag, tag).commit();
    }

    /**
     * Decodes the scanned text and shows an invalid-pass alert only when the pass is well formed
     * and carries a positive community ID different from this project's; otherwise nothing is
     * shown.
     */
    public void searchVisitorPass(String lastBarcode) throws ParseException {
        //if deencryptPassCode = false, this is not a pass code generated by us

        // this is a pass we can deal with...
        if (deencryptPassCode(lastBarcode)) {
            // A community ID of 0 or less skips the project comparison.
            if (Integer.valueOf(VLLClass.QR_communityID) > 0) {
                if (!VLLClass.QR_communityID.equals(VLLClass.PROJECT_ID)) {
                    myVllMobile.showalert("", "Pase Invalido");
                }
            }
        }
    }

    /**
     * Splits a pass string from both ends and stores the pieces in VLLClass.QR_ fields. It returns
     * true only when the required IDs are positive and the expiration section had its full length.
     * Any index or number error returns false, possibly after some QR_ fields were already
     * written.
     */
    public Boolean deencryptPassCode(String passID) throws ParseException {
        Boolean success = false;
        // The outputs are reset first, so a failed decode leaves "0", null or empty here rather
        // than values from a previous scan; QR_communityID and QR_visitorType are not reset.
        VLLClass.QR_userID = "0";
        VLLClass.QR_passID = "0";
        VLLClass.QR_visitorID = "0";
        VLLClass.QR_expiresOn = null;
        VLLClass.QR_thisPassType = "";

        //the pass code is laid out as follows:
        //type letter, digitsInPassID (1), digitsInExpiration (2), digitsInVisitorID (1), scrambled expiration, userID, passID, visitorID, visitor type (1),
        //community ID letters, number of community ID letters (1)

        try {
        //last digit: number of letters in the community code
        String signDigits = passID.substring(passID.length() - 1, passID.length());

        //community ID in letters, each letter encoded as (index+1) in "WKSITRMQO"
        String Var_appCodeLetters = passID.substring(0, passID.length() - 1);

        //get characters that make the community code
        String communityIDStr = Var_appCodeLetters.substring(Var_appCodeLetters.length() - Integer.valueOf(signDigits), Var_appCodeLetters.length());

        //take community code characters off pass ID string
        String restOfCodeSTR = Var_appCodeLetters.substring(0, Var_appCodeLetters.length() - Integer.valueOf(signDigits));

        // Example for the right end: if the last character is 3, the three characters before it
        // are the community block, and everything before those becomes restOfCodeSTR. A count of 0
        // leaves the block empty and skips both loops.
        Boolean pbBooleanValue = true;
        String c1 = "";

        //check that the community code characters are all letters (otherwise the QR code was not made by us)
        for (int i = 0; i < Integer.valueOf(signDigits); i++) {
            c1 = communityIDStr.substring(i, i + 1);

            // Each character is tested alone; one that is not an uppercase letter marks the block
            // as not decodable and leaves QR_communityID unchanged.
            if (c1.matches("[A-Z]*") == false) {
                pbBooleanValue = false;
            }

        }

        if (pbBooleanValue) {
            String k;
            String decodedCommunityID = "";

            for (int i = 0; i < Integer.valueOf(signDigits); i++) {
                c1 = communityIDStr.substring(i,i + 1);
                // Each letter becomes its one-based position in the table as a decimal string,
                // appended in order; a letter absent from the table contributes "0". The table has
                // nine letters, so each letter adds exactly one digit.
                k = String.valueOf("WKSITRMQO".indexOf(c1) + 1);
                decodedCommunityID = decodedCommunityID + k;
                 Log.i("decodedCommunityID " + i, decodedCommunityID);
            }

            VLLClass.QR_communityID = decodedCommunityID;
            Log.i("QR_communityID ",VLLClass.QR_communityID);
        }

        Integer digitsInUserID;
        Integer digitsInExpiration;
        Integer digitsInVisitorID;
        String k = "";

        //first character is the pass type letter (one of "MRP")
        String restOfCodeSTRa = restOfCodeSTR.substring(0, 1);

        // The first character is looked up case-insensitively among three letters: position 0
        // selects the message pass type, positions 1 and 2 give "2" and "3", and an unknown letter
        // gives "0" (indexOf -1 plus one).
        k = String.valueOf("MRP".indexOf(restOfCodeSTRa.toUpperCase()));
        if (k.equals("0")) {
            VLLClass.QR_thisPassType = VLLClass.PASS_TYPE_MESSAGE_PASS;
        } else {
            VLLClass.QR_thisPassType = String.valueOf("MRP".indexOf(restOfCodeSTRa.toUpperCase()) + 1);
        }

        Log.i("VLLClass.QR_thisPassType", VLLClass.QR_thisPassType);

        //last character is the visitor type
        VLLClass.QR_visitorType = restOfCodeSTR.substring(restOfCodeSTR.length() - 1, restOfCodeSTR.length());
        // The visitor type is the single character just before the community block.
        Log.i("VLLClass.QR_visitorType", VLLClass.QR_visitorType);
        //remove the type letter and the visitor type
        Var_appCodeLetters = restOfCodeSTR.substring(1, restOfCodeSTR.length() - 1);
        // Layout once the type letter and visitor type are stripped: one digit for the pass ID
        // length, two digits for the expiration length, one digit for the visitor ID length, then
        // the expiration, user ID, pass ID and visitor ID. Example: the header 2083 means a
        // 2-digit pass ID, an 8-character expiration and a 3-digit visitor ID.
        digitsInUserID = Integer.valueOf(Var_appCodeLetters.substring(0, 1)); //number of digits in the pass ID

        Var_appCodeLetters = Var_appCodeLetters.substring(1, Var_appCodeLetters.length());
        digitsInExpiration = Integer.valueOf(Var_appCodeLetters.substring(0, 2));

        Var_appCodeLetters = Var_appCodeLetters.substring(2, Var_appCodeLetters.length());
        digitsInVisitorID = Integer.valueOf(Var_appCodeLetters.substring(0, 1));

        Var_appCodeLetters = Var_appCodeLetters.substring(1, Var_appCodeLetters.length());

        //visitor ID is at the right end
        String Var_appCodeVisitorID = Var_appCodeLetters.substring(Var_appCodeLetters.length() - digitsInVisitorID, Var_appCodeLetters.length());

        // The pieces are cut from the right by their length digits: with the example header, the
        // last 3 characters are the visitor ID and the 2 before them are the pass ID.
        Var_appCodeLetters = Var_appCodeLetters.substring(0, Var_appCodeLetters.length() - digitsInVisitorID);

        //pass ID comes right before the visitor ID
        String Var_appCodePassID = Var_appCodeLetters.substring(Var_appCodeLetters.length() - digitsInUserID, Var_appCodeLetters.length());

        //what remains is expiration followed by user ID
        Var_appCodeLetters = Var_appCodeLetters.substring(0, Var_appCodeLetters.length() - digitsInUserID);

        // Only these two pass types carry a user ID. Its length is not encoded, so it is whatever
        // follows the expiration section.
        if (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR) || VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)) {
            VLLClass.QR_userID = Var_appCodeLetters.substring(digitsInExpiration);
        } else {
            VLLClass.QR_userID = "0";
        }

        // The visiting user ID is published even if the checks below later fail.
        VLLClass.SelectmyvisitingUserID= VLLClass.QR_userID;

        //expiration date...
        restOfCodeSTR = Var_appCodeLetters.substring(0, digitsInExpiration);

        // restOfCodeSTR now holds the expiration section; if fewer characters remain than the
        // length digits promise, substring throws and the method returns false.
        if (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR) || VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)) {
            String decryptedDate = unscrambleDate(restOfCodeSTR, VLLClass.QR_thisPassType);
            String s1 = decryptedDate.substring(4, 6) + "/" +
                    decryptedDate.substring(6, 8) + "/" +
                    decryptedDate.substring(0, 4) + " 23:59";

            // unscrambleDate yields yyyyMMdd digits, reordered here to MM/dd/yyyy with 23:59 so
            // the pass stays valid until the end of its last day.
            VLLClass.QR_expiresOn = myVllMobile.formatStringToDaten(s1);
        } else {
            // Other pass types get getDateTime2() as their expiration, and their expiration
            // section is not decoded.
            VLLClass.QR_expiresOn = myVllMobile.getDateTime2();
        }

        // An empty section, possible when a length digit is 0, leaves the reset "0", which then
        // fails the positive-ID checks below.
        if (!Var_appCodePassID.equals("")) {
            VLLClass.QR_passID = String.valueOf(Var_appCodePassID);
        }

        if (!Var_appCodeVisitorID.equals("")) {
            VLLClass.QR_visitorID = String.valueOf(Var_appCodeVisitorID);
        }

        // User-ID pass types need a positive user ID, and the others need a positive pass ID; both
        // need a positive visitor ID. A non-numeric ID throws NumberFormatException and the method
        // returns false.
        if (VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR) || VLLClass.QR_thisPassType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)) {
            // check that user ID and visitor ID > 0 and the expiration has the expected length
            if (Integer.valueOf(VLLClass.QR_userID) > 0 && Integer.valueOf(VLLClass.QR_visitorID) > 0 && restOfCodeSTR.length() == digitsInExpiration) {
                success = true;
            }
        } else {
            // check that pass ID and visitor ID > 0 and the expiration has the expected length
            if (Integer.valueOf(VLLClass.QR_passID) > 0 && Integer.valueOf(VLLClass.QR_visitorID) > 0 && restOfCodeSTR.length() == digitsInExpiration) {
                success = true;
            }
        }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // Any section that is too short or any non-numeric length digit ends here with a false
            // result.
            return false;
        }
        return success;
    }


    //start code to read the QR code and do operation with this code...
    public void initQR() throws ParseException {

        // creo detector
        final BarcodeDetector detector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // Configuro la camara

        cameraSource = new CameraSource.Builder(getContext(), detector)
                .setRequestedPreviewSize(1600, 1024)
                .setAutoFocusEnabled(true)
                .build();
        // add listener
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            // initQR builds a detector for all barcode formats and a camera source with a
            // requested 1600x1024 preview and autofocus. It then ties the camera to the surface's
            // lifetime: the camera starts when the surface is created and stops when the surface
            // is destroyed. Without the camera permission the preview never starts, and no
            // permission request is made here.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // camera permission not granted
                    return;
                }
                try {
                    // start needs a surface holder that already exists, which is why it runs
                    // inside this callback rather than directly in initQR.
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
                // Stopping, rather than releasing, lets a new surface start the same source again;
                // release happens only in onDestroyView.
                cameraSource.stop();
            }
        });


        // Detections arrive on the detector's worker thread, not on the UI thread.
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Only the first barcode in a frame is used.
                if (barcodes.size() > 0) {
                    token = barcodes.valueAt(0).displayValue.toString();

                    // The same text seen in later frames is skipped until a different code is
                    // read. tokenanterior is never cleared, so acting on the same code again needs
                    // a new fragment instance.
                    if (!token.equals(tokenanterior)) {
                        tokenanterior = token;

                        //Update text view
                        mTextView.post(new Runnable() {
                            // The work moves to the UI thread through the text view, because views
                            // and fragment transactions must not be touched from the detector
                            // thread.
                            @Override
                            public void run() {
                                //Reproduce sonido al leer el codigo Qr
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                // Plays the default notification sound as feedback that a code was
                                // read.
                                Ringtone r = RingtoneManager.getRingtone(getContext(), notification);
                                r.play();

                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrate for 300 milliseconds
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // VibrationEffect exists only from API 26, so older devices
                                    // use the overload that takes milliseconds.
                                    v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    //deprecated in API 26
                                    v.vibrate(300);
                                }

                                //Mostrando QR leido en text view
                                mTextView.setText(token);

                                // The scanned text is passed on through this static field rather
                                // than through fragment arguments.
                                VLLClass.CodigoQR = token;

                                // Replacing this fragment destroys its view, which runs
                                // onDestroyView and releases the camera.
                                replaceFragment(VisitorsFragment.class.getName(), "VisitorsFragment");
                            }
                        });
                        Log.i("QR", token);
                    }

                }
            }
        });

    }

    /**
     * Undoes a fixed character shuffle on the first 8 characters, then maps each character to its
     * position in a 10-letter table chosen by pass type, one digit per character. Input shorter
     * than 8 characters throws, a character missing from the table adds "-1", and any other pass
     * type returns an empty string.
     */
    public String unscrambleDate(String scrambledDate, String visitorType) {
        String unscrambled = "";
        String swapped;

        String t;
        String k;

        // The output takes input positions 0, 3, 4, 7, 5, 6, 1 and 2 in that order, so it is
        // always 8 characters and anything after the eighth input character is ignored.
        swapped = scrambledDate.substring(0, 1) +
                scrambledDate.substring(3, 5) +
                scrambledDate.substring(7, 8) +
                scrambledDate.substring(5, 7) +
                scrambledDate.substring(1, 3);

        if (visitorType.equals(VLLClass.PASS_TYPE_PERMANENT_VISITOR)) {
            for (int i = 0; i < 8; i++) {
                // For i equal to 7, substring(i) takes the rest of the string, which is one
                // character because swapped has exactly 8.
                if (i == 7) {
                    t = swapped.substring(i);
                    k = String.valueOf("UQKWNAMTLD".indexOf(t));
                    unscrambled = unscrambled + k;
                } else {
                    t = swapped.substring(i, i + 1);
                    k = String.valueOf("UQKWNAMTLD".indexOf(t));
                    unscrambled = unscrambled + k;
                }
            }
        } else if (visitorType.equals(VLLClass.PASS_TYPE_REGULAR_VISITOR)) {
            for (int i = 0; i < 8; i++) {
                if (i == 7) {
                    t = swapped.substring(i);
                    k = String.valueOf("NDMSJREUTK".indexOf(t));
                    unscrambled = unscrambled + k;
                } else {
                    t = swapped.substring(i, i + 1);
                    k = String.valueOf("NDMSJREUTK".indexOf(t));
                    unscrambled = unscrambled + k;
                }
            }
        }


        return unscrambled;
    }

    /**
     * Shows a cancelable dialog with the given text: green with the visitor's name, unit, vehicle
     * and plate from the QR_ fields when res is true, and red with that section hidden otherwise.
     * It must run on the UI thread with the fragment attached, because it inflates through
     * getActivity().
     */
    public void showWarning(Boolean res, String warn) {

        // Use the Builder class for convenient dialog construction
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated without a parent because the dialog supplies its own window.
        final View v = factory.inflate(R.layout.dialogpass, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(true);
        TextView txt_label = v.findViewById(R.id.txt_label);
        TextView txt_visitorname = v.findViewById(R.id.txt_visitorname);
        TextView txt_unitname = v.findViewById(R.id.txt_unitname);
        EditText edt_vehicle = (EditText) v.findViewById(R.id.edt_vehicle);
        EditText edt_license = (EditText) v.findViewById(R.id.edt_license);
        LinearLayout fondo = v.findViewById(R.id.fondo);
        LinearLayout lycontenido = v.findViewById(R.id.lycontenido);
        Button btnCancel = v.findViewById(R.id.btnCancel);

        txt_label.setText(warn);

        if (res) {
            fondo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
            lycontenido.setVisibility(View.VISIBLE);

            // These fields are read when the dialog is built, so callers fill them first through
            // getVisitorName.
            txt_visitorname.setText(VLLClass.QR_visitorName);
            txt_unitname.setText(VLLClass.QR_visitingUnit);
            edt_vehicle.setText(VLLClass.QR_lastVehicle);
            edt_license.setText(VLLClass.QR_plateVehicle);

        } else {
            fondo.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
            lycontenido.setVisibility(View.GONE);
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetches the visitor record for QR_visitorID and copies its attributes into QR_ and Select
     * fields, blocking until the response arrives. With check4pass it also loads the permissions
     * and sets _getVisitorName to whether none of the three error flags was raised. Without
     * check4pass, _getVisitorName is left as it was and returned unchanged.
     */
    public Boolean getVisitorName(Boolean check4pass) {
        try {
            // Emptying lpass discards the pass records collected by validateVisitorPass, so
            // callers read those before calling this.
            VLLClass.lpass.clear();
            String url = String.format("%sinterfaces/concierge_portal/getVisitors.asp?fromContractor=0&visitorID=%s",
                    VLLClass.PROJECT_URL, VLLClass.QR_visitorID);

            System.out.println("urlgetVisitorName: " + url);
            final Call<ResponseBody> call = Globals.restAPI.getActivities(url);
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        StringReader strReader;
                        strReader = new StringReader(response.body().string());
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(strReader);
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(inputSource);
                            Element element = doc.getDocumentElement();
                            // When several visitor elements come back, each one overwrites the
                            // fields and the last one wins; no elements leaves the earlier values
                            // in place.
                            NodeList nodes = element.getElementsByTagName("visitor");
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                String myName = node.getAttributes().getNamedItem("name").getNodeValue();
                                String myLastName = node.getAttributes().getNamedItem("lastName").getNodeValue();
                                String myUnit = node.getAttributes().getNamedItem("unit").getNodeValue();
                                String myLastVehicle = node.getAttributes().getNamedItem("vehicle1").getNodeValue();
                                String myVehicle3 = node.getAttributes().getNamedItem("vehicle3").getNodeValue();
                                String myLicense = node.getAttributes().getNamedItem("license").getNodeValue();
                                String myCompany = node.getAttributes().getNamedItem("company").getNodeValue();

                                VLLClass.SelectmyvisitorName = myName;
                                VLLClass.SelectmyvisitorLastName= myLastName;
                                VLLClass.SelectmyComplex= node.getAttributes().getNamedItem("complex").getNodeValue();

                                VLLClass.QR_visitorName = myName + " " + myLastName;
                                VLLClass.SelectmyvisitingUnit = myUnit;
                                VLLClass.QR_visitingUnit = myUnit;
                                VLLClass.SelectmyvisitingUnit = myUnit;
                                VLLClass.QR_lastVehicle = myLastVehicle;
                                VLLClass.QR_lastLicense = myLicense;
                                VLLClass.QR_plateVehicle = myVehicle3;
                                VLLClass.SelectmycompanyName = myCompany;
                                VLLClass.SelectmyvisitingCommunity = VLLClass.PROJECT_NAME;
                                VLLClass.SelectmyisContractor= "0";
                                // The unit ID comes from the decoded pass, not from the response.
                                VLLClass.SelectmyvisitingUnitID= VLLClass.QR_unitID;
                            }

                            // The flags are cleared only when parsing gets this far;
                            // loadVisitorsPermissions then raises them as needed.
                            VLLClass.blnUntilHasPassed = false;
                            VLLClass.blnNotValidYet = false;
                            VLLClass.blnAccessDenied = false;

                            if (check4pass) {
                                // This call also blocks, so the flags are final when they are
                                // tested on the next line.
                                loadVisitorsPermissions(true);
                                if (VLLClass.blnAccessDenied || VLLClass.blnNotValidYet || VLLClass.blnUntilHasPassed) { // pass permission have one of these errors
                                    VLLClass._getVisitorName = false;
                                } else {
                                    VLLClass._getVisitorName = true;
                                }
                            }
                        } catch (SAXException | IOException e) {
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
            callback.onResponse(call, call.execute());
        } catch (Exception ex) {
            // Errors surface here as exceptions from execute, including network errors, since the
            // callback is called directly and its onFailure is not reached.
            ex.printStackTrace();
        }

        return VLLClass._getVisitorName;
    }

// listing access permissions...

        public Boolean loadVisitorsPermissions(Boolean check1st) {
        // Fetches the permissions for QR_visitorID and QR_unitID synchronously. With check1st it
        // sets the denied, expired, not-valid-yet and until-passed flags from each permission in
        // turn, so the last permission decides. Without check1st it computes
        // selectedVisitorMaxDate, and access type 2 sets the returned _loadVisitorsPermissions to
        // false, the only place in this method that writes it.
        try {

            String url = String.format("%sinterfaces/concierge_portal/getVisitorsPermissions.asp?visitorID=%s&unitID=%s", VLLClass.PROJECT_URL, VLLClass.QR_visitorID, VLLClass.QR_unitID);

            System.out.println("urlgetVisitorsPermissions: " + url);
            final Call<ResponseBody> call = Globals.restAPI.getActivities(url);
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        StringReader strReader;
                        strReader = new StringReader(response.body().string());
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(strReader);
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(inputSource);
                            Element element = doc.getDocumentElement();
                            NodeList nodes = element.getElementsByTagName("permission");

                            for (int i = 0; i < nodes.getLength(); i++) {
                                Node node = nodes.item(i);
                                // A missing or non-numeric attribute throws and abandons the
                                // remaining permissions, leaving the flags as far as they got.
                                int accessType = Integer.valueOf(node.getAttributes().getNamedItem("accessType").getNodeValue());
                                Date from = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("from").getNodeValue());
                                Date to = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("to").getNodeValue());
                                Date accessUntil = myVllMobile.getDateFromXMLData(node.getAttributes().getNamedItem("accessUntil").getNodeValue());
                                int recurrence = Integer.valueOf(node.getAttributes().getNamedItem("recurrence").getNodeValue());
                                String cto = node.getAttributes().getNamedItem("to").getNodeValue().trim();

                                // An until time of exactly midnight is taken as a whole day: 00:00
                                // becomes 23:59 of the same date, so access still works on the
                                // evening of the last date.
                                if (accessUntil.getHours() == 0 && accessUntil.getMinutes() == 0) {
                                    accessUntil = myVllMobile.sumarRestarHoras(accessUntil, 23);
                                    accessUntil = myVllMobile.sumarRestarMinutos(accessUntil, 59);
                                }
                                if (check1st) {
                                    // Reset for each permission, so only the last one's result
                                    // survives; blnNotValidYet is not reset when the permission is
                                    // a denied one.
                                    VLLClass.blnAccessDenied = false;
                                    VLLClass.blnPassExpired = false;

                                    if (accessType == VLLClass.ACCESS_TYPE_DENIED) {
                                        VLLClass.blnAccessDenied = true;
                                    } else {
                                        // Not valid yet when DiferenciaHoras between now and the
                                        // start date exceeds 6.
                                        VLLClass.blnNotValidYet = (myVllMobile.DiferenciaHoras(myVllMobile.getDate(), from) > 6);
                                        Boolean passExpired = accessUntil.before(myVllMobile.getDate());
                                        // Access type 0 counts as expired whatever the dates say.
                                        if (accessType == 0 || passExpired) {
                                            passExpired = true;
                                        } else {
                                            passExpired = false;
                                        }
                                        VLLClass.blnPassExpired = passExpired;
                                        VLLClass.blnUntilHasPassed = passExpired;
                                    }
                                }
                                if (!check1st) {
                                    switch (accessType) {
                                        case 2:
                                            String s1 = myVllMobile.consultaresource("686").toUpperCase();
                                            VLLClass._loadVisitorsPermissions = false;
                                            break;
                                        case 1:

                                            String s3 = myVllMobile.consultaresource("1988").toUpperCase();
                                            // Year 1900 stands for an empty date, so with no "to"
                                            // date the max date is left alone.
                                            if (to.getYear() + 1900 == 1900) {
                                                s3 = myVllMobile.consultaresource("3514").toUpperCase();
                                            } else {
                                                // Year 5000 marks no expiration and gives a max date
                                                // one year after the start date; any other real year
                                                // uses the until date itself.
                                                if (accessUntil.getYear() + 1900 > 1900 && !String.valueOf(accessUntil.getYear() + 1900).equals("5000")) {
                                                    VLLClass.selectedVisitorMaxDate = accessUntil;
                                                } else if (accessUntil.getYear() + 1900 == 5000) {//no expiration
                                                    VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(from, 1);
                                                }
                                            }
                                            break;
                                        case 3:
                                            // Type 3 applies only while the until date has not
                                            // passed or is empty; here no expiration maps to one
                                            // year from now.
                                            if (!accessUntil.before(myVllMobile.getDate()) || accessUntil.getYear() + 1900 <= 1900) { //date is valid
                                                String s2 = myVllMobile.consultaresource("2065").toUpperCase();

                                                if (accessUntil.getYear() + 1900 > 1900 && !String.valueOf(accessUntil.getYear() + 1900).equals("5000")) {
                                                    VLLClass.selectedVisitorMaxDate = accessUntil;
                                                } else if (accessUntil.getYear() + 1900 == 5000) {//no expiration
                                                    VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1);
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                            // Caps the max date at one year from now, e.g. a max date two years
                            // out becomes now plus one year. selectedVisitorMaxDate must already
                            // be non-null, because after() is called on it even when no permission
                            // set it.
                            if (VLLClass.selectedVisitorMaxDate.after(myVllMobile.sumarRestarAno(myVllMobile.getDate(), 1))) {
                                VLLClass.selectedVisitorMaxDate = myVllMobile.getDate();
                                VLLClass.selectedVisitorMaxDate = myVllMobile.sumarRestarAno(VLLClass.selectedVisitorMaxDate, 1);
                            }
                        } catch (SAXException | IOException e) {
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
            callback.onResponse(call, call.execute());
        } catch (Exception ex) {
            // Any failure leaves the flags and the max date as far as processing got.
            ex.printStackTrace();
        }
        return VLLClass._loadVisitorsPermissions;

    }
}
