/*
 * Detail screen for one shift note that fills in sender, date, subject and body from VLLClass
 * statics and paints a background image downloaded from the project URL. It offers delete and
 * reply, and both write what they need into VLLClass and then call the helper's iniciarproceso: 17
 * after a confirmed delete, 16 for a reply. The helper gets the host activity at the start of
 * onCreateView, before either button can be used.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.net.URL;

public class DetailShiftFragment extends Fragment {
    View view;
    ListView lv;
    public String categoryID;
    Button btn_delete;
    Button btn_reply;
    View replyView;

    private CoordinatorLayout mConstraintLayout;
    private VLLClass myVLLClass=new VLLClass();
    private TextView txtFrom;
    private TextView txtDate;
    private TextView txtSubject;
    private TextView txtBody;
    String type="0";
    private ProgressDialog dialog;
    private Handler handler;
    private ConstraintLayout velo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        myVLLClass.miact=getActivity();
        view = inflater.inflate(R.layout.shiftdetail_fragment, container, false);
        mConstraintLayout =  view.findViewById(R.id.container);
        try {
            // The background file name comes from background3Content under the
            // mobile/graphics/backgrounds path. The image is fetched and decoded before the view
            // is returned, and an IOException leaves the layout's own background in place.
            URL urlimagen = new URL(String.format("%smobile/graphics/backgrounds/%s", VLLClass.PROJECT_URL, VLLClass.background3Content));
            Bitmap image = BitmapFactory.decodeStream(urlimagen.openConnection().getInputStream());
            BitmapDrawable bdrawable = new BitmapDrawable(getResources(), image);
            mConstraintLayout.setBackgroundDrawable(bdrawable);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        VLLClass.ModuloActivo="ShiftDetailFragment";
        velo =  view.findViewById(R.id.velo);
        // The velo layer is hidden only when velo3Content is exactly "0"; any other value shows
        // it.
        if (VLLClass.velo3Content.equals("0")){
            velo.setVisibility(View.GONE);
        }
        else{
            velo.setVisibility(View.VISIBLE);
        }
        btn_delete=(Button)view.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A confirmed delete starts process 17 on the helper, while No just cancels.
                // Tapping outside cannot close the dialog.
                builder.setMessage("Are you sure to delete the message??")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                myVLLClass.iniciarproceso(17);
                            } })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel(); }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btn_reply=(Button)view.findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                message();

            }
        });
        txtFrom=(TextView) view.findViewById(R.id.txt_from);
        txtDate=(TextView)view.findViewById(R.id.txt_date);
        txtSubject=(TextView)view.findViewById(R.id.txt_subject);
        txtBody=(TextView)view.findViewById(R.id.txt_body);
        // Subject comes from Shiftnote2 and body from Shiftnote. All four values are read from
        // VLLClass as they stand when the view is created, and nothing here loads them.
        txtFrom.setText(VLLClass.Shiftfrom);
        txtDate.setText(VLLClass.Shiftdate);
        txtSubject.setText(VLLClass.Shiftnote2);
        txtBody.setText(VLLClass.Shiftnote);
        return view;
    }

    /*******
     * Method to replace the active Fragment with another fragment
     ************/
    private void replaceFragment(final String fragtoshow, final String TAG) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Reuses the fragment already registered under TAG, or else instantiates the named class,
        // then puts it into nav_contentframe under that tag.
        Fragment fragmentx = fragmentManager.findFragmentByTag(TAG);
        final Fragment f;

        if (fragmentx == null) f = Fragment.instantiate(getActivity(), fragtoshow);
        else f = fragmentx;

        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, f, TAG).commit();
    }

    /**
     * Builds the reply dialog from the replymessage layout. The recipient shown is the "from"
     * value of the chosen note's row (selectedRowIndex) in VLLClass.lmessages.
     */
    private void message(){
        replyView=LayoutInflater.from(getContext()).inflate(R.layout.replymessage, null);
        String miuserid=VLLClass.lmessages.get(VLLClass.selectedRowIndex).get("from");
        TextView txtto=(TextView)replyView.findViewById(R.id.txtto);
        txtto.setText(miuserid);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Reply Message");
        builder.setView(replyView);
        builder.setCancelable(true);
        // This empty listener only makes the button exist; its click handling is replaced after
        // show() below.
        builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog ad =builder.create();
        ad.show();

        // getButton returns null until the dialog is shown, so this lookup must come after
        // ad.show(). Because the listener is overridden, the dialog closes only through the
        // explicit dismiss.
        Button positiveButton = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText replyText =(EditText)replyView.findViewById(R.id.txtmessage);
                // The message body and a reset status are stored in VLLClass before process 16
                // starts, since the helper receives nothing but the number.
                VLLClass.BodyMessage=replyText.getText().toString();
                VLLClass.successSendMessage="0";
                myVLLClass.iniciarproceso(16);
                ad.dismiss();
            }
        });
    }

    /**
     * Callback contract for a tap on a card and on two buttons of a list item; each callback
     * receives the tapped view and its position.
     */
    public interface OnItemTouchListener {
        void onCardViewTap(View view, int position);
        void onButton1Click(View view, int position);
        void onButton2Click(View view, int position);
    }
}
