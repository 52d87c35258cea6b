/*
 * Builds a form where the user picks departments from a checklist dialog, writes a note and sets a
 * date, then stores the choices in static VLLClass fields and calls iniciarproceso(17). The date
 * comes from a DatePicker dialog, or a fixed constant replaces it when cb1 is ticked. The
 * department dialog's checkboxes write into the shared VLLClass.ldepartamentos maps through
 * setselecion. The submit handler checks VLLClass.myDepartamento and the note, builds
 * VLLClass.tmpExpires from fixed character positions of the date text, and hands off. A nested
 * DialogFragment fills an EditText with a 12-hour time that is not earlier than now.
 */
package com.torleza.mg.torleza.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class NewShiftFragment extends Fragment
{

    /**
     * Its miact field is set at the start of onCreateView, before any other call on this object in
     * this fragment.
     */
    private VLLClass myVLLClass = new VLLClass();
    ListView lv, lvdepartments;
    public String categoryID;
    private ProgressDialog dialog;

    private Handler handler;

    private TextView txtFrom;
    private TextView txtDate;
    private TextView txtSubject;
    private TextView txtBody;
    Button  btnadddep;
    CheckBox cb1;
    EditText edtnote,edtto, edt_dateblock;
    private CoordinatorLayout mConstraintLayout;
    String type = "0";
    /**
     * Running counter of check actions. It is only ever incremented, so each newly checked
     * department gets a higher "Seleccion" value than the ones checked before it.
     */
    int contador = 0;
    private ConstraintLayout velo;
    View view;

    public NewShiftFragment() {

    }


    public View onCreateView(  LayoutInflater inflater, ViewGroup container,    Bundle savedInstanceState)
   {
       myVLLClass.miact = getActivity();
       view = inflater.inflate(R.layout.shiftnew_fragment, container, false);
        mConstraintLayout = view.findViewById(R.id.container);


      // The URL is PROJECT_URL followed by mobile/graphics/backgrounds/ and background3Content.
      // Try-with-resources closes the stream, and on IOException the layout keeps its inflated
      // background.
      try (InputStream bgStream = (new URL(String.format("%smobile/graphics/backgrounds/%s",VLLClass.PROJECT_URL, VLLClass.background3Content))).openConnection().getInputStream()) {
          Bitmap bm = BitmapFactory.decodeStream(bgStream);
          Drawable background = new BitmapDrawable(getResources(), bm);
          mConstraintLayout.setBackgroundDrawable(background);
      }
      catch (IOException e) {e.printStackTrace();}


       VLLClass.ModuloActivo = "NewShiftFragment";

       velo = (ConstraintLayout)view.findViewById(R.id.velo);

       // The overlay stays visible for any value other than the exact string "0".
       if( VLLClass.velo3Content.equals("0"))
       {
           velo.setVisibility(View.GONE);
       }
       else
       {
           velo.setVisibility(View.VISIBLE);
       }
       this.edtto = (EditText) view.findViewById(R.id.edtto);

       this.edt_dateblock=(EditText)view.findViewById(R.id.edt_dateblock);
       edt_dateblock.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogdate, null);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setView(dialogView);
                    alertDialog.setCancelable(true);
                    Button btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);
                    Button btnSubmit = (Button)dialogView.findViewById(R.id.btnSubmit);
                   final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);

                   Calendar calendar = Calendar.getInstance();
                   int year = calendar.get(Calendar.YEAR);
                   int month = calendar.get(Calendar.MONTH);
                   int day = calendar.get(Calendar.DAY_OF_MONTH);

                   // Existing text is parsed as MM/dd/yyyy so the picker opens on the date already
                   // chosen. If parsing fails, init is skipped and the picker keeps its own
                   // default.
                   if (edt_dateblock.getText().toString().length()>0)
                   {
                       SimpleDateFormat src = new SimpleDateFormat("MM/dd/yyyy");

                       try {
                           calendar.setTime(src.parse(edt_dateblock.getText().toString()));
                           datePicker.init(calendar.get(calendar.YEAR),calendar.get(calendar.MONTH),calendar.get(calendar.DAY_OF_MONTH), null);
                       } catch (ParseException e) {
                           e.printStackTrace();
                       }
                   }
                   else
                   {
                       datePicker.init(year,month,day, null);
                   }
                   // The dialog is created before the button listeners are attached so that both
                   // listeners can capture it to dismiss it.
                   final AlertDialog alertDialog1 = alertDialog.create();
                   btnCancel.setOnClickListener(new View.OnClickListener()
                   {
                       @Override
                       public void onClick(View v) {
                           alertDialog1.dismiss();
                       }
                   });
                   btnSubmit.setOnClickListener(new View.OnClickListener()
                   {

                       @Override
                       public void onClick(View v) {

                           // DatePicker months are zero-based, so month index 2 becomes "03". Zero
                           // padding keeps the text exactly MM/dd/yyyy, which the submit handler
                           // slices at fixed positions.
                           String mes =String.format("%02d",datePicker.getMonth() + 1);
                           String day =String.format("%02d",datePicker.getDayOfMonth());

                           edt_dateblock.setText(
                                   mes                   +"/" +
                                   day                   +"/" +
                                   datePicker.getYear()
                           );
                           GregorianCalendar date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                                   datePicker.getDayOfMonth());

                           alertDialog1.dismiss();
                       }
                   });
                   alertDialog1.show();
           }
       });

       // This seeds the date field when the view is created. The submit handler later reads it at
       // fixed positions, so getMonth and getDay must supply two digits each and getYear four.
       VLLClass.selectedDate=myVLLClass.getMonth()
               + "/" + myVLLClass.getDay()
               + "/" + myVLLClass.getYear();

        edt_dateblock.setText(VLLClass.selectedDate);

        cb1 = (CheckBox) view.findViewById(R.id.checkBox);
        cb1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Ticking the box only greys out and disables the date field. The submit handler
                // checks cb1 itself rather than the field's text.
                if (((CheckBox) v).isChecked()) {

                    edt_dateblock.setEnabled(false);
                    edt_dateblock.setBackgroundColor(Color.GRAY);

                } else {
                    edt_dateblock.setEnabled(true);
                    edt_dateblock.setBackgroundColor(Color.WHITE);
                }
            }
        });

        // The recipients field is read-only here and is filled only from the department dialog.
        edtto.setEnabled(false);
        this.edtnote=(EditText)view.findViewById(R.id.edtnote);
        this.btnadddep=(Button)view.findViewById(R.id.btnadddep);


        this.btn_reply=(Button)view.findViewById(R.id.btn_reply);

        btnadddep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialogdepartaments, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setView(dialogView);
                alertDialog.setCancelable(true);
                 lvdepartments = (ListView) dialogView.findViewById(R.id.lvdepartments);

                Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

                // SimpleAdapter binds marcabox to the row checkbox and userID and firstName to the
                // two text views. Each row is one map in VLLClass.ldepartamentos, shared across
                // the app.
                SpecialAdapterDep sa1=new SpecialAdapterDep(getContext(),VLLClass.ldepartamentos,R.layout.list_departaments,
                        new String[]{"marcabox","userID","firstName"}
                        ,new int[]{R.id.cbkseleccion,R.id.txtuserID,R.id.txtdepart});

                // The binder returns false for every view, so SimpleAdapter's default binding
                // runs, and a Boolean marcabox sets the checkbox state.
                sa1.setViewBinder(myViewBinder);
                lvdepartments.setAdapter(sa1);

                final AlertDialog myad= alertDialog.create();

                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        String name;
                        // Only this button rebuilds the joined string. Dismissing the dialog any
                        // other way leaves edtto and myDepartamento unchanged, while the marcabox
                        // flags already reflect the clicks.
                        VLLClass.myDepartamento="";
                        // Join the names of all checked departments
                        for(int x=0;x< VLLClass.ldepartamentos.size();x++ )
                        {
                            name = (String) VLLClass.ldepartamentos.get(x).get("firstName");

                            // For example, if rows A, B and C exist and A and C are checked, the
                            // result is "A, C". Every row must hold a non-null Boolean under
                            // marcabox, or the cast and unboxing throw.
                            if ((Boolean) VLLClass.ldepartamentos.get(x).get("marcabox"))
                            {
                                if (VLLClass.myDepartamento.length() == 0)
                                    VLLClass.myDepartamento =name;
                                else
                                    VLLClass.myDepartamento = VLLClass.myDepartamento + ", " + name;

                            }
                        }
                        edtto.setText(VLLClass.myDepartamento);
                        myad.dismiss();
                    }
                });

               myad.show();
            }

        });


        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The validations run in order and stop at the first failure, so tmpNote and
                // tmpExpires are left untouched when a check fails.
                if (VLLClass.myDepartamento.length()<=0)
                {
                    myVLLClass.showalert(VLLClass.PROJECT_NAME ,"You must select at least one department");
                    return;
                }

                if (edtnote.getText().toString().length()<=0)
                {
                    myVLLClass.showalert(VLLClass.PROJECT_NAME ,"Must include a message");
                    return;
                }

                VLLClass.tmpNote = edtnote.getText().toString();

                if (cb1.isChecked() )
                {
                    // When the box is ticked, a fixed constant is stored instead of a value
                    // derived from the date field.
                    VLLClass.tmpExpires="500001010000";
                } else
                {
                    // The text must be exactly MM/dd/yyyy, because shorter text makes substring
                    // throw StringIndexOutOfBoundsException. For example, "03/05/YYYY" yields day
                    // "05", month "03" and the year digits, which form YYYY03052359.
                    String dia = edt_dateblock.getText().toString().substring(3, 5);
                    String mes = edt_dateblock.getText().toString().substring(0, 2);
                String years = edt_dateblock.getText().toString().substring(6, 10);

                    VLLClass.tmpExpires=years + mes + dia + "2359" ;
                }

                // This runs only after tmpNote, tmpExpires and myDepartamento have all been set
                // above.
                myVLLClass.iniciarproceso(17);

            }

        });

        txtFrom = (TextView) view.findViewById(R.id.txt_from);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtSubject = (TextView) view.findViewById(R.id.txt_subject);
        txtBody = (TextView) view.findViewById(R.id.txt_body);

        return view;
    }


    private Button btn_reply,  btn_delete;

    /**
     * A SimpleAdapter that also wires each row's checkbox back to the matching entry in
     * VLLClass.ldepartamentos.
     */
    public class SpecialAdapterDep extends SimpleAdapter
    {
         public SpecialAdapterDep(Context context1, List<HashMap<String, Object>> data,
                                  int resource, String[] from, int[] to)
        {
            super(context1, data, resource, from, to);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // The parent class does the binding and view recycling. The returned view is what the
            // list displays.
            View myView = super.getView(position, convertView, parent);
            // Attach the selection listener for the current position of the row
            if (convertView==null) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_departaments, null, true);
            }


                // A new listener is attached on every getView call, so a recycled row's checkbox
                // always reports the position it currently shows.
                final CheckBox cb = (CheckBox) myView.findViewById(R.id.cbkseleccion);
                cb.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v){
                        setselecion(position, cb.isChecked());
                    }
                });
            return myView;
        }
    }
    /**
     * Records a checkbox change in the shared department map at index idx. Checking stores
     * marcabox true and the next counter value under "Seleccion". Unchecking stores false and
     * resets a positive "Seleccion" to 0, which requires an Integer already under that key.
     */
    private void setselecion(int idx, boolean checked)
    {
        VLLClass.ldepartamentos.get(idx).put("marcabox", checked);
        if (checked) {
            contador++;
            VLLClass.ldepartamentos.get(idx).put("Seleccion", contador);
        } else

        {
            if (  ((Integer)VLLClass.ldepartamentos.get(idx).get("Seleccion")).intValue()> 0)
                VLLClass.ldepartamentos.get(idx).put("Seleccion", 0);
        }

    }


    /**
     * Row binder passed to SpecialAdapterDep. For a CheckBox it gives up on non-Boolean data and
     * otherwise also falls through to return false.
     */
    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder()
    {

        @Override
        public boolean setViewValue(View view, final Object text, String arg2)
        {
            if (view instanceof CheckBox)
            {
                if (!(text instanceof Boolean))
                    return false;

                final  CheckBox cb1 = (CheckBox) view;
            }

            return false;
        }
    };
    /**
     * Swaps the fragment shown in nav_contentframe. It reuses an existing fragment found under
     * tagname, otherwise it creates one from the class name clsname, and it commits the
     * transaction right away.
     */
    private void replaceFragment(String clsname , String tagname)
    {


        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag(tagname);
        if (frag ==null)
            frag = Fragment.instantiate(getActivity(), clsname);
        manager.beginTransaction().replace(R.id.nav_contentframe, frag, tagname).commit();
    }


    public interface OnItemTouchListener {
          void onCardViewTap(View view, int position);
           void onButton1Click(View view, int position);
           void onButton2Click(View view, int position);
       }
    private class ViewHolder2
    {
        protected TextView photo;
        protected TextView tvname;
        protected TextView undo;
        protected TextView tvdelete;
        protected TextView from;
        protected TextView status ;
        private ImageView iv;

    }


    /**
     * Looks up the platform's internal "minute" NumberPicker by resource id and limits it to four
     * entries labelled 00, 15, 30 and 45. Any failure, such as the id not being found, is caught
     * and logged under the tag "Constraints".
     */
    private void setTimePickerInterval(TimePicker timePicker)
    {
        try
        {
            NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(
                    Resources.getSystem().getIdentifier("minute", "id", "android"));

            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(3);
            List<String> displayedValues = new ArrayList<>();
            // i takes the values 0, 15, 30 and 45, which gives four labels to match the 0 to 3
            // range set above.
            for (int i = 0; i < 60; i += 15)
            {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));

        } catch (Exception e)
        {
            Log.e("Constraints", "Exception: " + e);
        }
    }

    /**
     * The dialog starts at the current hour and minute. It uses 24-hour mode when the device
     * setting asks for it, and passes this fragment as the time-set listener.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Create a new instance of TimePickerDialog and return it

        return new TimePickerDialog(
                getActivity(),
                (TimePickerDialog.OnTimeSetListener) this,
                hour,
                minute,
                DateFormat.is24HourFormat(getActivity()));
    }


    /**
     * The EditText is handed to the picker fragment, which writes the chosen time into it.
     */
    public void showTimePickerDialog(EditText edt) {
        DialogFragment newFragment = TimePickerFragment.newInstance(edt);
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * A time picker dialog whose result is written into a given EditText. The EditText is held in
     * a plain field set through newInstance, not in fragment arguments.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
    {
        private EditText editText;

        public static TimePickerFragment newInstance(EditText edt) {
            TimePickerFragment pickerFragment = new TimePickerFragment();
            pickerFragment.setEditText(edt);
            return pickerFragment;
        }

        public void setEditText(EditText edt) {
            editText = edt;
        }




        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(
                    getActivity(),
                    this,
                    hour,
                    minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {

            // datetime is today at the chosen hour and minute, with the seconds and milliseconds
            // of its creation. c is the current moment, used for the comparison.
            Calendar datetime = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            datetime.set(Calendar.MINUTE, minute);

            if (datetime.getTimeInMillis() >= c.getTimeInMillis())
            {
                //it's after current
                int hour = hourOfDay % 12;


                // Converts to 12-hour form: hourOfDay 0 gives 12 AM, 12 gives 12 PM and 13 gives
                // 01 PM, with minutes padded to two digits.
                String selectedTime=String.format("%02d:%02d %s", hour == 0 ? 12 : hour,
                        minute, hourOfDay < 12 ? "AM" : "PM");

                editText.setText(selectedTime);
            }
            else
            {
                //it's before current'
                Toast.makeText(getActivity(), "Invalid Time", Toast.LENGTH_LONG).show();
            }
        }
    }

}
