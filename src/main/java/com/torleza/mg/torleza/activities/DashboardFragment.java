/*
 * Home dashboard screen that shows the user's name and unit, hides the visitor, package and valet
 * tile rows according to flags in VLLClass, and sends each tile tap to another fragment through
 * replaceFragment. When valet is enabled, a Handler loop started by ejecutarTarea polls the
 * pending valet request count every VLLClass.TIEMPO seconds. Every tile click clears that Handler
 * before switching, so the poll stops with the screen. updateDeviceInVLLDB and
 * updateDeviceInVLLDB2 form a two-step asynchronous device registration, where a successful first
 * reply stores the device ID and then triggers the second call. All state shared with other
 * screens lives in VLLClass and Globals statics rather than in this fragment.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.entities.setMobileDevice;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.StringReader;

import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {
    /**
     * Bundle keys that newInstance uses to store the two strings, which onCreate then reads back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    CardView cv_packages;
    CardView cv_support;
    CardView cv_visitors;
    CardView cv_reports;
    CardView cv_messages;
    CardView cv_shift;
    CardView cv_valet;
    CardView cv_online;
    LinearLayout lyvisit;
    LinearLayout lypack;
    LinearLayout lyvalet;
    LinearLayout lyCount;
    /**
     * Helper owned by this fragment; onCreateView sets its miact to the host activity, and it then
     * runs the valet polling and the process calls made from this screen.
     */
    private VLLClass myVllMobile=new VLLClass();

    /**
     * One Handler is shared by the valet poll and all the click handlers.
     * removeCallbacksAndMessages(null) on it drops every pending post, including the
     * self-rescheduling poll.
     */
    Handler handler=new Handler();
    ImageView imageSend;

    View view;
    /**
     * Kept public and without arguments because Fragment.instantiate and the framework recreate
     * fragments through the no-argument constructor.
     */
    public DashboardFragment() {
        // Required empty public constructor
    }

    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance; otherwise both params stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dashboard2, container, false);
        // Hands the host activity to the helper before any of its methods run from this screen.
        myVllMobile.miact=getActivity();
        VLLClass.ModuloActivo="Dashboard";
        cv_packages=view.findViewById(R.id.cv_packages);
        cv_support=view.findViewById(R.id.cvsupport);
        cv_visitors=view.findViewById(R.id.cv_visitors);
        cv_reports=view.findViewById(R.id.cv_reports);
        cv_messages=view.findViewById(R.id.cv_messages);
        cv_shift=view.findViewById(R.id.cv_shift);
        cv_valet=view.findViewById(R.id.cv_valet);
        cv_online=view.findViewById(R.id.cv_online);
        lypack=view.findViewById(R.id.lypack);
        lyvalet=view.findViewById(R.id.lyvalet);
        lyvisit=view.findViewById(R.id.lyvisit);
        lyCount=view.findViewById(R.id.lyCount);
        // The counter row starts hidden on every inflate, and nothing in this class shows it
        // again.
        lyCount.setVisibility(View.GONE);
        TextView mytextunit=view.findViewById(R.id.textPackage);
        TextView mytextname=view.findViewById(R.id.textPackage2);
        imageSend=view.findViewById(R.id.imageSend);
        // An empty UserNameUserID falls back to myUserNameUserID so the header still shows a name.
        // The unit below follows the same rule with Userunit and myUserunit.
        if (VLLClass.UserNameUserID.equals("")){
            mytextname.setText(VLLClass.myUserNameUserID);
        }
        else{
            mytextname.setText(VLLClass.UserNameUserID);
        }

        if (VLLClass.Userunit.equals("")){
            mytextunit.setText(VLLClass.myUserunit);
        }
        else{
            mytextunit.setText(VLLClass.Userunit);
        }

        // Each feature flag is compared with the string "1"; any other value, including "0" or "",
        // hides the matching tile row.
        if (VLLClass.allowVisitorAccess.equals("1")){
            lyvisit.setVisibility(View.VISIBLE);
        }
        else{
            lyvisit.setVisibility(View.GONE);
        }

        if (VLLClass.hasPackages.equals("1")){
            lypack.setVisibility(View.VISIBLE);
        }
        else{
            lypack.setVisibility(View.GONE);
        }

        // The poll starts only when valet is enabled, so its first count arrives one TIEMPO
        // interval after the view is built.
        if (VLLClass.hasvalet.equals("1")){
            ejecutarTarea();
            lyvalet.setVisibility(View.VISIBLE);
        }
        else{
            lyvalet.setVisibility(View.GONE);
        }



        cv_valet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the Handler first keeps the valet poll from firing after this fragment
                // has been replaced.
                handler.removeCallbacksAndMessages(null);
                replaceFragment(PendingValetRequestsFragment.class.getName(), "PendingValetRequestsFragment");

            }
        });

        cv_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                replaceFragment(SupportFragment.class.getName(), "SupportFragment");
            }
        });

        cv_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                // The menu level, the shift flag and a reports URL carrying the current user's ID
                // are written to VLLClass before BrowserFragment is shown.
                VLLClass.NivelMenu="3";
                VLLClass.Shift=false;
                VLLClass.Target = VLLClass.PROJECT_URL + "interfaces/concierge_portal/reports/frmReports.aspx?userID=" + VLLClass.UserUserID;
                replaceFragment(BrowserFragment.class.getName(), "Browser");
            }
        });

        cv_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                replaceFragment(ShiftNoteFragment.class.getName(), "ShiftNote");
            }
        });

        cv_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                replaceFragment(MessageFragment.class.getName(), "Messages");
            }
        });

        cv_visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ScanQR is reset to false before the visitors screen opens.
                VLLClass.ScanQR=false;
                handler.removeCallbacksAndMessages(null);
                replaceFragment(VisitorsFragment.class.getName(), "VisitorsFragment");
            }
        });

        cv_packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                replaceFragment(DPackagesFragment.class.getName(), "DPackagesFragment");
            }
        });

        imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside cannot close this confirmation dialog. Only Yes sets Salir and
                // starts process 6 on the helper, while No just cancels.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("You want to transfer the packages?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                VLLClass.Salir=true;
                                myVllMobile.iniciarproceso(6);
                            } })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel(); }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        return view;
    }

    /**
     * Schedules a Runnable that calls getCountPendingValetRequests and then re-posts itself with
     * the same delay, which makes a repeating poll. With TIEMPO = 30, the calls happen at 30 000
     * ms, 60 000 ms and so on until the Handler is cleared.
     */
    public void ejecutarTarea() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myVllMobile.getCountPendingValetRequests();
                handler.postDelayed(this, VLLClass.TIEMPO * 1000);
            }
        }, VLLClass.TIEMPO * 1000);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Starts step one of device registration and returns false at once, because enqueue only
     * queues the request. The real outcome arrives later in onResponse and shows only through
     * VLLClass.deviceID and Globals.mainMobileDevice.
     */
    public boolean updateDeviceInVLLDB() {
        VLLClass.deviceName = getDeviceName();
        TelephonyManager tm = (TelephonyManager) getContext()
                .getSystemService(getContext().TELEPHONY_SERVICE);
        // A device with no phone radio is recorded as "Tablet" and every other phone type as
        // "Mobile".
        if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) VLLClass.deviceType = "Tablet";
        else VLLClass.deviceType = "Mobile";
        VLLClass.deviceUUID = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // lastLogin is built by combining, with +, the helper's year, month, day, hour and minute
        // getters.
        VLLClass.lastLogin = myVllMobile.getYear() + myVllMobile.getMonth() + myVllMobile.getDay() + myVllMobile.getHour() + myVllMobile.getMinutes();
        String urlSetMobileDevice = String.format("%ssystem/setMobileDevice.aspx?lastLogin=%s&deviceName=%s&deviceType=%s&deviceUUID=%s&deviceToken=%s&deviceAPI=1",VLLClass.PROJECT_URL,VLLClass.lastLogin,VLLClass.deviceName,VLLClass.deviceType,VLLClass.deviceUUID,VLLClass.token);
        System.out.println("urlRequestMaintenance2 :"+urlSetMobileDevice);
        Call<ResponseBody> valuesAct = Globals.restAPI.getUsers(urlSetMobileDevice);
        try {
            valuesAct.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        if (response.isSuccessful()) {
                            // The body is read once as a string and parsed as XML by Simple's
                            // Persister into setMobileDevice. A null body or a parse error is
                            // caught below and only printed.
                            StringReader bodyReader = new StringReader(response.body().string());
                            Globals.mainMobileDevice = new Persister().read(setMobileDevice.class, bodyReader);
                            // Only a success value of exactly "1" stores the returned deviceID and
                            // chains into updateDeviceInVLLDB2. Any other reply, an HTTP error or
                            // onFailure ends the flow with nothing changed.
                            if ((Globals.mainMobileDevice.success != null) && (Globals.mainMobileDevice.success.equals("1"))) {
                                VLLClass.deviceID= Globals.mainMobileDevice.deviceID;
                                updateDeviceInVLLDB2();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Step two of registration, sent with deviceAPI=2 and the current UserID. Like step one, it
     * returns false immediately and reports only through the statics.
     */
    public boolean updateDeviceInVLLDB2() {
        VLLClass.lastLogin = myVllMobile.getYear() + myVllMobile.getMonth() + myVllMobile.getDay() + myVllMobile.getHour() + myVllMobile.getMinutes();
        String urlSetMobileDevice = String.format("%ssystem/setMobileDevice.aspx?lastLogin=%s&deviceName=%s&deviceType=%s&deviceUUID=%s&deviceAPI=2&deviceToken=%s&deviceID=%s&userID=%s",VLLClass.PROJECT_URL,VLLClass.lastLogin,VLLClass.deviceName,VLLClass.deviceType,VLLClass.deviceUUID,VLLClass.token,VLLClass.deviceID,VLLClass.UserID);
        System.out.println("urlRequestMaintenance2 :"+urlSetMobileDevice);
        Call<ResponseBody> valuesAct = Globals.restAPI.getUsers(urlSetMobileDevice);
        try {
            valuesAct.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        if (response.isSuccessful()) {
                            StringReader bodyReader = new StringReader(response.body().string());
                            Globals.mainMobileDevice = new Persister().read(setMobileDevice.class, bodyReader);
                            if ((Globals.mainMobileDevice.success != null) && (Globals.mainMobileDevice.success.equals("1"))) {
                                VLLClass.deviceID= Globals.mainMobileDevice.deviceToken;
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reuses a fragment already registered under TAG, or else instantiates the class named by
     * fragtoshow. It then replaces whatever is in nav_contentframe and registers the result under
     * TAG, so the next call can find it.
     */
    private void replaceFragment(final String fragtoshow, final String TAG) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragmentx = fragmentManager.findFragmentByTag(TAG);
        final Fragment f;
        if (fragmentx == null)
            f = Fragment.instantiate(getActivity(), fragtoshow);
        else
            f = fragmentx;

        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, f, TAG).commit();
    }

    /**
     * Avoids repeating the maker when the model already starts with it. For example, manufacturer
     * "maker" with model "X7" gives "Maker X7", and model "maker X7" also gives "Maker X7". The
     * startsWith test is case-sensitive, so manufacturer "Maker" with model "maker X7" gives
     * "Maker maker X7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            // Only a letter uses up the flag, so leading digits or symbols pass through and the
            // next letter is still capitalized: "9ab cd" becomes "9Ab Cd". Letters after the first
            // one in a word keep their case.
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
