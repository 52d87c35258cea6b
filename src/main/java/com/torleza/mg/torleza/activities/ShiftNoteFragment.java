/*
 * Shows a list of shift notes and opens the tapped note either in a browser screen or in a detail
 * screen, and also offers a button for writing a new note. onCreateView loads the envelope icon
 * from the server, records this screen as the active module, shows or hides velo and then calls
 * the helper's iniciarproceso. A list click first copies the tapped row of the shared cursor
 * VLLClass.myrsshift into static fields through fijarposition. The click handler then reads
 * VLLClass.Shiftnote to choose the screen, so fijarposition must run before that check. The list
 * is registered for the context menu defined at the end of the class.
 */
package com.torleza.mg.torleza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ShiftNoteFragment extends Fragment {


    private VLLClass myVLLClass = new VLLClass();
    public String categoryID;
    ImageView icon;
    View view;
    private CoordinatorLayout mConstraintLayout;
    Button btnnewshift;
    LinearLayout ly;
    ListView lv;
    String type = "0";
    /**
     * Link extracted from the tapped note; it is kept between clicks but overwritten each time a
     * link note is opened.
     */
    String tmpURL = "";
    Button btn_packages;
    private ConstraintLayout velo;

    public interface OnItemTouchListener {

        public void onCardViewTap(View view, int position);

        public void onButton1Click(View view, int position);

        public void onButton2Click(View view, int position);
    }
    private ProgressDialog dialog;
    private Handler handler;

    public ShiftNoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myVLLClass.miact = getActivity();
        view = inflater.inflate(R.layout.shift_fragment, container, false);
        lv = (ListView) view.findViewById(R.id.lv_shifts);

        new ImageView(getContext());

        mConstraintLayout = (CoordinatorLayout) view.findViewById(R.id.container);

        btnnewshift=(Button)view.findViewById(R.id.btn_newshift);

        ly = (LinearLayout) view.findViewById(R.id.lynotification);
        icon = (ImageView) view.findViewById(R.id.imageView4);
        for (int i = 0; i < VLLClass.lmenu.size(); i++) {
            if (VLLClass.lmenu.get(i).get("Target").equals("messaging")) {
                String tmpIcon = VLLClass.lmenu.get(i).get("Icon");

                int position = tmpIcon.indexOf(" ");

                tmpIcon.substring(position+1);

                break;
            }
        }


        // The icon is read from the server at creation time; an IOException is only printed, and
        // the icon then keeps its layout background.
        try
        {
            Bitmap  bitmap_tmp = BitmapFactory.decodeStream(new URL(String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, "fa-envelope.png?flag=now()")).openConnection().getInputStream());

            BitmapDrawable image = new BitmapDrawable(getResources(), bitmap_tmp);
            icon.setBackgroundDrawable(image);

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        VLLClass.ModuloActivo ="ShiftNoteFragment";

        velo = (ConstraintLayout) view.findViewById(R.id.velo);

        // A velo3Content of "0" hides velo and any other value shows it.
        if (VLLClass.velo3Content.equals("0")){
            velo.setVisibility(View.GONE);
        }else{
            velo.setVisibility(View.VISIBLE);
        }

        myVLLClass.iniciarproceso(13);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long _id) {

                // Loads the clicked row into the static Shift fields, so that the check below sees
                // this row's note.
                fijarposition(position);

                // notes carrying an embedded link open it in the browser
                if (VLLClass.Shiftnote.contains("^openURL=") && VLLClass.Shiftnote.indexOf("^^view=") > VLLClass.Shiftnote.indexOf("^openURL=")) {
                    // Only a note that holds "^openURL=" before "^^view=" opens a link; any other
                    // note opens its detail. For example, "x^openURL=a/b^^view=1" gives "a/b".
                    tmpURL = VLLClass.Shiftnote.substring(VLLClass.Shiftnote.indexOf("^openURL="),VLLClass.Shiftnote.indexOf("^^view="));
                    // After the "^openURL=" marker is removed, every remaining caret is stripped,
                    // so a stored "a^b" becomes "ab".
                    tmpURL = tmpURL.replace("^openURL=", "");
                    tmpURL = tmpURL.replace("^", "");

                    // These statics are set before the switch so the browser screen can read them
                    // when it starts; Target joins PROJECT_URL with the relative link.
                    VLLClass.NivelMenu = "3";
                    VLLClass.Shift = true;
                    VLLClass.Target = VLLClass.PROJECT_URL + tmpURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                } else {
                    replaceFragment(DetailShiftFragment.class.getName(), "ShiftDetail");
                }


            }
        });

        btnnewshift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                replaceFragment(NewShiftFragment.class.getName(), "NewShiftFragment");
            }
        });

        // Without this registration, a long press on a row would not call onCreateContextMenu.
        registerForContextMenu(lv);
        return view;
    }


    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            return false;
        }
    };

    /**
     * Reuses an existing fragment found under the title tag, or otherwise creates one from the
     * class name, and commits the replacement of nav_contentframe.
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
     * Position -1 selects the first row. selectedRowIndex stores the cursor's actual position, and
     * columns 0 to 4 map to ShiftID, Shiftfrom, Shiftdate, Shiftnote and Shiftnote2. The cursor
     * must be non-null and hold that row.
     */
    private void fijarposition(int position){
        if (position == -1) {
            VLLClass.myrsshift.moveToFirst();
        }else{
            VLLClass.myrsshift.moveToPosition(position);
        }


        VLLClass.selectedRowIndex=VLLClass.myrsshift.getPosition();
        VLLClass.ShiftID=VLLClass.myrsshift.getString(0);
        VLLClass.Shiftfrom=VLLClass.myrsshift.getString(1);
        VLLClass.Shiftnote=VLLClass.myrsshift.getString(3);
        VLLClass.Shiftnote2=VLLClass.myrsshift.getString(4);
        VLLClass.Shiftdate=VLLClass.myrsshift.getString(2);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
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

}
