/*
 * Lists the packages waiting for delivery in one unit and records their delivery. onViewCreated
 * wires the views and fills the unit picker from the local database through loadcombos. Picking a
 * unit loads that unit's residents through loadcomboname1 and its pending packages into
 * VLLClass.lPend, which SpecialAdapter5 shows as checkable rows. Checkbox clicks store a selection
 * number in each row map through setselecion, and the deliver button needs seleccion to find one
 * before it stores the delivery date and signature name and calls iniciarproceso(23). Camera or
 * gallery photos go to VLLClass.ubicacionfoto and imgphoto through onActivityResult, and selection
 * state passes through static fields of VLLClass.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for pending packages. The listener fields below read lv, so they can run only after
 * onViewCreated has assigned it.
 */
public class PackagesPendingFragment extends Fragment  {


    /**
     * Static, so it is shared by every instance of the fragment. onViewCreated replaces it, and
     * loadcomboname1 clears and refills it with one clsname per resident plus the placeholder and
     * "Other" entries.
     */
    private static ArrayAdapter<clsname> name;
    /**
     * Static unit adapter. loadcombos fills it only while it is empty, and onViewCreated gives it
     * a fresh empty adapter before that call.
     */
    private static ArrayAdapter<clsunit> units;
    ListView lv;
    ImageView imb_search2, btnUpload, imgphoto;
    EditText edtName, edtLastName, edtLicense, edtplate, edtCompany, edtCompanyPhone, edtVehicleInfo;
    Spinner sp_name, sp_unit;
    CheckBox cbpass;
    /**
     * Row last tapped or long-pressed in lv; -1 means no row has been picked yet.
     */
    public static int mypos = -1;
    /**
     * True while the resident picker is on the "Other" entry, ID "0". The deliver button then
     * takes the signature name from edtName instead of the picked resident's name.
     */
    Boolean tienenombre =false;
    LinearLayout lyallname, lydata,lyinfo, lyaccess, lycontractor, lybutton, lymensaje, lyno, lylist;
    TextView lblplate, lblname, lbllastname, lblvisiting, lblunit, txtaccess;
    protected SmartMaterialSpinner<String> spSearchable;
    protected SmartMaterialSpinner<String> sp_searchable2;

    int countN, countR;
    /**
     * Resident user IDs. An entry matches the display name at the same index in listauser, and
     * index 0 holds the "xx" placeholder.
     */
    List<String> listaname = new ArrayList<>();
    /**
     * Resident display names fed to sp_searchable2, index-aligned with listaname.
     */
    List<String> listauser = new ArrayList<>();
    /**
     * Unit IDs, index-aligned with the labels in listanew. Index 0 is the "0" placeholder added by
     * loadcombos.
     */
    List<String> listaunit = new ArrayList<>();
    /**
     * Unit labels shown by spSearchable, matched to listaunit by index.
     */
    List<String> listanew = new ArrayList<>();
    /**
     * Running count of checkbox ticks. setselecion stores each new value under "Seleccion", so the
     * numbers record the order rows were ticked. Nothing in this class resets it, so it only
     * grows.
     */
    int contador = 0;
    Button btn_delivered;
    TextView txtmensaje, lblvehicleinfo;
    private VLLClass myVllMobile = new VLLClass();
    /**
     * Request code for the capture started by TomarFoto. abrirCamara uses the literal code 1
     * instead.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    Bitmap photo;
    String namefoto = "";

    File file;
    Uri fileUri;

    /**
     * Visitor type names filled by loadcombos, index-aligned with listatypeID. Index 0 is the "0"
     * placeholder.
     */
    List<String> listatype = new ArrayList<>();
    List<String> listatypeID = new ArrayList<>();

    /**
     * Request code for the gallery pick started by openGallery and handled in onActivityResult.
     */
    private static final int PICK_IMAGE = 1889;
    String name2 = "";
    /**
     * Storage permissions for devices below Android 13.
     */
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Per-media read permissions that replace broad storage access from Android 13.
     */
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Chooses the permission set by API level. On API 33 it returns the three READ_MEDIA
     * permissions, and on API 32 it returns the two external storage permissions.
     */
    public static String[] permissions()
    {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            p = storage_permissions_33;
        }else{
            p = storage_permissions;
        }
        return p;
    }

    /**
     * Binder for SpecialAdapter5 rows. It attaches click listeners to the row's checkbox and image
     * views and returns false, so SimpleAdapter still does its own binding, including the checked
     * state from "marcabox".
     */
    private SimpleAdapter.ViewBinder myViewBinder = new SimpleAdapter.ViewBinder() {
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if ( view instanceof CheckBox ){
                CheckBox cbk = (CheckBox)view;
                cbk.setOnClickListener( myInicioOnClickCbk );
            }
            if ( view instanceof ImageView ){
                ImageView cbk = (ImageView)view;
                cbk.setOnClickListener( myInicioOnClick );
            }
            return false;
        }
    };
    //*************************************************************************************************
    private View.OnClickListener myInicioOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v ) {
            // The tapped view sits inside the row layout, so its parent's adapter position is also
            // the index into VLLClass.lPend that the adapter was built from.
            int itemPos = lv.getPositionForView((View) v.getParent());
            String code;
            String ubicacion = VLLClass.lPend.get(itemPos).get("Ubicacion").toString();
            String imagen = VLLClass.lPend.get(itemPos).get("packageID").toString();

            {
                code = "1";
            }
            if (ubicacion.equals(""))
            {
                try {
                    showResident(code, ubicacion);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            else
            {
                try {
                    showResident("0", imagen);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    };
    //*************************************************************************************************
    private View.OnClickListener myInicioOnClickCbk = new View.OnClickListener(){
        @Override
        public void onClick(View v ) {
            boolean checked = ((CheckBox)v).isChecked();
            int itemPos = lv.getPositionForView((View) v.getParent());
            setselecion(itemPos, checked);
        };
    };
    //*************************************************************************************************
    private CompoundButton.OnCheckedChangeListener myonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int itemPos = lv.getPositionForView((View) buttonView.getParent());

            setselecion(itemPos, isChecked);
        };
    };
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout. Finding views and wiring them happens in onViewCreated, once
        // the view exists.
        final View view = inflater.inflate(R.layout.packagespending_fragment, container, false);
        return view;
    }

    //******************************************************************************************
    private SimpleCursorAdapter.ViewBinder myViewBinder4 = new SimpleCursorAdapter.ViewBinder() {
        @Override

        public boolean setViewValue(View view, Cursor cur, int columnIndex) {

            return false;
        }
    };
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Todas las variables de spinner puede ser buscable
        spSearchable = (SmartMaterialSpinner)view.findViewById(R.id.sp_searchable);
        sp_searchable2 = (SmartMaterialSpinner)view.findViewById(R.id.sp_searchable2);
        lyallname = (LinearLayout)view.findViewById(R.id.lyallname);
        lyinfo = (LinearLayout)view.findViewById(R.id.lyinfo);
        lyno = (LinearLayout)view.findViewById(R.id.lyno);
        txtmensaje = (TextView)view.findViewById(R.id.txtmensaje);
        imb_search2 = (ImageView) view.findViewById(R.id.imb_search2);
        imgphoto = (ImageView)view.findViewById(R.id.imgphoto);
        imgphoto.setVisibility(View.GONE);

        edtName = (EditText) view.findViewById(R.id.edtname);
        lyallname.setVisibility(View.GONE);
        // Fresh adapters for this view. Their items' toString supplies the displayed text.
        name = new ArrayAdapter<clsname>(getContext(), R.layout.spinner);
        units = new ArrayAdapter<clsunit>(getContext(), R.layout.spinner);

        lblunit = (TextView) view.findViewById(R.id.lblunit);
        lblvisiting = (TextView) view.findViewById(R.id.lblvisiting);
        txtaccess = (TextView) view.findViewById(R.id.txtaccess);
        lyaccess = (LinearLayout) view.findViewById(R.id.lyrestricted);
        lybutton = (LinearLayout) view.findViewById(R.id.lycontact);
        lymensaje = (LinearLayout) view.findViewById(R.id.lymensaje);
        lycontractor = (LinearLayout) view.findViewById(R.id.lycompany);
        btn_delivered = (Button) view.findViewById(R.id.btn_delivered);
        btnUpload = (ImageView)view.findViewById(R.id.btnUpload);
        lyinfo.setVisibility(View.GONE);
        // Clears packages left over from an earlier visit, so no rows exist until a unit is
        // picked.
        VLLClass.lPend.clear();
        // Looks up the label in the resource table and falls back to "Unit" when the lookup
        // returns an empty string.
        if (myVllMobile.consultaresource("1485").equals("")) {
            lblunit.setText("Unit");
        } else
        {
            lblunit.setText(myVllMobile.consultaresource("1485"));
        }

        // Gives the helper the hosting activity before any of the helper calls below.
        myVllMobile.miact = getActivity();
        // Marks this fragment as the active module in shared state.
        VLLClass.ModuloActivo = "PackagesPendingFragment";
        // One listener serves both searchable spinners and tells them apart by view ID.
        setOnItemSelectedListener(spSearchable, sp_searchable2);

        lydata = (LinearLayout) view.findViewById(R.id.lydatos);
        lv = (ListView) view.findViewById(R.id.lvpend);

        // Fills listaunit and listanew before setItem, so the picker labels and unit IDs stay
        // aligned by index.
        loadcombos(units);
        spSearchable.setItem(listanew);

        // Resets the shared selection to the sentinels "0" and "xx", meaning nothing is chosen.
        // consultaunidad tests for the same sentinels.
        VLLClass.SelectmyVisitorID = "0";
        VLLClass.SelectmyUserID = "xx";
        VLLClass.SelectmyvisitorunitID  = "0";

        spSearchable.setSelection(0);
        // Stays false until a camera or gallery result arrives in onActivityResult.
        VLLClass.tienefoto  = false;

        lv.setOnItemLongClickListener(listContentOnItemLongClickListener);
        // A row tap stores its position, loads that visitor's IDs through fijarposition, switches
        // from the list panel to the data panel, and selects the unit in sp_unit. indexOf returns
        // -1 when the unit ID is not in listaunit.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                          mypos = position;
                                          fijarposition(position);
                                          lylist.setVisibility(View.GONE);
                                          lydata.setVisibility(View.VISIBLE);
                                          int index = listaunit.indexOf(VLLClass.SelectmyUnitID);
                                          sp_unit.setSelection(index, true);
                                      }
                                  }
        );
        // The handler is empty. The unit picker listener only changes whether this icon is
        // visible.
        imb_search2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            }

        });


        // Delivery flow: it needs at least one ticked row, asks for confirmation, and then hands
        // the delivery to the helper.
        btn_delivered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // seleccion is true when any lPend row has a "Seleccion" value other than "0".
                if (seleccion()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    //Set the dialog message
                    builder.setMessage("Do you want to make the delivery of the selected packages?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // La fecha de entrega es la fecha actual en la que el usuario apreta el boton de registrar entrega
                                                VLLClass.mydeliveredDate = myVllMobile.getDateTimesave();
                                                // For the "Other" resident the signature is the
                                                // typed name. For a listed resident the item
                                                // listener already stored the picked name.
                                                if ( tienenombre )
                                                {
                                                    VLLClass.mysignatureName = edtName.getText().toString();
                                                }
                                                // Starts helper process 23 using the delivery date
                                                // and signature name stored just above. Any
                                                // exception is shown in an alert instead of
                                                // crashing.
                                                myVllMobile.iniciarproceso(23);

                                            } catch (Exception ex) {
                                                myVllMobile.showalert("Alert", ex.toString());
                                            }
                                        }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    //Creating dialog box
                    AlertDialog alert = builder.create();
                    alert.show();


                } else
                {
                    // Shown when no row is ticked, for example when every "Seleccion" value is 0.
                    myVllMobile.showalert("Alert","You must select at least one package");
                }
            }
        });

        // Photo source dialog. It only appears on API 23 and above, and only when the helper
        // reports the camera permission as granted or requestable. Otherwise the tap does nothing.
        btnUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // With the permission already granted, the camera button uses abrirCamara,
                    // which writes through a FileProvider content URI.
                    if (myVllMobile.isPermissionCamera()) {
                        // show dialog
                        // Obtener el layout del diálogo
                        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialogrequest, null);

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                        builder2.setView(dialogView);
                        builder2.setCancelable(true);

                        // Obtener referencias a los botones
                        Button btnGallery = dialogView.findViewById(R.id.btnGallery);
                        Button btnCamera = dialogView.findViewById(R.id.btnCamera);

                        final AlertDialog alertDialog = builder2.create();

                        // Configurar listeners de clics para los botones
                        btnGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                openGallery();
                                alertDialog.dismiss();
                            }
                        });

                        btnCamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    abrirCamara();
                                } catch (IOException e) {
                                    // A failure only prints a stack trace, and the dialog still
                                    // closes.
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();
                            }
                        });

                        // Mostrar el diálogo
                        alertDialog.show();

                    } else if (myVllMobile.isRequestPermissionCamera())
                    {

                        // show dialog
                        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialogrequest, null);

                        // Same dialog, but the camera button calls TomarFoto, which first requests
                        // the camera and storage permissions when they are missing.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                        builder2.setView(dialogView);
                        builder2.setCancelable(true);

                        // Obtener referencias a los botones
                        Button btnGallery = dialogView.findViewById(R.id.btnGallery);
                        Button btnCamera = dialogView.findViewById(R.id.btnCamera);

                        final AlertDialog alertDialog = builder2.create();

                        // Configurar listeners de clics para los botones
                        btnGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                openGallery();
                                alertDialog.dismiss();
                            }
                        });

                        btnCamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    TomarFoto();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();
                            }
                        });

                        // Mostrar el diálogo
                        alertDialog.show();

                    }
                }
            }
        });

        // SelectmyVisitorID was set to "0" above, so this branch runs. It resets the unit ID and
        // points spSearchable at index 0, where listaunit holds the "0" placeholder.
        if (VLLClass.SelectmyVisitorID == "0") {
            VLLClass.SelectmyvisitorunitID = "0";
            int indexcon = listaunit.indexOf(VLLClass.SelectmyvisitorunitID);
            spSearchable.setSelection(indexcon);

        }

    }
    //***************************************************************************************

    private void abrirCamara() throws IOException {
        // Starts the camera with the output file made by crearImagen, shared as a content URI
        // through the app's FileProvider authority. If crearImagen throws an IOException,
        // imageFile stays null and the camera starts with no output target.
        Intent intento = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;

        try {
            imageFile = crearImagen();
        } catch (IOException ex) {
            Log.e("Error", ex.toString());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        if (imageFile != null) {
            Uri extra = FileProvider.getUriForFile(getContext(), "com.torleza.mg.torleza.provider", imageFile);
            intento.putExtra(MediaStore.EXTRA_OUTPUT, extra);
        }

        // Request code 1 is matched by the second branch of onActivityResult, which decodes the
        // file at ubicacionfoto.
        startActivityForResult(intento, 1);
    }

    /**
     * Makes an empty JPEG in DCIM/MG and creates the folder if it is missing. The name is "IMG_"
     * plus a yyyyMMdd_HHmmss timestamp, and createTempFile adds a generated number before ".jpg",
     * so two shots in the same second still get different files. The absolute path goes to
     * VLLClass.ubicacionfoto for onActivityResult.
     */
    private File crearImagen() throws IOException, URISyntaxException {
        File folder;
        String state = Environment.getExternalStorageState();


        // Both branches build the same DCIM/MG folder, so the storage mount state does not change
        // the target.
        if (state.contains(Environment.MEDIA_MOUNTED)) {

            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/MG");

        } else {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/MG");
        }
        if (!folder.exists()) {

            folder.mkdirs();
        }

        //generate name image
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = File.createTempFile(imageFileName, ".jpg", folder);
        Uri imageUri = Uri.fromFile(imageFile);
        VLLClass.ubicacionfoto = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Opens the system picker for images. The chosen item returns as PICK_IMAGE, with its content
     * URI in the result intent's data.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    //*****************************************************************************************************************
    public void TomarFoto() throws URISyntaxException {


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_CAMERA_PERMISSION_CODE);
                } else {

                    String imageName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // Full file name, for example "IMG_" plus the timestamp plus ".jpg". It is
                    // also kept in namefoto.
                    namefoto = imageName + ".jpg";
                    // Marks the source as the camera. onActivityResult sets it again to "Cameras"
                    // when the capture succeeds.
                    VLLClass.origenfoto = "Camera";
                    //************************************************************************************************
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/MG", String.valueOf(namefoto)); // create a file to save the image
                    fileUri = Uri.fromFile(file);
                    VLLClass.ubicacionfoto = file.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }

            }
        }


    }

    /**
     * Absolute path of the public DCIM folder, which holds the MG subfolder that both camera paths
     * write to.
     */
    public String myPathImage() {
        final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return path.getAbsolutePath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // grantResults follows the order of the request array, so index 0 is CAMERA. The
            // storage results are not checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                // After permission is granted TomarFoto runs again and, now allowed, starts the
                // camera with a new output file in ubicacionfoto.
                try {
                    TomarFoto();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }

    }

    //**************************************************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Three separate branches keyed by request code. CAMERA_REQUEST (TomarFoto) and 1
        // (abrirCamara) both decode the file at ubicacionfoto, but only the code 1 branch also
        // stores the bitmap in VLLClass.img. Cancelled results leave the photo state unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            VLLClass.tienefoto = true;
            VLLClass.origenfoto ="Cameras";
            // decodeFile returns null for a missing or unreadable file. The ImageView is then
            // cleared but still made visible.
            Bitmap photo = BitmapFactory.decodeFile(VLLClass.ubicacionfoto);
            imgphoto.setImageBitmap(photo);
            imgphoto.setVisibility(View.VISIBLE);

        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            VLLClass.tienefoto = true;
            VLLClass.origenfoto ="Cameras";
            Bitmap bitMapImage = BitmapFactory.decodeFile(VLLClass.ubicacionfoto);
            imgphoto.setImageBitmap(bitMapImage);
            VLLClass.img  = bitMapImage;
            imgphoto.setVisibility(View.VISIBLE);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            // Content URI of the picked image, turned into a file path below so it can be decoded
            // and its EXIF read.
            fileUri = data.getData();
            VLLClass.tienefoto = true;
            VLLClass.origenfoto ="Gallery";
            try {
                // getPath returns null when the URI can't be turned into a file path. decodeFile
                // then yields null, and the EXIF read fails into the null case below.
                VLLClass.ubicacionfoto = getPath(getActivity(),fileUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // origenfoto was just set to "Gallery", so this block runs for every successful pick.
            if (VLLClass.origenfoto.equals("Gallery"))
            {
                VLLClass.origenfoto ="Gallery";
                VLLClass.tienefoto = true;
                Bitmap bitMapImage = BitmapFactory.decodeFile(VLLClass.ubicacionfoto);
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(VLLClass.ubicacionfoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the EXIF read failed (no path, or a file that can't be read), ei stays null
                // and the orientation is undefined.
                int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                Matrix matrix = new Matrix();

                // Only the three rotation tags turn the bitmap. For example ROTATE_90 gives a 90
                // degree clockwise turn. Normal, flipped, transposed and undefined orientations
                // keep the pixels as decoded.
                switch(orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitMapImage = rotateImage(bitMapImage, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitMapImage =  rotateImage(bitMapImage, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitMapImage = rotateImage(bitMapImage, 270);
                        break;

                }

                VLLClass.img = bitMapImage;
                imgphoto.setImageBitmap(bitMapImage);

                imgphoto.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Returns a new bitmap turned by angle degrees with filtering on. Width and height swap for
     * quarter turns, so a 4000x3000 source turned 90 degrees comes back as 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle)
    {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    /**
     * Turns a picker URI into a file path. Document URIs are first mapped by provider: external
     * storage IDs become paths, download IDs become a downloads URI, and media IDs become a media
     * table plus an _id filter. Content URIs are then queried for the DATA column, and file URIs
     * return their path. Any other case, an empty cursor, or any exception during the query gives
     * null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {

            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The document ID is volume:relative path. For example "primary:DCIM/MG/a.jpg"
                // becomes the external storage root plus "/DCIM/MG/a.jpg", and the part before the
                // colon is not used.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document ID is parsed as a number. A non-numeric ID makes
                // Long.valueOf throw NumberFormatException out of getPath, since this is outside
                // the try.
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // An ID such as "image:42" selects the images table with _id=42. A type other than
                // image, video or audio keeps the document URI and still gets the _id filter.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                // The query result may be null or lack the DATA column. Either case ends in the
                // catch and returns null.
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Document URIs from the external storage provider carry this authority.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Document URIs from the downloads provider carry this authority.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Document URIs from the media provider carry this authority.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * One listener is created per spinner but branches on the view ID, so the unit picker and the
     * resident picker share this code.
     */
    private void setOnItemSelectedListener(SmartMaterialSpinner... spinners) {
        for (final SmartMaterialSpinner spinner : spinners) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (spinner.getId() == R.id.sp_searchable) {
                        // Maps the chosen label back to its unit ID through the parallel lists.
                        // Picking the label at listanew index 3 gives listaunit.get(3). With
                        // duplicate labels, indexOf finds the first one, so the first matching
                        // unit's ID is used.
                        int contactIndex = listanew.indexOf(spinner.getItem().get(i));
                        VLLClass.SelectmyvisitorunitID = listaunit.get(contactIndex);
                        // For the "0" placeholder, lPend is not reloaded here, so the size check
                        // below sees whatever lPend already holds.
                        if (String.valueOf(listaunit.get(contactIndex)).equals("0"))
                        {
                            lyinfo.setVisibility(View.GONE);
                            lyno.setVisibility(View.VISIBLE);
                        } else
                        {
                            loadcomboname1(VLLClass.SelectmyvisitorunitID);

                            // loadPend is called with the unit ID, and the rows below are read
                            // from VLLClass.lPend. A ParseException is only printed.
                            try{myVllMobile.loadPend(VLLClass.SelectmyvisitorunitID);}
                            catch (ParseException e){e.printStackTrace();}
                        }
                        // Builds the package list over lPend. The "marcabox" key feeds the
                        // checkbox, the other keys fill the text views, and myViewBinder adds the
                        // click listeners.
                        if ( VLLClass.lPend.size()>0) {
                            SpecialAdapter5 adapter = new SpecialAdapter5(getContext(), VLLClass.lPend, R.layout.rowpackagespend,
                                    new String[]{"marcabox", "fromm", "too", "trackingNumber", "courierID"},
                                    new int[]{R.id.cbkseleccion, R.id.txtfrom, R.id.txtto, R.id.txttracking, R.id.txtcourierID});
                            adapter.setViewBinder(myViewBinder);
                            lv.setAdapter(adapter);
                            lyinfo.setVisibility(View.VISIBLE);
                            lyno.setVisibility(View.GONE);
                        }
                        else
                        {
                            lyinfo.setVisibility(View.GONE);
                            lyno.setVisibility(View.VISIBLE);
                            // The message depends on whether no unit is picked or the picked unit
                            // simply has nothing pending.
                            if (VLLClass.SelectmyvisitorunitID.equals("0"))
                            {
                                txtmensaje.setText("Select a unit to see the packages available for delivery");
                            }
                            else
                            {
                                txtmensaje.setText("The unit does not have packages pending for delivery");
                            }
                        }
                        // The search icon stays hidden while the placeholder unit is selected.
                        if (VLLClass.SelectmyvisitorunitID == "0") {
                            imb_search2.setVisibility(View.GONE);
                        } else {
                            imb_search2.setVisibility(View.VISIBLE);

                        }
                    }


                    if (spinner.getId() == R.id.sp_searchable2) {
                        // Maps the chosen resident name to its user ID through listauser and
                        // listaname, which share indexes. ID "0" is the "Other" entry.
                        VLLClass.SelectmypersonVisiting =   sp_searchable2.getItem().get(i);
                        int contactIndex = listauser.indexOf(sp_searchable2.getItem().get(i));
                        VLLClass.SelectmyuserID  =listaname.get(contactIndex);
                        if (VLLClass.SelectmyuserID.equals("0"))
                        {

                            // For "Other" the name fields become visible and the signature name
                            // comes from edtName at delivery time.
                            tienenombre= true;
                            lyallname.setVisibility(View.VISIBLE);
                        } else
                        {
                            // For a listed resident, the picked name is stored as the signature
                            // name straight away.
                            VLLClass.mysignatureName= sp_searchable2.getItem().get(i);
                            tienenombre= false;
                            lyallname.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
        }
    }

    /**
     * Shows a package photo in a dialog. Code "1" decodes imagen as a local file path, and any
     * other code treats imagen as a packageID and downloads it from the server. A message appears
     * when the ImageView has no foreground image.
     */
    public void showResident(String code, String imagen) throws IOException {

        // show dialog
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogphotopackage, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setView(dialogView);
        builder2.setCancelable(true);
        ImageView imageView = dialogView.findViewById(R.id.imageView11);
        TextView txtMensaje = dialogView.findViewById(R.id.txtMensaje);
        if (code.equals("1")){ imageView.setImageBitmap(BitmapFactory.decodeFile(imagen)); }
        else{
            try {
                // With packageID 57 this gives PROJECT_URL followed by
                // "graphics/packagesPicture/57.jpg".
                String urlf = String.format("%sgraphics/packagesPicture/%s.jpg", VLLClass.PROJECT_URL, imagen);
                URLConnection conn = new URL(urlf).openConnection();
                InputStream in = conn.getInputStream();
                Bitmap bitMapImage = BitmapFactory.decodeStream(in);
                // The downloaded image is set as the view's background, not through
                // setImageBitmap.
                imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitMapImage));
            }
            catch (IOException e) { }
        }


        // getDrawable reports only the image set through setImageBitmap, so the message depends on
        // that alone.
        if (imageView.getDrawable() == null) {
            txtMensaje.setVisibility(View.VISIBLE);
            txtMensaje.setText("Image not available");
        } else {
            txtMensaje.setVisibility(View.GONE);
        }

        Button btnCancel = dialogView.findViewById(R.id.btnCancelar);

        final AlertDialog dialog = builder2.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return;
    };
    //*********************************************************************************************
    private void getselecion() {
        // Shows the "Seleccion" value of the second row, index 1, so lPend needs at least two
        // rows.
        myVllMobile.showtoastshort(VLLClass.lPend.get(1).get("Seleccion").toString());

    }

    /**
     * Stores the checkbox state under "marcabox", so recycled rows rebind with the right state. A
     * tick also stores the next contador value under "Seleccion", and an untick resets it to 0.
     * Ticking A then B gives A=1 and B=2. Unticking A gives A=0 and leaves B at 2, and ticking A
     * again gives A=3.
     */
    private void setselecion(int itemPos, boolean isChecked)
    {
        VLLClass.lPend.get(itemPos).put("marcabox", isChecked);
        if (isChecked) {

            contador = contador + 1;
            VLLClass.lPend.get(itemPos).put("Seleccion", contador);
        }

        if (!isChecked) {

            // Assumes "Seleccion" already holds an Integer. Any other stored type would fail this
            // cast.
            int inicial = (Integer) VLLClass.lPend.get(itemPos).get("Seleccion");
            if (inicial > 0) {
                VLLClass.lPend.get(itemPos).put("Seleccion", 0);
            }
        }
        return;
    }

    //**************************************************************************************
    public void getVisitorInfo(String unit) {

        // show dialog
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogresultvisitor, null);
        // Dialog listing the visitors of the selected unit. The query filters on
        // VLLClass.SelectmyvisitorunitID, and the unit argument is only shown in the dialog's
        // label.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setView(dialogView);
        builder2.setCancelable(true);
        TextView txtTitle = dialogView.findViewById(R.id.textView18);
        TextView txtnorows = dialogView.findViewById(R.id.textView21);
        Button btnNew = dialogView.findViewById(R.id.btnNew);
        TextView txtUnit = dialogView.findViewById(R.id.txtUnit);
        txtUnit.setText("Unit: " + unit);
        ListView lv2 = dialogView.findViewById(R.id.lvresult);

        // Column order: 0 _id, 1 license, 2 visitor, 3 visitorName, 4 visitorLastname, 5 unit, 6
        // unitID, 7 userID, 8 vehicle3, 9 contactPhone, 10 company, 11 accessType text, 12
        // accessTypeID, 13 typeID, 14 vehicle1. fijarpositionvisitor reads by these indexes. The
        // CASE maps 3 to PERMANENT, 2 to DENIED and 1 to TEMPORARY, and other codes give NULL. The
        // GROUP BY with max(userID) folds rows that differ only in userID.
        String query = String.format("select visitorID as _id, license, trim(visitorName) || ' ' || trim(visitorLastname) as visitor, visitorName,visitorLastname, unit, unitID, max(userID) as userID, vehicle3, contactPhone, company, case accessType " +
                " when 3 then 'PERMANENT' " +
                " when 2 then 'DENIED' " +
                " when 1 then 'TEMPORARY' " +
                " end as accessType,accessType as accessTypeID, typeID, vehicle1 from Visitors\n" +
                "where unitID = '%s' group by visitorID ,  license, visitorName || ' ' || visitorLastname,\n" +
                "unit, unitID,  vehicle3, contactPhone, company, accessType,typeID, vehicle1 ", VLLClass.SelectmyvisitorunitID);

        myVllMobile.opendb();
        // The cursor goes into shared state so fijarpositionvisitor can read the tapped row by
        // position.
        VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(query, null);

        // A unit with no visitors shows the empty message and hides the list.
        if (VLLClass.myrsvisitors.getCount() > 0) {


            txtnorows.setVisibility(View.GONE);
            SpecialAdapter6 adapter = new SpecialAdapter6(getContext(), R.layout.list_result_visitors,
                    VLLClass.myrsvisitors,
                    new String[]{"visitor", "vehicle3", "_id", "vehicle1", "accessType"},
                    new int[]{R.id.txtVisitorName, R.id.txtLicense, R.id.txt_visitorID, R.id.txtVinfo, R.id.txtType});
            adapter.setViewBinder(myViewBinder4);
            lv2.setAdapter(adapter);

        } else {
            txtnorows.setVisibility(View.VISIBLE);
            lv2.setVisibility(View.GONE);

        }
        Button btncancel = dialogView.findViewById(R.id.btnCancel);
        // Button text comes from resource "187".
        btncancel.setText(myVllMobile.consultaresource("187"));
        final AlertDialog dialog = builder2.create();

        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });



        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped visitor is copied into the form only on API 24 and above. Below that,
                // a tap just closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fijarpositionvisitor(position);
                }
                dialog.dismiss();
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logs the current unit ID and closes the dialog.
                System.out.println("myvisitorunitID :" + VLLClass.SelectmyvisitorunitID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A long press records the row the same way a tap does, but stays on the list panel, and
     * returning true consumes the press.
     */
    private AdapterView.OnItemLongClickListener listContentOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mypos = position;
            fijarposition(position);
            return true;
        }
    };

    /**
     * Returns true when any row has been ticked. The values are compared as text, so an Integer 0
     * and the string "0" both count as unticked. For values [0, 2, 0] it returns true.
     */
    public Boolean seleccion()
    {
        Boolean prender = false;
        for (int i = 0; i < VLLClass.lPend.size(); i++) {
            // obtiene el numero de la seleccion, si es cero quiere decir que no fue seleccionada

            if (!VLLClass.lPend.get(i).get("Seleccion").toString().equals("0")) {

                prender = true;
            }
        }
        return prender;
    }

    public void cargarinfo() {

        // Fills the shared visitor selection from a scanned result. It tries three catalog lookups
        // in turn, derives the plate suffix from edtLicense, and then moves the pickers and form
        // fields to match.
        String trackno = "";
        // Removes dashes and keeps the last four characters. "AB-12-345" becomes "AB12345", which
        // has length 7, so substring(3, 7) gives "2345". A result shorter than four characters
        // makes the start index negative and substring throws.
        if (VLLClass.resultID.length() > 0) {
            trackno = VLLClass.resultID.replace("-", "");
            int lbnumber = trackno.length();

            int myRest = lbnumber - 4;
            trackno = trackno.substring(myRest, lbnumber);
        }
        // With no name or last name in the result, every shared visitor field goes back to its
        // empty sentinel.
        if (VLLClass.resultName.equals("") && VLLClass.resultLastName.equals(""))
        {
            VLLClass.SelectmyVisitorID = "0";
            VLLClass.SelectmyUserID = "xx";
            System.out.println("cursor x :" + VLLClass.SelectmyUserID);
            VLLClass.SelectmyvisitorunitID  = "0";
            VLLClass.QR_visitingUnit  = "";
            VLLClass.Selectmyvehicle3 = "";
            VLLClass.SelectmycontactPhone = "";
            VLLClass.Selectmycompany = "";
            VLLClass.SelectmyAccessType = "";
            VLLClass.SelectmytypeID  = "0";
        } else {
            // Column order for all three queries: 0 _id, 1 NAMEFULL, 2 license, 3 visitor, 4 unit,
            // 5 unitID, 6 userID, 7 vehicle3, 8 contactPhone, 9 company, 10 accessType, 11 typeID,
            // 12 vehicle1. The branches below read by these indexes.
            String query = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?  and license like ? order by visitorID, unit ";
            String query2 = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?  order by visitorID desc ";
            String query3 = "select visitorID as _id, userFirstname || ' ' || userLastname as NAMEFULL, license, visitorName || ' ' || visitorLastname as visitor, unit, unitID, userID, vehicle3, contactPhone, company, accessType,typeID, vehicle1 from Visitors where visitorName like ? and visitorLastname like ?   order by visitorID desc ";
            // The wildcards on both sides make this a substring match, so "Ana" matches "Anabel"
            // and "Diana". A % or _ typed in the name also acts as a wildcard.
            String nameFilter = "%" + VLLClass.resultName + "%";
            String lastNameFilter = "%" + VLLClass.resultLastName + "%";

            myVllMobile.opendb();
            // First try needs exactly one visitor matching the name, last name and the
            // four-character plate suffix.
            VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(query, new String[]{nameFilter, lastNameFilter, "%" + trackno + "%"});
            if (VLLClass.myrsvisitors.getCount() == 1) {
                VLLClass.myrsvisitors.moveToFirst();
                Cursor cursor = VLLClass.myrsvisitors;
                VLLClass.SelectmyVisitorID = cursor.getString(0);

                VLLClass.SelectmyAccessType = cursor.getString(10);
                VLLClass.SelectmyUserID = cursor.getString(6);
                VLLClass.SelectmyvisitorunitID  = cursor.getString(5);
                System.out.println("myvisitorunitID :" +  VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);
                VLLClass.QR_visitingUnit  = cursor.getString(4);
                VLLClass.Selectmyvehicle3 = cursor.getString(7);
                VLLClass.SelectmycontactPhone = cursor.getString(8);
                VLLClass.Selectmycompany = cursor.getString(9);
                VLLClass.SelectmytypeID  = cursor.getString(11);
                VLLClass.SelectmypersonVisiting  = cursor.getString(1);
                VLLClass.SelectmyvisitorName  = cursor.getString(3);
                VLLClass.QR_plateVehicle  = cursor.getString(7);
                VLLClass.QR_lastVehicle  = cursor.getString(12);

            } else {
                // Second try drops the plate filter and still needs exactly one match.
                VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(query2, new String[]{nameFilter, lastNameFilter});
                if (VLLClass.myrsvisitors.getCount() == 1) {
                    VLLClass.myrsvisitors.moveToFirst();
                    Cursor cursor = VLLClass.myrsvisitors;
                    VLLClass.SelectmyVisitorID = cursor.getString(0);
                    VLLClass.SelectmyUserID = cursor.getString(6);
                    VLLClass.SelectmyvisitorunitID  = cursor.getString(5);
                    System.out.println("myvisitorunitID :" +  VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);
                    VLLClass.QR_visitingUnit  = cursor.getString(4);
                    VLLClass.Selectmyvehicle3 = cursor.getString(7);
                    VLLClass.SelectmycontactPhone = cursor.getString(8);
                    VLLClass.Selectmycompany = cursor.getString(9);
                    VLLClass.SelectmyAccessType = cursor.getString(10);
                    VLLClass.SelectmytypeID  = cursor.getString(11);
                    VLLClass.SelectmypersonVisiting  = cursor.getString(1);
                    VLLClass.SelectmyvisitorName  = cursor.getString(3);
                    VLLClass.QR_plateVehicle  = cursor.getString(7);
                    VLLClass.QR_lastVehicle  = cursor.getString(12);

                } else {
                    // query3 has the same text as query2, so this step reruns the name filter.
                    // When there is more than one match it takes the first row, which has the
                    // highest visitorID because of the descending order.
                    VLLClass.myrsvisitors = myVllMobile.db2.rawQuery(query3, new String[]{nameFilter, lastNameFilter});
                    if (VLLClass.myrsvisitors.getCount() > 1) {
                        VLLClass.myrsvisitors.moveToFirst();
                        Cursor cursor = VLLClass.myrsvisitors;
                        VLLClass.SelectmyVisitorID = cursor.getString(0);
                        VLLClass.SelectmyUserID = cursor.getString(6);
                        VLLClass.SelectmyvisitorunitID  = cursor.getString(5);
                        System.out.println("myvisitorunitID :" +  VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);
                        VLLClass.Selectmyvehicle3 = cursor.getString(7);
                        VLLClass.SelectmycontactPhone = cursor.getString(8);
                        VLLClass.QR_visitingUnit  = cursor.getString(4);
                        VLLClass.Selectmycompany = cursor.getString(9);
                        VLLClass.SelectmyAccessType = cursor.getString(10);
                        VLLClass.SelectmytypeID  = cursor.getString(11);
                        VLLClass.SelectmypersonVisiting  = cursor.getString(1);
                        VLLClass.SelectmyvisitorName  = cursor.getString(3);
                        VLLClass.QR_plateVehicle  = cursor.getString(7);
                        VLLClass.QR_lastVehicle  = cursor.getString(12);

                    } else {
                        // No match at all, so every shared visitor field goes back to its
                        // sentinel.
                        VLLClass.SelectmyVisitorID = "0";
                        VLLClass.SelectmyUserID = "xx";
                        System.out.println("cursor x :" + VLLClass.SelectmyUserID);
                        VLLClass.SelectmyvisitorunitID  = "0";
                        VLLClass.QR_visitingUnit  = "";
                        VLLClass.Selectmyvehicle3 = "";
                        VLLClass.SelectmycontactPhone = "";
                        VLLClass.Selectmycompany = "";
                        VLLClass.SelectmyAccessType = "";
                        VLLClass.SelectmytypeID  = "0";
                        VLLClass.QR_plateVehicle  = "";
                        VLLClass.QR_lastVehicle  = "";

                    }
                }
            }
        }
        // Removes '*' and keeps the last four characters when longer than three. "*ABC1234"
        // becomes "1234", "AB1" stays "AB1", and an empty field gives "".
        String palteuser = edtLicense.getText().toString().replace("*", "");
        if (palteuser.length()==0)
        {
            VLLClass.SelectmyvisitorLicense = "";
        } else if (palteuser.length()>3)
        {
            VLLClass.SelectmyvisitorLicense = palteuser.substring(palteuser.length() -4, palteuser.length());
        } else
        {
            VLLClass.SelectmyvisitorLicense = palteuser;
        }

        // Si el visitor ID es igual a cero es porque no lo encontro en el catalogo de visitantes
        if (VLLClass.SelectmyVisitorID.equals("0") && (!edtName.getText().toString().equals("") || !edtLastName.getText().toString().equals("") ) && !myVllMobile.getTOP1RegistredVisitor()) {


            if (!VLLClass.SelectmyVisitorID.equals("0") && (!edtName.getText().toString().equals("") || !edtLastName.getText().toString().equals("") ))

            {
                myVllMobile.getTOP1NoRegistredVisitor();
            }
        }

        // Moves the unit picker to the chosen unit. indexOf gives -1 when that unit has no pending
        // packages and so is not in listaunit.
        if (!VLLClass.SelectmyVisitorID.equals("0") || !edtName.getText().toString().equals("") || !edtLastName.getText().toString().equals(""))
        {
            int index = listaunit.indexOf(VLLClass.SelectmyvisitorunitID);
            System.out.println("myvisitorunitID 1 :" + VLLClass.SelectmyvisitorunitID);
            spSearchable.setSelection(index);
        }
        System.out.println("myvisitorunitID :" + VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);

        int indextype = listatypeID.indexOf(VLLClass.SelectmytypeID);


        edtplate.setText(VLLClass.Selectmyvehicle3);
        edtCompany.setText(VLLClass.Selectmycompany);
        // Access type "2", which getVisitorInfo labels DENIED, shows the restricted-access panel.
        if (VLLClass.SelectmyAccessType.equals("2")) {
            lyaccess.setVisibility(View.VISIBLE);
        } else {
            lyaccess.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the resident picker for a unit. For a unit with residents A and B, listauser
     * becomes ["Please select a resident...", A, B, "Other"] and listaname becomes ["xx", idA,
     * idB, "0"]. The unit ID is placed into the SQL text without quotes, and the database is
     * closed at the end.
     */
    public void loadcomboname1(String unitid) {

// carga los username por id
        String querycon = String.format("Select b1.userID, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s ", unitid);

        name.clear();
        listaname.clear();
        listauser.clear();
        myVllMobile.opendb();
        // name was cleared just above, so this check always passes.
        if (name.getCount() == 0) {
            name.add(new clsname("xx", "Please select a resident..."));
            listaname.add("xx");
            listauser.add("Please select a resident...");
            Cursor cursor2 = myVllMobile.db2.rawQuery(querycon, null);

            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();

                do {
                    name.add(new clsname(cursor2.getString(0), cursor2.getString(1)));
                    listaname.add(cursor2.getString(0));
                    listauser.add(cursor2.getString(1));

                }

                while (cursor2.moveToNext());
            }

            cursor2.close();
        }

        // "Other" always comes last, with ID "0", which the resident listener treats as a typed-in
        // name.
        name.add(new clsname("0", "Other"));
        listaname.add("0");
        listauser.add("Other");

        myVllMobile.closedb();
        sp_searchable2.setItem(listauser);
    };
    /**
     * Rebuilds the unit and visitor type lists. Units come from the database, limited to those
     * with a pendingpackage whose ID is not in PaquetesEntregados. When UsercomplexID is "0" every
     * complex is used and labels are the unit name alone. Otherwise labels are "complex - unit"
     * for that complex only.
     */
    public void loadcombos(ArrayAdapter<clsunit> units) {

        VLLClass.ComplexId = "1";
        // consulta los packages que no han sido descargados
        myVllMobile.opendb();
        String query3;


        if (VLLClass.UsercomplexID.equals("0")) {
            query3 = String.format("select Units.unitID, trim(Units.unit) from Units inner join  packagespending " +
                    "  ON  TRIM( packagespending.unitID) = TRIM(Units.unitID) " +
                    "where Units.unitID in (select unitID from packagespending where packageid not in (select packageid from PaquetesEntregados)) group by Units.unitID, trim(Units.unit) order by trim(Units.unit) asc");
        } else {
            // String.format has no placeholder here, so the complex ID reaches SQL only through
            // the ? bound in rawQuery.
            query3 = String.format("select Units.unitID, complex || ' - ' || trim(Units.unit) from Units inner join  packagespending " +
                    "  ON  TRIM( packagespending.unitID) = TRIM(Units.unitID)\n" +
                    "inner join Complexes on Complexes.complexid=units.complexid\n" +
                    " where Units.complexId = ? and Units.unitID in (select unitID from packagespending where packageid not in (select packageid from PaquetesEntregados)) " +
                    " group by Units.unitID, trim(Units.unit) order by complex || ' - ' || trim(Units.unit) asc ", VLLClass.UsercomplexID);

        }
        String query2 = String.format("select typeID, type from VisitorsType");

        listaunit.clear();
        listanew.clear();
        listatype.clear();
        listatypeID.clear();
        Cursor cursor2;

        // listaunit and listanew were cleared above, so they are refilled only when the units
        // adapter is empty, which keeps the three in step.
        if (units.getCount() == 0) {
            cursor2 = myVllMobile.db2.rawQuery(query3, VLLClass.UsercomplexID.equals("0") ? null : new String[]{VLLClass.UsercomplexID});
            units.add(new clsunit("0", "Please select a unit…"));
            listaunit.add("0");
            listanew.add("Please select a unit…");

            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                do {

                    units.add(new clsunit(cursor2.getString(0), cursor2.getString(1)));
                    listaunit.add(cursor2.getString(0));
                    listanew.add(cursor2.getString(1));

                }

                while (cursor2.moveToNext());

            }

            cursor2.close();
        }

        // The type lists are rebuilt on every call, each starting with the "0" placeholder.
        cursor2 = myVllMobile.db2.rawQuery(query2, null);

        listatypeID.add("0");
        listatype.add("Please select a type…");

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {

                listatypeID.add(cursor2.getString(0));
                listatype.add(cursor2.getString(1));

            }

            while (cursor2.moveToNext());
        }

        cursor2.close();

        myVllMobile.closedb();

    };


    /**
     * Spinner item pairing a resident ID with its name. ArrayAdapter shows toString, and getValue
     * gives the ID.
     */
    public class clsname {
        String _NameID;
        String _Name;

        public clsname(String id, String cat) {
            this._NameID = id;
            this._Name = cat;
        }

        public String getValue() {
            return this._NameID;
        }

        @Override
        public String toString() {
            return _Name;
        }
    }

    /**
     * Spinner item pairing a unit ID with its label, shown through toString.
     */
    public class clsunit {
        String _UnitID;
        String _Unit;

        public clsunit(String id, String cat) {
            this._UnitID = id;
            this._Unit = cat;
        }

        public String getValue() {
            return this._UnitID;
        }

        @Override
        public String toString() {
            return _Unit;
        }

    }

    private class ViewHolder {

        protected TextView status;
        protected TextView tvname;
        protected TextView from;
        protected TextView photo;
        protected TextView tvdelete;
        protected TextView undo;
        private ImageView iv;
    }

    /**
     * SimpleAdapter over VLLClass.lPend. getView lets the base class bind the mapped keys first,
     * then adds the camera icon, the courier logo and the photo tap handler.
     */
    public class SpecialAdapter5 extends SimpleAdapter {

        public SpecialAdapter5(Context context, List<HashMap<String, Object>> items, int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Integer color = -1;
            final int finalPos = position;
            // Extra views are wired for every row, new or recycled, so the listener and logo
            // follow the row's position.
            LayoutInflater Inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Inflater.inflate(R.layout.rowpackagespend, null, true);
            ImageView imageView12 = (ImageView) row.findViewById(R.id.imageView12);
            // The base getView has already written courierID into this TextView, so the logo
            // switch below reads the bound value.
            TextView txtcourierID = (TextView) row.findViewById(R.id.txtcourierID);
            ImageView imgLogo = (ImageView) row.findViewById(R.id.imgLogo);

            // The camera icon shows only when TAKE_PHOTO_PACKAGE_RECEPTION is "1".
            if (VLLClass.TAKE_PHOTO_PACKAGE_RECEPTION.equals("1")) {
                imageView12.setVisibility(View.VISIBLE);
                imageView12.setImageResource(R.drawable.ic_camera);
            } else {
                imageView12.setVisibility(View.GONE);
            }
            // logo de la paqueteria segun el courierID
            switch (txtcourierID.getText().toString()) {
                // Courier codes 1, 2, 3, 4 and 15 each have their own logo, and any other code
                // gets the generic box icon.
                case "1":
                    imgLogo.setImageResource(R.drawable.ic_fedex);
                    break;
                case "2":
                    imgLogo.setImageResource(R.drawable.ic_dhl);
                    break;
                case "3":
                    imgLogo.setImageResource(R.drawable.ic_ups);
                    break;
                case "4":
                    imgLogo.setImageResource(R.drawable.ic_usps);
                    break;
                case "15":
                    imgLogo.setImageResource(R.drawable.ic_amazon);
                    break;
                default:
                    imgLogo.setImageResource(R.drawable.ic_box_taped);
            }
            imageView12.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Picks the photo source for this row. An empty Ubicacion goes to the server
                    // by packageID. A stored path goes to the local file when it exists on disk,
                    // and otherwise to the server.
                    String ubicacion = VLLClass.lPend.get(finalPos).get("Ubicacion").toString();
                    String imagen = VLLClass.lPend.get(finalPos).get("packageID").toString();

                    if (ubicacion.equals(""))
                    {
                        try {
                            showResident("0", imagen);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else
                    {
                        File tmpFile = new File(ubicacion);

                        // usa la foto local si existe, si no la del servidor
                        if (tmpFile.exists())
                        {
                            try {
                                showResident("1", ubicacion);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else
                        {
                            try {
                                showResident("0", imagen);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }

                        }
                    }
                }




            });
            return (row);
        }
    }
    /**
     * Cursor adapter for the visitor dialog. After the base binding it sets label texts and loads
     * the visitor's photo from the server for the row.
     */
    public class SpecialAdapter6 extends SimpleCursorAdapter {

        public SpecialAdapter6(Context context, int layout, Cursor cur,
                               String[] from, int[] to) {
            super(context, layout, cur, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Integer color = -1;
            Integer pos = position;


            LayoutInflater Inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Inflater.inflate(R.layout.list_result_visitors, null, true);
            ImageView imVisitor = (ImageView) row.findViewById(R.id.imageView10);
            TextView txt_visitorID = (TextView) row.findViewById(R.id.txt_visitorID);
            TextView txtName = (TextView) row.findViewById(R.id.txtVisitorName);
            TextView txtType = (TextView) row.findViewById(R.id.txtType);
            TextView lblType = (TextView) row.findViewById(R.id.lblType);
            TextView lblLicense = (TextView) row.findViewById(R.id.lblLicense);
            TextView txtLicense = (TextView) row.findViewById(R.id.txtLicense);
            TextView lblVinfo = (TextView) row.findViewById(R.id.lblVInfo);

            String valor = txtType.getText().toString();

            lblType.setText("Type: ");
            lblVinfo.setText("Vehicle Info: ");
            lblLicense.setText("License Plate ");

            String imagen;

            // Visitor 12 gives PROJECT_URL followed by "graphics/visitors/V-12.jpg". An empty ID
            // falls back to the file named "imagena".
            if (txt_visitorID.getText().toString().length() > 0) {
                imagen = String.format("%sgraphics/visitors/V-%s.jpg", VLLClass.PROJECT_URL, txt_visitorID.getText().toString());
            } else
                imagen = String.format("%sgraphics/visitors/%s.jpg", VLLClass.PROJECT_URL, "imagena");
            // The download runs inside getView, so it happens each time a row is bound, including
            // when a scrolled row is reused.
            Bitmap bimagena = myVllMobile.getBitmapFromURL(imagen);
            imVisitor.setImageBitmap(bimagena);


            return (row);
        }
    }

    //******************************************************************************************************************
    // Selecciona el registro que fue presionado anteriormente por el usuario
    private void fijarposition(int position) {
        // Reads the row at position from the shared visitors cursor, or the first row for -1, and
        // also saves the position in VLLClass.mypos. The indexes 0, 6 and 5 fit the cargarinfo
        // column order (_id, userID, unitID). On a getVisitorInfo cursor, column 5 is the unit
        // name instead.
        if (position == -1) {
            VLLClass.myrsvisitors.moveToFirst();
        } else {
            VLLClass.myrsvisitors.moveToPosition(position);
            VLLClass.mypos = position;
        }
        Cursor cursor = VLLClass.myrsvisitors;
        VLLClass.SelectmyVisitorID = cursor.getString(0);
        VLLClass.SelectmyUserID = cursor.getString(6);
        System.out.println("fijar position :" + VLLClass.SelectmyUserID);
        VLLClass.SelectmyUnitID = cursor.getString(5);
    }

    /**
     * Reuses the fragment already tagged myfragment if there is one, otherwise creates one from
     * className, and places it in nav_contentframe. commit schedules the swap and does not run it
     * at once.
     */
    private void replaceFragment(String className, String myfragment)
    {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        String fragmentTag = myfragment;
        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);

        Fragment newFragment = currentFragment;
        if (newFragment == null) {
            newFragment = Fragment.instantiate(getActivity(), className );
        }

        fragmentManager.beginTransaction()
                .replace(R.id.nav_contentframe, newFragment, fragmentTag)
                .commit();

    }
    public void consultaunidad(String VisitorID, String Unit, String UserID)
    {
        // All three sentinels together, visitor "0", unit "0" and user "xx", mean nothing is
        // selected, and then nothing changes.
        if (VisitorID.equals("0") && Unit.equals("0") && UserID.equals("xx"))
        {
            // nada seleccionado

        } else
        {
            VLLClass.vtelephone = "";
            VLLClass.vcellPhone = "";
            // validar  si esta como autorizado directamente
            String querycheck = String.format("select visitorID, unitID, userID from Visitors where visitorID = '%s' and unitID = '%s' ", VisitorID, Unit);
            String querycheckphone = String.format("select userID,unitID,firstName,lastName,email,telephone,cellPhone from Users where userID = '%s' and unitID = '%s' ", UserID, Unit);
            myVllMobile.opendb();
            VLLClass.myrsresult = myVllMobile.db2.rawQuery(querycheck, null);

            // Exactly one Visitors row for this visitor and unit shows the authorized banner and
            // hides the contact controls.
            if (VLLClass.myrsresult.getCount() == 1) {

                // el usuario esta autorizado por tanto no se visualiza el campo de contact
                lyaccess.setBackgroundColor(Color.parseColor("#0833A2"));
                txtaccess.setText("AUTHORIZED GUEST");
                lybutton.setVisibility(View.GONE);
                lymensaje.setVisibility(View.GONE);
            } else {

                // Otherwise it looks up the resident's phone numbers for the same unit.
                VLLClass.myrsresult = myVllMobile.db2.rawQuery(querycheckphone, null);

                if (VLLClass.myrsresult.getCount() > 0) {

                    // indica cual es el telefono
                    VLLClass.myrsresult.moveToFirst();
                    VLLClass.vtelephone = VLLClass.myrsresult.getString(5);
                    VLLClass.vcellPhone = VLLClass.myrsresult.getString(6);
                    // With both numbers empty, a message replaces the contact buttons. If either
                    // number is present, the buttons are shown instead.
                    if (VLLClass.vtelephone.length() <= 0 && (VLLClass.vcellPhone.length() <= 0)) {
                        lybutton.setVisibility(View.GONE);
                        lymensaje.setVisibility(View.VISIBLE);
                    } else
                    {
                        lybutton.setVisibility(View.VISIBLE);
                        lymensaje.setVisibility(View.GONE);
                    }

                }

            }

            // With no catalog visitor, it calls getTOP1NoRegistredVisitor when
            // getTOP1RegistredVisitor returns false.
            if (VLLClass.SelectmyVisitorID.equals("0") && !myVllMobile.getTOP1RegistredVisitor()) {
                myVllMobile.getTOP1NoRegistredVisitor();
            }
            int index = listaunit.indexOf(VLLClass.SelectmyvisitorunitID);
            System.out.println("myvisitorunitID 2 :" + VLLClass.SelectmyvisitorunitID);
            spSearchable.setSelection(index);
            edtplate.setText(VLLClass.Selectmyvehicle3);

            if (VLLClass.SelectmyAccessType.equals("2")) {
                lyaccess.setVisibility(View.VISIBLE);
            } else {
                lyaccess.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Copies the tapped dialog row into shared state and the form, using the getVisitorInfo column
     * order. Column 12 is the numeric access type, so the "2" check matches DENIED, and column 1
     * (license) fills both edtLicense and SelectmypersonVisiting.
     */
    private void fijarpositionvisitor(int position) {
        if (position == -1) {
            VLLClass.myrsvisitors.moveToFirst();
        } else {
            VLLClass.myrsvisitors.moveToPosition(position);

        }
        Cursor cursor = VLLClass.myrsvisitors;
        VLLClass.SelectmyVisitorID = cursor.getString(0);
        VLLClass.SelectmyUserID = cursor.getString(7);
        VLLClass.SelectmyvisitorunitID  = cursor.getString(6);
        System.out.println("myvisitorunitID :" +  VLLClass.SelectmyvisitorunitID + VLLClass.resultName + " " + VLLClass.resultLastName);


        VLLClass.QR_visitingUnit  = cursor.getString(5);
        VLLClass.Selectmyvehicle3 = cursor.getString(8);
        VLLClass.SelectmycontactPhone = cursor.getString(9);
        VLLClass.Selectmycompany = cursor.getString(10);
        VLLClass.SelectmyAccessType = cursor.getString(12);
        VLLClass.SelectmytypeID  = cursor.getString(13);
        VLLClass.SelectmypersonVisiting  = cursor.getString(1);
        VLLClass.SelectmyvisitorName  = cursor.getString(3);
        VLLClass.QR_plateVehicle  = cursor.getString(8);
        VLLClass.QR_lastVehicle  = cursor.getString(14);


        edtplate.setText(VLLClass.Selectmyvehicle3);
        edtCompany.setText(VLLClass.Selectmycompany);
        edtLicense.setText(cursor.getString(1));
        if (VLLClass.SelectmyAccessType.equals("2")) {
            lyaccess.setVisibility(View.VISIBLE);
        } else {
            lyaccess.setVisibility(View.GONE);
        }
        edtName.setText(VLLClass.SelectmyvisitorName);
        edtLastName.setText(cursor.getString(4));

        // listaname holds user IDs, so this finds the resident's picker position. It is -1 when
        // the user is not among the current unit's residents.
        int index = listaname.indexOf(VLLClass.SelectmyUserID);

        sp_searchable2.setSelection(index);
    }
    //****************************************************************************

    public void getVisitorName(String name, String lastname, String licensep) {
    }
}
