/*
 * Detail screen for one message, the one MessageFragment chose (VLLClass.selectedRowIndex, messageID): sender,
 * date, subject and body from the message list VLLClass.lmessages, over the background image of
 * the project URL. Reply works as on DetailShiftFragment: the body goes to VLLClass.BodyMessage
 * and process 16 sends it to the message's sender.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class MessageDetailFragment extends Fragment {
    View view;
    /**
     * This is a field so the SEND listener, which is attached after the dialog is shown, can read
     * the typed reply from the dialog's layout.
     */
    View replyView;
    private VLLClass myVLLClass = new VLLClass();
    /**
     * This is the root container; its background is replaced by the downloaded image.
     */
    private CoordinatorLayout mConstraintLayout;
    private ConstraintLayout velo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myVLLClass.miact = getActivity();
        view = inflater.inflate(R.layout.messagedetail_fragment, container, false);
        mConstraintLayout = view.findViewById(R.id.container);
        try {
            // The image path is PROJECT_URL, then mobile/graphics/backgrounds/, then the file
            // named by background3Content.
            URL urlimagen = new URL(String.format("%smobile/graphics/backgrounds/%s", VLLClass.PROJECT_URL, VLLClass.background3Content));
            InputStream in = urlimagen.openConnection().getInputStream();
            Bitmap image;
            // The finally block closes the stream even when decoding throws.
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            mConstraintLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
        } catch (IOException e) {
            e.printStackTrace();
        }
        VLLClass.ModuloActivo = "MessageDetailFragment";
        velo = view.findViewById(R.id.velo);
        // Only the exact value "0" hides the veil; any other value, including an empty one, shows
        // it.
        if (VLLClass.velo3Content.equals("0")) {
            velo.setVisibility(View.GONE);
        } else {
            velo.setVisibility(View.VISIBLE);
        }
        // selectedRowIndex must be a valid index into lmessages. The map's from, date, subject and
        // body keys fill the four text fields.
        HashMap<String, String> mensaje = VLLClass.lmessages.get(VLLClass.selectedRowIndex);
        ((TextView) view.findViewById(R.id.txt_from)).setText(mensaje.get("from"));
        ((TextView) view.findViewById(R.id.txt_date)).setText(mensaje.get("date"));
        ((TextView) view.findViewById(R.id.txt_subject)).setText(mensaje.get("subject"));
        ((TextView) view.findViewById(R.id.txt_body)).setText(mensaje.get("body"));
        Button btn_reply = view.findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message();
            }
        });
        return view;
    }

    /** The reply dialog (replymessage layout); SEND stores the body and starts process 16. */
    private void message() {
        // The layout is inflated with no parent because the dialog becomes its container.
        replyView = LayoutInflater.from(getContext()).inflate(R.layout.replymessage, null);
        TextView txtto = replyView.findViewById(R.id.txtto);
        // The To field shows the sender of the message on this screen, read from the same list
        // entry.
        txtto.setText(VLLClass.lmessages.get(VLLClass.selectedRowIndex).get("from"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Reply Message");
        builder.setView(replyView);
        builder.setCancelable(true);
        // SEND gets no listener here. getButton returns the button only after show(), so its
        // listener is attached there, and that listener dismisses the dialog itself.
        builder.setPositiveButton("SEND", null);
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog ad = builder.create();
        ad.show();
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText replyText = replyView.findViewById(R.id.txtmessage);
                // The reply body and the "0" result flag are set before process 16 starts, so both
                // are in place when it runs.
                VLLClass.BodyMessage = replyText.getText().toString();
                VLLClass.successSendMessage = "0";
                myVLLClass.iniciarproceso(16);
                ad.dismiss();
            }
        });
    }
}
