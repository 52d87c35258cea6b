/*
 * Builds the home dashboard from menu data kept in static fields of VLLClass and routes taps on
 * its buttons to other screens. onCreateView picks a layout from VLLClass.dashboard and scans
 * lmenu2 for special targets. For dashboards "0" and "1" it also fills the battery and inbox
 * panel. It then shows only as many button rows as lmenu needs, and downloads the background and
 * each button icon from PROJECT_URL. Each of up to twelve slots keeps its entry's Type, Caption
 * and Target in TextViews, which a tap reads back before calling Accion. Accion then opens a
 * browser page or external link, or swaps in another fragment through replaceFragment.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.entities.mainDirectoryFavority;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nearly everything shown depends on static VLLClass fields, which must already hold the menus,
 * style, colours and user data when the view is created. The fragment reads them, and writes back
 * a few of its own, such as ModuloActivo, NivelMenu, Titulo, Target and some background settings,
 * which then stay visible to any other code that reads VLLClass.
 */
public class DashboardFragment2 extends Fragment {
    static int numBotones = 5;
    /**
     * Helper instance from the util package. onCreateView gives it the hosting activity first,
     * then calls cargaSettings and consultaresource on it. The logoff dialog later calls
     * steptoactivity on it.
     */
    private VLLClass myVLLClass = new VLLClass();// GLOBALS Y Métodos
    public String categoryID;
    CardView cardview;
    ListView lv;
    ListView lvMessageBoarding;
    LinearLayout fila1;
    LinearLayout fila2;
    LinearLayout fila3;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout linea1;
    LinearLayout linea2;
    LinearLayout linea3;
    LinearLayout linea4;
    LinearLayout linea5;
    LinearLayout linea6;
    /**
     * Slot captions: textViewN holds the uppercased Caption of lmenu entry N-1, and a tap on
     * imageButtonN copies that text into VLLClass.Titulo.
     */
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView textView7;
    TextView textView8;
    TextView textView9;
    TextView textView10;
    TextView textView11;
    TextView textView12;
    /**
     * Slot targets: clickN holds the Target of lmenu entry N-1. The tap listener reads this text
     * back and passes it to Accion, so the TextView is where the target is kept between building
     * the view and the tap.
     */
    TextView click1;
    TextView click2;
    TextView click3;
    TextView click4;
    TextView click5;
    TextView click6;
    TextView click7;
    TextView click8;
    TextView click9;
    TextView click10;
    TextView click11;
    TextView click12;
    /**
     * Slot menu levels: nmenuN holds the Type of lmenu entry N-1, which a tap copies into
     * VLLClass.NivelMenu before Accion runs. Accion branches on that value: "1" and "3" open the
     * browser, "4" opens the target externally, and anything else is taken as a feature name.
     */
    TextView nmenu1;
    TextView nmenu2;
    TextView nmenu3;
    TextView nmenu4;
    TextView nmenu5;
    TextView nmenu6;
    TextView nmenu7;
    TextView nmenu8;
    TextView nmenu9;
    TextView nmenu10;
    TextView nmenu11;
    TextView nmenu12;
    TextView txtname;
    TextView txtunit;
    LinearLayout lydashboard;
    LinearLayout lymessage;
    LinearLayout lypackage;
    LinearLayout lyreservation;
    TextView txtMessage;
    TextView txtResservation;
    TextView txtPackages;
    TextView txtHome;
    ImageView imgResservation;
    ImageView imgPackages;
    ImageView imgHome;
    ImageView imgMessage;
    ImageView imgm, imgp, imgr;
    /**
     * Flags set to "1" when the lmenu2 scan finds a messaging entry, a packages entry, or an
     * activities or reservations.aspx entry. They start at "0", and the scan only ever sets them,
     * never resets them.
     */
    String ismessage = "0";
    String ispackages = "0";
    String isreservation = "0";
    /**
     * Icon names for those same entries, each holding the part of the entry's Icon value after its
     * first space. urliconmessage is used to build the inbox button image URL.
     */
    String urliconmessage = "";
    String urliconpackages = "";
    String urliconreservation = "";
    String totalmessage = "";
    String totalpackages = "";
    String totalreservation = "";
    String type = "0";
    /**
     * Per-slot wrappers, looked up only for styles "0" and "1". All twelve are hidden after the
     * row logic, and the slot loop then shows one for each lmenu entry it fills.
     */
    LinearLayout L1;
    LinearLayout L2;
    LinearLayout L3;
    LinearLayout L4;
    LinearLayout L5;
    LinearLayout L6;
    LinearLayout L7;
    LinearLayout L8;
    LinearLayout L9;
    LinearLayout L10;
    LinearLayout L11;
    LinearLayout L12;
    Button btn_packages;
    TextView txtcoment;
    TextView txtbattery;
    LinearLayout lybattery;
    /**
     * Halves of the battery and inbox panel. L1L follows viewbatteryLevel and L1R follows
     * viewinbox, and each is set INVISIBLE rather than GONE when its feature is off.
     */
    LinearLayout L1L;
    LinearLayout L1R;
    View view;
    TextView txtfont;
    ///////Notificacion
    private com.torleza.mg.torleza.notifications.NotificationHandler notificationHandler;
    private ProgressDialog dialog;
    private Handler handler;
    /**
     * Root container found by R.id.container; the downloaded dashboard background is set on it.
     */
    private CoordinatorLayout mConstraintLayout;
    /**
     * Overlay layout whose visibility follows velo2Dashboard, shown for any value except "0".
     */
    private ConstraintLayout velo;
    /**
     * Inbox count badge and its text, looked up only for styles "0" and "1".
     */
    LinearLayout lyCount;
    TextView txtCount;
    /**
     * Returns false for every view, which tells SimpleAdapter to apply its own default binding for
     * that view.
     */
    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            return false;
        }
    };

    /**
     * Builds and returns the whole dashboard in one pass: layout choice, special-target scan,
     * panel and row visibility, background, then the twelve slots and their tap listeners. Every
     * image is fetched by opening a URL connection and decoding the stream in place. An
     * IOException is printed, and that view keeps whatever background its layout gives it. lmenu,
     * lmenu2, dashboard and PROJECT_URL in VLLClass must be populated before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // miact is set first, so the helper already has the activity when cargaSettings and
        // consultaresource are called on it further down.
        myVLLClass.miact = getActivity();
        // Styles "0" and "1" inflate the same layout, and the rest of the method treats them
        // identically. Style "2" inflates dashboard2_fragment, whose row thresholds below go in
        // steps of two instead of three.
        switch (VLLClass.dashboard) {
            case "0":
                view = inflater.inflate(R.layout.dashboard1_fragment, container, false);
                break;
            case "1":
                view = inflater.inflate(R.layout.dashboard1_fragment, container, false);
                break;

            // Case "2" has no break and falls into default, which only breaks, so the result is
            // the same as with a break.
            case "2":
                view = inflater.inflate(R.layout.dashboard2_fragment, container, false);

            default:
                break;
        }

        lvMessageBoarding = view.findViewById(R.id.lvmessageBoarding);

        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);
        textView3 = view.findViewById(R.id.textView3);
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        textView6 = view.findViewById(R.id.textView6);
        textView7 = view.findViewById(R.id.textView7);
        textView8 = view.findViewById(R.id.textView8);
        textView9 = view.findViewById(R.id.textView9);
        textView10 = view.findViewById(R.id.textView10);
        textView11 = view.findViewById(R.id.textView11);
        textView12 = view.findViewById(R.id.textView12);

        click1 = view.findViewById(R.id.click1);
        click2 = view.findViewById(R.id.click2);
        click3 = view.findViewById(R.id.click3);
        click4 = view.findViewById(R.id.click4);
        click5 = view.findViewById(R.id.click5);
        click6 = view.findViewById(R.id.click6);
        click7 = view.findViewById(R.id.click7);
        click8 = view.findViewById(R.id.click8);
        click9 = view.findViewById(R.id.click9);
        click10 = view.findViewById(R.id.click10);
        click11 = view.findViewById(R.id.click11);
        click12 = view.findViewById(R.id.click12);

        nmenu1 = view.findViewById(R.id.nmenu1);
        nmenu2 = view.findViewById(R.id.nmenu2);
        nmenu3 = view.findViewById(R.id.nmenu3);
        nmenu4 = view.findViewById(R.id.nmenu4);
        nmenu5 = view.findViewById(R.id.nmenu5);
        nmenu6 = view.findViewById(R.id.nmenu6);
        nmenu7 = view.findViewById(R.id.nmenu7);
        nmenu8 = view.findViewById(R.id.nmenu8);
        nmenu9 = view.findViewById(R.id.nmenu9);
        nmenu10 = view.findViewById(R.id.nmenu10);
        nmenu11 = view.findViewById(R.id.nmenu11);
        nmenu12 = view.findViewById(R.id.nmenu12);

        txtname = view.findViewById(R.id.txtname);
        txtunit = view.findViewById(R.id.txtunit);
        // Marks this module as the active one in shared static state before any slot is filled.
        VLLClass.ModuloActivo = "DashboardFragment";
        ImageButton imgbtn1 = view.findViewById(R.id.imageButton1);
        ImageButton imgbtn2 = view.findViewById(R.id.imageButton2);
        ImageButton imgbtn3 = view.findViewById(R.id.imageButton3);
        ImageButton imgbtn4 = view.findViewById(R.id.imageButton4);
        ImageButton imgbtn5 = view.findViewById(R.id.imageButton5);
        ImageButton imgbtn6 = view.findViewById(R.id.imageButton6);
        ImageButton imgbtn7 = view.findViewById(R.id.imageButton7);
        ImageButton imgbtn8 = view.findViewById(R.id.imageButton8);
        ImageButton imgbtn9 = view.findViewById(R.id.imageButton9);
        ImageButton imgbtn10 = view.findViewById(R.id.imageButton10);
        ImageButton imgbtn11 = view.findViewById(R.id.imageButton11);
        ImageButton imgbtn12 = view.findViewById(R.id.imageButton12);
        ImageView imgM = view.findViewById(R.id.imageButton31);

        // All twelve buttons start hidden. The slot loop at the end shows one per lmenu entry, so
        // with five entries only imageButton1 to imageButton5 become visible.
        imgbtn1.setVisibility(View.GONE);
        imgbtn2.setVisibility(View.GONE);
        imgbtn3.setVisibility(View.GONE);
        imgbtn4.setVisibility(View.GONE);
        imgbtn5.setVisibility(View.GONE);
        imgbtn6.setVisibility(View.GONE);
        imgbtn7.setVisibility(View.GONE);
        imgbtn8.setVisibility(View.GONE);
        imgbtn9.setVisibility(View.GONE);
        imgbtn10.setVisibility(View.GONE);
        imgbtn11.setVisibility(View.GONE);
        imgbtn12.setVisibility(View.GONE);

        // Scans the secondary menu lmenu2, whose entries are maps read by the Target and Icon
        // keys. Every entry needs a non-null Target, since equals is called on it. A later entry
        // with the same target overwrites the icon name kept from an earlier one.
        for (int i = 0; i < VLLClass.lmenu2.size(); i++) {
            String Target = VLLClass.lmenu2.get(i).get("Target");

            // URL Document
            if (Target.equals("documents")) {
                VLLClass.IconDocuments = VLLClass.lmenu2.get(i).get("Icon");
                // Keeps only what follows the first space. For "fal fa-home" the space is at index
                // 3, so substring(4) gives "fa-home". With no space, indexOf returns -1 and
                // substring(0) keeps the whole value.
                VLLClass.IconDocuments = VLLClass.IconDocuments.substring(VLLClass.IconDocuments.indexOf(" ") + 1); //Extrae el icono
            }

            // The three feature targets are tested in an else chain, so one entry sets at most one
            // flag. The documents check above is a separate if and does not stop this chain.
            if (Target.equals("messaging")) {
                ismessage = "1";
                urliconmessage = VLLClass.lmenu2.get(i).get("Icon");
                urliconmessage = urliconmessage.substring(urliconmessage.indexOf(" ") + 1); //Extrae el icono
            } else {
                if (Target.equals("packages")) {
                    ispackages = "1";
                    urliconpackages = VLLClass.lmenu2.get(i).get("Icon");
                    urliconpackages = urliconpackages.substring(urliconpackages.indexOf(" ") + 1); //Extrae el icono
                } else {
                    // Both activities and reservations.aspx count as the reservation feature and
                    // share one flag and one icon name.
                    if (Target.equals("activities") || Target.equals("reservations.aspx")) {
                        isreservation = "1";
                        urliconreservation = VLLClass.lmenu2.get(i).get("Icon");
                        urliconreservation = urliconreservation.substring(urliconreservation.indexOf(" ") + 1); //Extrae el icono
                    }
                }
            }
        }

        lydashboard = view.findViewById(R.id.lydashboard);
        lymessage = view.findViewById(R.id.lymessage);
        lypackage = view.findViewById(R.id.lypackage);
        lyreservation = view.findViewById(R.id.lyreservation);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtResservation = view.findViewById(R.id.txtResservation);
        txtPackages = view.findViewById(R.id.txtPackages);
        txtHome = view.findViewById(R.id.txtHome);
        notificationHandler = new com.torleza.mg.torleza.notifications.NotificationHandler(getContext());
        // Runs before the battery panel below reads its resource strings through the same helper.
        myVLLClass.cargaSettings();

        imgResservation = view.findViewById(R.id.imgResservation);
        imgPackages = view.findViewById(R.id.imgPackages);
        imgHome = view.findViewById(R.id.imgHome);
        imgMessage = view.findViewById(R.id.imgMessage);
        imgm = new ImageView(getContext());
        imgp = new ImageView(getContext());
        imgr = new ImageView(getContext());

        String url;
        InputStream inputStream;

        // Second pass on the style. It looks up the views that only that style uses and sets their
        // visibility. Styles "0" and "1" run identical code here.
        switch (VLLClass.dashboard) {
            case "0":
                cardview = view.findViewById(R.id.cardview);
                lybattery = view.findViewById(R.id.lybattery);
                L1L = view.findViewById(R.id.L1L);
                L1R = view.findViewById(R.id.L1R);
                txtbattery = view.findViewById(R.id.txtbattery);
                txtcoment = view.findViewById(R.id.txtcoment);
                txtfont = view.findViewById(R.id.txtfont);
                txtCount = view.findViewById(R.id.txtCount);
                lyCount = view.findViewById(R.id.lyCount);

                // The stored value is a hex colour without its leading #, so "1A2B3C" becomes
                // "#1A2B3C". Color.parseColor throws IllegalArgumentException for text it cannot
                // parse, and nothing here catches that.
                cardview.setCardBackgroundColor(Color.parseColor("#" + VLLClass.vail_HEX_Color));
                // The fila ids map to the linea fields. linea1 to linea4 are the three-slot button
                // rows that the size checks below hide.
                linea1 = view.findViewById(R.id.fila1);
                linea2 = view.findViewById(R.id.fila2);
                linea3 = view.findViewById(R.id.fila3);
                linea4 = view.findViewById(R.id.fila4);

                L1 = view.findViewById(R.id.L1);
                L2 = view.findViewById(R.id.L2);
                L3 = view.findViewById(R.id.L3);
                L4 = view.findViewById(R.id.L4);
                L5 = view.findViewById(R.id.L5);
                L6 = view.findViewById(R.id.L6);
                L7 = view.findViewById(R.id.L7);
                L8 = view.findViewById(R.id.L8);
                L9 = view.findViewById(R.id.L9);
                L10 = view.findViewById(R.id.L10);
                L11 = view.findViewById(R.id.L11);
                L12 = view.findViewById(R.id.L12);

                // Loads the envelope icon into imageButton31 as a default; if viewinbox is on, it
                // is replaced below by the icon named in the messaging entry. Button icon URLs are
                // PROJECT_URL, then mobile/graphics/buttons_80x80/, then the file name with the
                // literal query flag=now() appended.
                url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-envelope.png?flag=now()");
                try {
                    inputStream = new URL(url).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                    imgM.setBackgroundDrawable(myMapeo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                    // The whole panel shows when either feature is on. The non-short-circuit |
                    // evaluates both booleans but gives the same result as || here.
                    if (VLLClass.viewbatteryLevel | VLLClass.viewinbox) {
                    lybattery.setVisibility(View.VISIBLE);
                }else{
                    lybattery.setVisibility(View.GONE);
                }
            
                if (VLLClass.viewbatteryLevel) {

                        // Resource 4553 is the battery caption when it is non-empty; otherwise the
                        // fixed English caption is used. consultaresource is called twice, once to
                        // test the value and once to set it.
                        if(myVLLClass.consultaresource("4553").length() > 0){
                        txtbattery.setText(myVLLClass.consultaresource("4553"));
                    }else{
                        txtbattery.setText("Door Lock Battery");
                    }
                    // batteryLevel must be empty or numeric. Empty means unknown and shows the
                    // slashed battery in gray. A number is parsed again for each comparison. A
                    // value that does not parse makes Double.valueOf throw NumberFormatException.
                    if(VLLClass.batteryLevel.length() == 0){
                        txtcoment.setText(myVLLClass.consultaresource("2394"));
                        txtfont.setText(R.string.battery_slash);
                        txtfont.setTextColor(Color.GRAY);
                    } else {
                        // Level codes map to icons: 0 gives a full green battery, 1 a half yellow
                        // one, 2 a quarter red one, and any other number, such as 3 or 0.5, falls
                        // to the gray slashed battery.
                        if (Double.valueOf(VLLClass.batteryLevel) == 0) {
                            txtcoment.setText(myVLLClass.consultaresource("4537"));
                            txtfont.setText(R.string.battery_full);
                            txtfont.setTextColor(Color.GREEN);
                        } else if (Double.valueOf(VLLClass.batteryLevel) == 1){
                            txtcoment.setText(myVLLClass.consultaresource("4538"));
                            txtfont.setText(R.string.battery_half);
                            txtfont.setTextColor(Color.YELLOW);
                        } else if (Double.valueOf(VLLClass.batteryLevel) == 2){
                            txtcoment.setText(myVLLClass.consultaresource("4539"));
                            txtfont.setText(R.string.battery_quarter);
                            txtfont.setTextColor(Color.RED);
                        }else{
                            txtcoment.setText(myVLLClass.consultaresource("2394"));
                            txtfont.setText(R.string.battery_slash);
                            txtfont.setTextColor(Color.GRAY);
                        }
                    }
                    // INVISIBLE hides the battery half but still reserves its space in the layout,
                    // unlike GONE.
                    L1L.setVisibility(View.VISIBLE);
                }else{
                    L1L.setVisibility(View.INVISIBLE);
                }

                    // The count text is always set, but its badge shows only when TotMsj is above
                    // zero, so a count of 0 is never visible. TotMsj must be non-null, because
                    // toString is called on it.
                    if (VLLClass.viewinbox) {
                        if (VLLClass.TotMsj > 0){
                            lyCount.setVisibility(View.VISIBLE);
                        }else{
                            lyCount.setVisibility(View.GONE);
                        }
                        txtCount.setText(VLLClass.TotMsj.toString());

                    try {
                        // Swaps the default envelope for the icon named by the messaging entry of
                        // lmenu2, using the same folder and query as the other buttons.
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, urliconmessage + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgM.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                        // Message
                        L1R.setVisibility(View.VISIBLE);
                        // Tapping the inbox image opens the messages screen under the tag
                        // Messages, reusing a fragment already registered with that tag if one
                        // exists.
                        imgM.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replaceFragment(MessageFragment.class.getName(), "Messages");
                            }
                        });
                    }else{
                        L1R.setVisibility(View.INVISIBLE);
                    }

                // Si el tamaño del menu es igual a 0 mostramos el Home
                    if (VLLClass.lmenu.size() == 0) {

                    // With an empty lmenu, the button grid and every row are hidden and the
                    // welcome panel takes their place. The size chain after this block applies the
                    // same settings again for size 0.
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);

                    linea1.setVisibility(View.GONE);
                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);

                    lymessage.setVisibility(View.GONE);
                    lyreservation.setVisibility(View.GONE);
                    lypackage.setVisibility(View.GONE);

                    // These listeners are attached to views that were just set GONE. A GONE view
                    // takes no taps, so they only matter if something shows those views again.
                    lymessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(MessageFragment.class.getName(), "Messages");
                        }
                    });
                    lypackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(PackagesFragment.class.getName(), "Packages");
                        }
                    });
                    // The reservation listener has an empty body, so a tap on it does nothing.
                    lyreservation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    lydashboard.setVisibility(View.VISIBLE);
                    txtHome.setText("Welcome " + VLLClass.UserNameUserID + "!");

                    try {
                        // Downloads the home icon for the welcome panel into imgHome; on failure
                        // imgHome keeps its layout background.
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-home.png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgHome.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Shows only as many three-slot rows as lmenu needs: 1 to 3 entries keep fila1, 4
                // to 6 keep two rows, 7 to 9 keep three, and 10 to 12 keep all four. For example,
                // 5 entries reach the size check for 6, which hides fila3 and fila4. Any non-empty
                // size hides the welcome panel. Above 12 no branch matches, so no row is hidden
                // and lydashboard keeps its layout visibility.
                if (VLLClass.lmenu.size() == 0) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);

                    linea1.setVisibility(View.GONE);
                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);

                    lymessage.setVisibility(View.GONE);
                    lyreservation.setVisibility(View.GONE);
                    lypackage.setVisibility(View.GONE);

                    lymessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(MessageFragment.class.getName(), "Messages");
                        }
                    });
                    lypackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(PackagesFragment.class.getName(), "Packages");
                        }
                    });
                    lyreservation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    lydashboard.setVisibility(View.VISIBLE);
                    txtHome.setText("Welcome " + VLLClass.UserNameUserID + "!");

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-home.png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgHome.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (VLLClass.lmenu.size() <= 3) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);

                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 6) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);

                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 9) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 12) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);
                }

                // Every slot wrapper starts hidden. The slot loop then shows L1 to Ln for the n
                // entries it fills, so the visible wrappers match the rows left visible above.
                L1.setVisibility(View.GONE);
                L2.setVisibility(View.GONE);
                L3.setVisibility(View.GONE);
                L4.setVisibility(View.GONE);
                L5.setVisibility(View.GONE);
                L6.setVisibility(View.GONE);
                L7.setVisibility(View.GONE);
                L8.setVisibility(View.GONE);
                L9.setVisibility(View.GONE);
                L10.setVisibility(View.GONE);
                L11.setVisibility(View.GONE);
                L12.setVisibility(View.GONE);

                break;
            // Same steps as case "0" on the same layout: look up the panel views, colour the card,
            // load the envelope icon, then set the battery, inbox and row visibility.
            case "1":
                cardview = view.findViewById(R.id.cardview);
                lybattery = view.findViewById(R.id.lybattery);
                L1L = view.findViewById(R.id.L1L);
                L1R = view.findViewById(R.id.L1R);
                txtbattery = view.findViewById(R.id.txtbattery);
                txtcoment = view.findViewById(R.id.txtcoment);
                txtfont = view.findViewById(R.id.txtfont);
                txtCount = view.findViewById(R.id.txtCount);
                lyCount = view.findViewById(R.id.lyCount);

                cardview.setCardBackgroundColor(Color.parseColor("#" + VLLClass.vail_HEX_Color));
                linea1 = view.findViewById(R.id.fila1);
                linea2 = view.findViewById(R.id.fila2);
                linea3 = view.findViewById(R.id.fila3);
                linea4 = view.findViewById(R.id.fila4);

                L1 = view.findViewById(R.id.L1);
                L2 = view.findViewById(R.id.L2);
                L3 = view.findViewById(R.id.L3);
                L4 = view.findViewById(R.id.L4);
                L5 = view.findViewById(R.id.L5);
                L6 = view.findViewById(R.id.L6);
                L7 = view.findViewById(R.id.L7);
                L8 = view.findViewById(R.id.L8);
                L9 = view.findViewById(R.id.L9);
                L10 = view.findViewById(R.id.L10);
                L11 = view.findViewById(R.id.L11);
                L12 = view.findViewById(R.id.L12);

                url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-envelope.png?flag=now()");
                try {
                    inputStream = new URL(url).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                    imgM.setBackgroundDrawable(myMapeo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // As in case "0", the panel shows when either the battery or the inbox feature is
                // on.
                if (VLLClass.viewbatteryLevel | VLLClass.viewinbox) {
                    lybattery.setVisibility(View.VISIBLE);
                }else{
                    lybattery.setVisibility(View.GONE);
                }

                if (VLLClass.viewbatteryLevel) {

                    if(myVLLClass.consultaresource("4553").length() > 0){
                        txtbattery.setText(myVLLClass.consultaresource("4553"));
                    }else{
                        txtbattery.setText("Door Lock Battery");
                    }
                    // Same level mapping as case "0". Empty, or any number other than 0, 1 or 2,
                    // gives the gray slashed battery, and non-numeric text throws.
                    if(VLLClass.batteryLevel.length() == 0){
                        txtcoment.setText(myVLLClass.consultaresource("2394"));
                        txtfont.setText(R.string.battery_slash);
                        txtfont.setTextColor(Color.GRAY);
                    } else {
                        if (Double.valueOf(VLLClass.batteryLevel) == 0) {
                            txtcoment.setText(myVLLClass.consultaresource("4537"));
                            txtfont.setText(R.string.battery_full);
                            txtfont.setTextColor(Color.GREEN);
                        } else if (Double.valueOf(VLLClass.batteryLevel) == 1){
                            txtcoment.setText(myVLLClass.consultaresource("4538"));
                            txtfont.setText(R.string.battery_half);
                            txtfont.setTextColor(Color.YELLOW);
                        } else if (Double.valueOf(VLLClass.batteryLevel) == 2){
                            txtcoment.setText(myVLLClass.consultaresource("4539"));
                            txtfont.setText(R.string.battery_quarter);
                            txtfont.setTextColor(Color.RED);
                        }else{
                            txtcoment.setText(myVLLClass.consultaresource("2394"));
                            txtfont.setText(R.string.battery_slash);
                            txtfont.setTextColor(Color.GRAY);
                        }
                    }
                    L1L.setVisibility(View.VISIBLE);
                }else{
                    L1L.setVisibility(View.INVISIBLE);
                }

                // Inbox half, as in case "0": badge only above zero, message icon swapped in, and
                // a tap opens Messages.
                if (VLLClass.viewinbox) {
                    if (VLLClass.TotMsj > 0){
                        lyCount.setVisibility(View.VISIBLE);
                    }else{
                        lyCount.setVisibility(View.GONE);
                    }
                    txtCount.setText(VLLClass.TotMsj.toString());

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, urliconmessage + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgM.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Message
                    L1R.setVisibility(View.VISIBLE);
                    imgM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(MessageFragment.class.getName(), "Messages");
                        }
                    });
                }else{
                    L1R.setVisibility(View.INVISIBLE);
                }

            // Si el tamaño del menu es igual a 0 mostramos el Home
            if (VLLClass.lmenu.size() == 0) {

                // Empty menu: hide the grid and rows and show the welcome panel with its home
                // icon, as in case "0".
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);

                linea1.setVisibility(View.GONE);
                linea2.setVisibility(View.GONE);
                linea3.setVisibility(View.GONE);
                linea4.setVisibility(View.GONE);

                lymessage.setVisibility(View.GONE);
                lyreservation.setVisibility(View.GONE);
                lypackage.setVisibility(View.GONE);

                lymessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceFragment(MessageFragment.class.getName(), "Messages");
                    }
                });
                lypackage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceFragment(PackagesFragment.class.getName(), "Packages");
                    }
                });
                lyreservation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                lydashboard.setVisibility(View.VISIBLE);
                txtHome.setText("Welcome " + VLLClass.UserNameUserID + "!");

                try {
                    url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-home.png?flag=now()");
                    inputStream = new URL(url).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                    imgHome.setBackgroundDrawable(myMapeo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

                // Row thresholds in steps of three, as in case "0". For example, 8 entries keep
                // fila1 to fila3 and hide fila4.
                if (VLLClass.lmenu.size() == 0) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);

                    linea1.setVisibility(View.GONE);
                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);

                    lymessage.setVisibility(View.GONE);
                    lyreservation.setVisibility(View.GONE);
                    lypackage.setVisibility(View.GONE);

                    lymessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(MessageFragment.class.getName(), "Messages");
                        }
                    });
                    lypackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(PackagesFragment.class.getName(), "Packages");
                        }
                    });
                    lyreservation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    lydashboard.setVisibility(View.VISIBLE);
                    txtHome.setText("Welcome " + VLLClass.UserNameUserID + "!");

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-home.png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgHome.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (VLLClass.lmenu.size() <= 3) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);

                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 6) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);

                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 9) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 12) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    lydashboard.setVisibility(View.GONE);
                }

                L1.setVisibility(View.GONE);
                L2.setVisibility(View.GONE);
                L3.setVisibility(View.GONE);
                L4.setVisibility(View.GONE);
                L5.setVisibility(View.GONE);
                L6.setVisibility(View.GONE);
                L7.setVisibility(View.GONE);
                L8.setVisibility(View.GONE);
                L9.setVisibility(View.GONE);
                L10.setVisibility(View.GONE);
                L11.setVisibility(View.GONE);
                L12.setVisibility(View.GONE);

                break;

            // Style "2" skips the card, the battery and inbox panel and the L wrappers. It only
            // looks up six row layouts, which the size checks below hide in steps of two.
            case "2":

                linea1 = view.findViewById(R.id.fila1);
                linea2 = view.findViewById(R.id.fila2);
                linea3 = view.findViewById(R.id.fila3);
                linea4 = view.findViewById(R.id.fila4);
                linea5 = view.findViewById(R.id.fila5);
                linea6 = view.findViewById(R.id.fila6);

                if (VLLClass.lmenu.size() == 0) {

                    // Unlike styles "0" and "1", the empty-menu branch here does not hide the
                    // rows. It hides layout1 and layout2, the three feature layouts, and shows the
                    // welcome panel.
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);

                    lymessage.setVisibility(View.GONE);
                    lyreservation.setVisibility(View.GONE);
                    lypackage.setVisibility(View.GONE);

                    lymessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(MessageFragment.class.getName(), "Messages");
                        }
                    });
                    lypackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            replaceFragment(PackagesFragment.class.getName(), "Packages");
                        }
                    });
                    lyreservation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    lydashboard.setVisibility(View.VISIBLE);
                    txtHome.setText("Welcome " + VLLClass.UserNameUserID + "!");

                    try {

                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-home.png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo = new BitmapDrawable(getResources(), bitmap);
                        imgHome.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                        // Runs the same Target checks as the scan at the start of the method,
                        // without the documents case, so the flags and icon names are set by the
                        // same rules.
                        for (int i = 0; i < VLLClass.lmenu2.size(); i++) {
                            String Target = VLLClass.lmenu2.get(i).get("Target");
                            if (Target.equals("messaging")) {
                                ismessage = "1";
                                urliconmessage = VLLClass.lmenu2.get(i).get("Icon");
                                urliconmessage = urliconmessage.substring(urliconmessage.indexOf(" ") + 1); //Extrae el icono
                            } else {
                                if (Target.equals("packages")) {
                                    ispackages = "1";
                                    urliconpackages = VLLClass.lmenu2.get(i).get("Icon");
                                    urliconpackages = urliconpackages.substring(urliconpackages.indexOf(" ") + 1); //Extrae el icono
                                } else {
                                    if (Target.equals("activities") || Target.equals("reservations.aspx")) {
                                        isreservation = "1";
                                        urliconreservation = VLLClass.lmenu2.get(i).get("Icon");
                                        urliconreservation = urliconreservation.substring(urliconreservation.indexOf(" ") + 1); //Extrae el icono
                                    }
                                }
                            }
                        }
                } else if (VLLClass.lmenu.size() <= 2) {
                    // Two slots per row: 1 or 2 entries keep fila1, 3 or 4 keep two rows, and so
                    // on up to 11 or 12, which keep all six. For 7 entries the size check for 8
                    // matches, hiding fila5 and fila6 and leaving four rows for slots 1 to 8.
                    linea2.setVisibility(View.GONE);
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                    linea5.setVisibility(View.GONE);
                    linea6.setVisibility(View.GONE);

                    lydashboard.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 4) {
                    linea3.setVisibility(View.GONE);
                    linea4.setVisibility(View.GONE);
                    linea5.setVisibility(View.GONE);
                    linea6.setVisibility(View.GONE);

                    lydashboard.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 6) {
                    linea4.setVisibility(View.GONE);
                    linea5.setVisibility(View.GONE);
                    linea6.setVisibility(View.GONE);
                    lydashboard.setVisibility(View.GONE);

                } else if (VLLClass.lmenu.size() <= 8) {
                    linea5.setVisibility(View.GONE);
                    linea6.setVisibility(View.GONE);

                    lydashboard.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 10) {
                    linea6.setVisibility(View.GONE);
                    lydashboard.setVisibility(View.GONE);
                } else if (VLLClass.lmenu.size() <= 12) {
                    lydashboard.setVisibility(View.GONE);
                }
                // txtname and txtunit are looked up again here, and only style "2" fills them.
                txtname = view.findViewById(R.id.txtname);
                txtunit = view.findViewById(R.id.txtunit);

            txtname.setText(VLLClass.UserNameUserID);
            // The unit is uppercased and framed by fixed text, so a unit of 4b in project P gives
            // "RESIDENCE 4B - P". Userunit must be non-null for toUpperCase.
            txtunit.setText("RESIDENCE " +VLLClass.Userunit.toUpperCase() + " - " + VLLClass.PROJECT_NAME);
        }

        // Each button reads its slot's TextViews at tap time, not when the listener is made, so it
        // acts on whatever the slot loop wrote. NivelMenu and Titulo are set before Accion because
        // Accion branches on NivelMenu. Slots 2 to 12 follow the same pattern with their own
        // views.
        imgbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu1.getText().toString();
                VLLClass.Titulo = textView1.getText().toString();
                String clic = click1.getText().toString();
                Accion(clic);
            }
        });
        imgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu2.getText().toString();
                VLLClass.Titulo =  textView2.getText().toString();
                String clic = click2.getText().toString();
                Accion(clic);
            }
        });
        imgbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu3.getText().toString();
                VLLClass.Titulo =  textView3.getText().toString();
                String clic = click3.getText().toString();
                Accion(clic);
            }
        });
        imgbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu4.getText().toString();
                VLLClass.Titulo =  textView4.getText().toString();
                String clic = click4.getText().toString();
                Accion(clic);
            }
        });
        imgbtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu5.getText().toString();
                VLLClass.Titulo =  textView5.getText().toString();
                String clic = click5.getText().toString();
                Accion(clic);
            }
        });
        imgbtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu6.getText().toString();
                VLLClass.Titulo =  textView6.getText().toString();
                String clic = click6.getText().toString();
                Accion(clic);
            }
        });
        imgbtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu7.getText().toString();
                VLLClass.Titulo = textView7.getText().toString();
                String clic = click7.getText().toString();
                Accion(clic);
            }
        });
        imgbtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu8.getText().toString();
                VLLClass.Titulo =  textView8.getText().toString();
                String clic = click8.getText().toString();
                Accion(clic);
            }
        });
        imgbtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu9.getText().toString();
                VLLClass.Titulo =  textView9.getText().toString();
                String clic = click9.getText().toString();
                Accion(clic);
            }
        });
        imgbtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu10.getText().toString();
                VLLClass.Titulo =  textView10.getText().toString();
                String clic = click10.getText().toString();
                Accion(clic);
            }
        });
        imgbtn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu11.getText().toString();
                VLLClass.Titulo =  textView11.getText().toString();
                String clic = click11.getText().toString();
                Accion(clic);
            }
        });
        imgbtn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLLClass.NivelMenu = nmenu12.getText().toString();
                VLLClass.Titulo =  textView12.getText().toString();
                String clic = click12.getText().toString();
                Accion(clic);
            }
        });

        // Looked up after the style-specific code, so both layouts need views with these ids.
        mConstraintLayout = view.findViewById(R.id.container);
        velo = view.findViewById(R.id.velo);

        // An empty dashboard background falls back to the content background and its velo flag.
        // The copy is written into VLLClass, so the fallback persists for later reads too.
        if (VLLClass.background2Dashboard.equals("")) {
            VLLClass.background2Dashboard = VLLClass.background3Content;
            VLLClass.velo2Dashboard = VLLClass.velo3Content;
        }

        // A velo value of "0" hides the overlay. Any other value, including an empty one, shows
        // it.
        if (VLLClass.velo2Dashboard.equals("0"))
            velo.setVisibility(View.GONE);
         else
            velo.setVisibility(View.VISIBLE);

        // Background URLs use the backgrounds folder and the stored file name as it stands, with
        // no query appended, unlike the button icons.
        url = String.format("%smobile/graphics/backgrounds/%s", VLLClass.PROJECT_URL, VLLClass.background2Dashboard);
        try {
            inputStream = new URL(url).openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // This download closes its stream after decoding, before the drawable is set.
            inputStream.close();

            BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
            mConstraintLayout.setBackgroundDrawable(myMapeo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Prints the background URL to standard output.
        System.out.println(String.format("%smobile/graphics/backgrounds/%s", VLLClass.PROJECT_URL, VLLClass.background2Dashboard));

        // Fills one slot per lmenu entry in order, with index 0 going to slot 1. Entries past the
        // twelfth reach the default case and are ignored.
        for (int i = 0; i < VLLClass.lmenu.size(); i++) {
            switch (i) {
                case 0:
                    // Only styles "0" and "1" use the L wrappers. For "2" they were never looked
                    // up in this method, so this switch leaves them alone.
                    switch (VLLClass.dashboard) {
                        case "0":
                            L1.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L1.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn1.setVisibility(View.VISIBLE);
                    // Slot icon names are uppercased before the cut at the first space, so "fal
                    // fa-home" becomes "FA-HOME" and FA-HOME.png is requested. The lmenu2 icon
                    // names above keep their case.
                    String txticoanterior = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon = txticoanterior.substring(txticoanterior.indexOf(" ") + 1); //Extrae el icono
                    url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon + ".png?flag=now()");

                    // Each lmenu entry needs Caption, Type and Target. Caption is uppercased, so
                    // it must be non-null. Type and Target are written as they are, for the tap
                    // listener to read back.
                    textView1.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    nmenu1.setText(VLLClass.lmenu.get(i).get("Type"));
                    click1.setText(VLLClass.lmenu.get(i).get("Target"));
                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn1.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Slot 2 repeats slot 1's steps with its own views: wrapper, button, caption,
                // target, level and icon.
                case 1:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L2.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L2.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }

                    imgbtn2.setVisibility(View.VISIBLE);
                    String txticoanterior2 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon2 = txticoanterior2.substring(txticoanterior2.indexOf(" ") + 1); //Extrae el icono
                    textView2.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click2.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu2.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon2 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn2.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L3.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L3.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn3.setVisibility(View.VISIBLE);
                    String txticoanterior3 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon3 = txticoanterior3.substring(txticoanterior3.indexOf(" ") + 1); //Extrae el icono
                    textView3.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click3.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu3.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon3 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn3.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L4.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L4.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }

                    imgbtn4.setVisibility(View.VISIBLE);
                    String txticoanterior4 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon4 = txticoanterior4.substring(txticoanterior4.indexOf(" ") + 1); //Extrae el icono
                    textView4.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click4.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu4.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon4 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn4.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L5.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L5.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    // Slot 5, same steps; its wrapper L5 sits on the second row of dashboards "0"
                    // and "1", which the size checks kept visible for five or more entries.
                    imgbtn5.setVisibility(View.VISIBLE);
                    String txticoanterior5 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon5 = txticoanterior5.substring(txticoanterior5.indexOf(" ") + 1); //Extrae el icono
                    textView5.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click5.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu5.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon5 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn5.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L6.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L6.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn6.setVisibility(View.VISIBLE);

                    String txticoanterior6 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon6 = txticoanterior6.substring(txticoanterior6.indexOf(" ") + 1); //Extrae el icono
                    textView6.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click6.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu6.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon6 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn6.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L7.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L7.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }

                    imgbtn7.setVisibility(View.VISIBLE);

                    String txticoanterior7 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon7 = txticoanterior7.substring(txticoanterior7.indexOf(" ") + 1); //Extrae el icono
                    textView7.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click7.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu7.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon7 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn7.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L8.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L8.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn8.setVisibility(View.VISIBLE);

                    String txticoanterior8 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon8 = txticoanterior8.substring(txticoanterior8.indexOf(" ") + 1); //Extrae el icono
                    textView8.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click8.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu8.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon8 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn8.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L9.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L9.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn9.setVisibility(View.VISIBLE);

                    String txticoanterior9 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon9 = txticoanterior9.substring(txticoanterior9.indexOf(" ") + 1); //Extrae el icono
                    textView9.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click9.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu9.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon9 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn9.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L10.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L10.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }

                    imgbtn10.setVisibility(View.VISIBLE);

                    String txticoanterior10 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon10 = txticoanterior10.substring(txticoanterior10.indexOf(" ") + 1); //Extrae el icono
                    textView10.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click10.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu10.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon10 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn10.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L11.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L11.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }
                    imgbtn11.setVisibility(View.VISIBLE);

                    String txticoanterior11 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon11 = txticoanterior11.substring(txticoanterior11.indexOf(" ") + 1); //Extrae el icono
                    textView11.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click11.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu11.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon11 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn11.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    switch (VLLClass.dashboard) {
                        case "0":
                            L12.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            L12.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            break;
                    }

                    imgbtn12.setVisibility(View.VISIBLE);

                    String txticoanterior12 = VLLClass.lmenu.get(i).get("Icon").toUpperCase();
                    String txticon12 = txticoanterior12.substring(txticoanterior12.indexOf(" ") + 1); //Extrae el icono
                    textView12.setText(VLLClass.lmenu.get(i).get("Caption").toUpperCase());
                    click12.setText(VLLClass.lmenu.get(i).get("Target"));
                    nmenu12.setText(VLLClass.lmenu.get(i).get("Type"));

                    try {
                        url = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, txticon12 + ".png?flag=now()");
                        inputStream = new URL(url).openConnection().getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        BitmapDrawable myMapeo =  new BitmapDrawable(getResources(), bitmap);
                        imgbtn12.setBackgroundDrawable(myMapeo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Indices of 12 and above land here, so their entries are never shown.
                default:
                    break;
            }
        }

        // Returns the view inflated at the start, now populated.
        return view;
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void onlistviewmessage() {
    }

    /**
     * Hands the link to whatever app handles ACTION_VIEW for that URI. If none does, startActivity
     * throws ActivityNotFoundException. Accion calls this for menu level "4", with the slot's
     * Target as the URL.
     */
    public void showaURLexterno(String url) {
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Routes a tapped slot's Target using VLLClass.NivelMenu, which the caller must set first.
     * Levels "1" and "3" open the Target in BrowserFragment, and level "4" opens it outside the
     * app. Every other level treats the Target as a feature name, and unknown names go to the
     * global reports page.
     */
    private void Accion(String clic) {

        if (VLLClass.NivelMenu.equals("3") || VLLClass.NivelMenu.equals("1")) {

            switch (clic) {
                // accountInformation.aspx matches here and is left without any action at these
                // levels.
                case "accountInformation.aspx":
                    break;
                default:
                    // Target, Icon and Home are written to VLLClass before replaceFragment, so
                    // they hold the new values by the time the browser fragment is created and
                    // shown.
                    VLLClass.Target = clic;
                    VLLClass.Icon = "fal fa-home";
                    VLLClass.Home = false;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                    break;
            }

        } else if (VLLClass.NivelMenu.equals("4")) {
            // Level "4" opens the tapped target string externally.
            showaURLexterno(clic);
        } else {
            // Feature names from the menu. Each known name opens its fragment under a fixed tag,
            // so a second tap reuses the fragment already registered with that tag.
            switch (clic) {
                case "messaging":
                    replaceFragment(MessageFragment.class.getName(), "Messages");
                    break;
                case "reportsforms":
                    // reportsforms matches and does nothing, so it never reaches the default
                    // reports page.
                    break;
                case "shiftnote":
                    replaceFragment(ShiftNoteFragment.class.getName(), "ShiftNote");
                    break;
                case "logoff":
                    // Logoff asks first. setCancelable(false) means back or an outside touch
                    // cannot dismiss the dialog, so the user must choose Yes or No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure you want to leave?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                // Salir is set before the switch to StartActivity, so it is
                                // already true when that switch happens.
                                public void onClick(final DialogInterface dialog, final int id) {
                                    VLLClass.Salir = true;
                                    myVLLClass.steptoactivity(StartActivity.class);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // No only closes the dialog and leaves the dashboard as it
                                    // was.
                                    dialog.cancel();
                                }
                            });

                    final AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case "packages":
                    // Packages needs the camera. Without the permission, a dialog offers to
                    // request it. After Yes the request starts, but the packages screen is not
                    // opened, so the user taps again once the permission is granted. With the
                    // permission already granted, the fragment opens at once.
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                        builder2.setMessage("You must activate the camera permissions to scan packages")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // Request code 101 identifies this request in the
                                        // activity's permission result callback.
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                101);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });

                        final AlertDialog alert2 = builder2.create();
                        alert2.show();
                    } else
                        replaceFragment(PackagesFragment.class.getName(), "Packages");

                    break;
                case "valetservices":
                    replaceFragment(ValetFragment.class.getName(), "ValetFragment");
                    break;
                case "visitors":
                    // ScanQR is cleared before the visitors screen opens, so it is false when that
                    // fragment is shown.
                    VLLClass.ScanQR = false;
                    replaceFragment(VisitorsFragment.class.getName(), "VisitorsFragment");
                    break;
                case "clicktocall":
                    replaceFragment(ContactsManager.class.getName(), "Contacts");
                    break;
                default:
                    // Unknown names fall back to the global reports page in the browser. NivelMenu
                    // is forced to "3" and Shift is cleared first. The Target is PROJECT_URL, the
                    // frmGlobalReports.aspx path, and the current UserUserID as the userID query
                    // value.
                    VLLClass.NivelMenu = "3";
                    VLLClass.Shift = false;
                    VLLClass.Target = VLLClass.PROJECT_URL + "interfaces/concierge_portal/reports/frmGlobalReports.aspx?userID=" + VLLClass.UserUserID;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                    break;
            }
        }
    }

    /**
     * Swaps the content frame to the fragment registered under tag, creating it by class name only
     * when no fragment has that tag. The fragment must be attached, since getActivity() is
     * dereferenced twice. The transaction is not added to the back stack, and commit is carried
     * out asynchronously, after the calling method returns.
     */
    private void replaceFragment(String fragment, String tag) {
        Fragment mFragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag(tag);
        // Fragment.instantiate builds the class through its public no-argument constructor.
        if (mFragment == null)
            mFragment = Fragment.instantiate(getActivity(), fragment);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.nav_contentframe, mFragment, tag)
                .commit();
    }

    /**
     * Sends a door lock battery status to the server and stores the parsed reply. The call is
     * queued with Retrofit's enqueue, so this method returns before the reply arrives, and the
     * result goes into shared Globals state instead of a return value.
     */
    private void updateLockBatteryStatus(String door, Integer status) {
        // door and status are inserted as text: door A1 with status 2 gives door=A1&status=2, and
        // a null status is written as null.
        String url = String.format("%smodules/assaabloy/updateBatteryStatus.aspx?door=%s&status=%s", VLLClass.PROJECT_URL, door, status);
        // The full URL built above is passed to the shared Globals.restAPI call.
        Call<ResponseBody> batteryCall = Globals.restAPI.getReservationActivities(url);
        try {
            batteryCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Only a 2xx reply is parsed; any other code leaves the stored object
                        // unchanged.
                        if (response.isSuccessful()) {
                            // The body is read as a string once and parsed as XML by Simple XML's
                            // Persister into mainDirectoryFavority. The result replaces
                            // Globals.globalmainDirectoryFavority for every reader of that field,
                            // and read or parse errors are caught and printed.
                            StringReader reader = new StringReader(response.body().string());
                            Globals.globalmainDirectoryFavority = new Persister().read(mainDirectoryFavority.class, reader);
                            int success = Globals.globalmainDirectoryFavority.success;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored, leaving the stored reply as it was.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while queuing the call and prints its stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Callback contract for taps inside a list item: two buttons and the card itself, each call
     * given the tapped view and the item's position.
     */
    public interface OnItemTouchListener {
        void onButton1Click(View view, int position);

        void onButton2Click(View view, int position);

        void onCardViewTap(View view, int position);
    }
}
