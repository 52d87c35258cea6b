/*
 * Shows the message list screen. While building its view it loads an envelope icon from the
 * project server, shows or hides the velo panel from a flag, and starts the message routine on
 * myVLLClass. Tapping a row stores that row's cursor position and first-column value on
 * myVLLClass, then swaps the detail fragment into the activity's content frame. Long-pressing a
 * row opens a context menu filled from context_menu.
 */
package com.torleza.mg.torleza.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MessageFragment    extends Fragment {

    View  view;
    ListView lv;
    ImageView  icon;
    private VLLClass myVLLClass = new VLLClass();
    LinearLayout ly;
    public String categoryID;
    private Handler handler;
    private ProgressDialog dialog;
    Button   btn_packages;
    private ConstraintLayout velo;
    private CoordinatorLayout mConstraintLayout;



    String type = "0";
    public MessageFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hands the host activity to myVLLClass before any of its other members are used below.
        myVLLClass.miact = getActivity();
        view = inflater.inflate(R.layout.message_fragment, container, false);
       lv = (ListView) view.findViewById(R.id.lv_messages);
       mConstraintLayout = view.findViewById(R.id.container);
       ly = (LinearLayout) view.findViewById(R.id.lynotification);

       icon = view.findViewById(R.id.imageView4);
        String imagen = "fa-envelope.png";
        String icono;
        for (int i = 0; i < myVLLClass.lmenu.size(); i++) {
            HashMap<String,String> temp =    myVLLClass.lmenu.get(i);
            String thetarget = temp.get("Target");
            if (thetarget.equals("messaging")) {   // Packages
                icono =  temp.get("Icon");
                int pos = icono.indexOf(" ");
                icono.substring(pos+ 1, icono.length());
                break;
            }
        }


        // With imagen fixed to fa-envelope.png, this gives PROJECT_URL followed by
        // mobile/graphics/buttons_80x80/fa-envelope.png?flag=now(). The query text is appended
        // literally and is not evaluated.
        String imageUrl = String.format("%smobile/graphics/buttons_80x80/%s", VLLClass.PROJECT_URL, imagen + "?flag=now()");
        try
        {
            // The download and decode run here, while the view is being built. On an IOException
            // the stack trace is printed and the icon keeps its layout background.
            Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openConnection().getInputStream());
            BitmapDrawable ob = new BitmapDrawable(getResources(),bitmap);
            icon.setBackgroundDrawable(ob);
        }
        catch(IOException e)
        {e.printStackTrace();}


       myVLLClass.ModuloActivo = "MessageFragment";
        velo = view.findViewById(R.id.velo);
        // Any value of velo3Content other than the string "0" makes the velo view visible.
        if (myVLLClass.velo3Content.equals("0"))
            velo.setVisibility((View.GONE));
        else
            velo.setVisibility((View.VISIBLE));
        myVLLClass.iniciarproceso(14);    //rutina de proceso de mensajes y grabar en lista




    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long arg3) {
                // This must run before replaceFragment so that messageID and selectedRowIndex already hold the
                // tapped row when the detail fragment is shown.
                fijarposition(position);
                // The MessageDetail tag lets replaceFragment reuse a detail fragment that already
                // exists instead of creating a new one.
                replaceFragment(MessageDetailFragment.class.getName(), "MessageDetail");
            }



        });
       // A long press on a row then calls onCreateContextMenu below.
       registerForContextMenu(lv);
       return view;
    }


    /**
     * Maps a list position onto the shared cursor myrsmessage; -1 means the first row. The cursor
     * position goes to selectedRowIndex and column 0 of that row goes to messageID, both kept on myVLLClass.
     */
    private void fijarposition(int position) {




        //obtener informacion del item elegido
        if (position == -1)
            myVLLClass.myrsmessage.moveToFirst();
        else
            myVLLClass.myrsmessage.moveToPosition(position);



        // If position lies past the cursor's last row, moveToPosition fails and the getString(0)
        // call below throws. An empty cursor with position -1 fails the same way, because
        // moveToFirst finds no row.
        Cursor cutmessage = myVLLClass.myrsmessage;
        myVLLClass.selectedRowIndex = cutmessage.getPosition();
        String idx =  cutmessage.getString(0);
        myVLLClass.messageID = idx;




    }

    /**
     * Passes everything through to SimpleAdapter, and getView returns the row built by the parent
     * unchanged, so rows look as they would with a plain SimpleAdapter.
     */
    public class SpecialAdapter extends SimpleAdapter {

        public SpecialAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);


            return view;
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Uses the host activity's inflater, so the fragment must be attached when the menu is
        // built.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.context_menu, menu);
    }



    /**
     * Looks up a fragment by tag and creates one from the class name only when none is found, then
     * puts it in place of whatever fills nav_contentframe. The transaction is not added to the
     * back stack, and commit schedules it to run later rather than at once.
     */
    private void replaceFragment(String fragmentName,String tag) {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        //check we have a fragment with this tag

        //Look for the fragment with this tag
        Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
        //If we didn't find a fragment with this tag then create it
        if (fragment == null) {
            //Find the fragment class using a string which is the name of the class
            fragment = Fragment.instantiate(getActivity(), fragmentName);
        }

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.nav_contentframe,
                        fragment
                        , tag
                ).commit();
    }



    /**
     * Callback contract for a row card and its two buttons; each call receives the touched view
     * and the row position.
     */
    public interface OnItemTouchListener {

        void onCardViewTap(View view, int position);

        void onButton1Click(View view, int position);

        void onButton2Click(View view, int position);
    }


    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {

        // no custom binding; the adapter's default binding is used
        public boolean setViewValue(View aView, Object aData, String textRepresentation) {
            return false;
        }
    };

}
