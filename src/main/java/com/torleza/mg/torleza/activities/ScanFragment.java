/*
 * Runs a package-intake scan screen: a back-camera preview feeds a text recognizer, and a capture
 * turns the latest recognized label text into a package row in a database. onCreateView fills the
 * complex, location and size pickers, restores saved choices and starts the camera source once
 * permission is held; the detector posts each nonempty frame's blocks into TEXTOENCONTRADOS. The
 * capture button saves a still, stores the choices, rebuilds the unit lists and opens
 * MensajeNoSeLee, which parses tracking, courier, address and unit with RecorrerTBA. Static fields
 * of VLLClass carry these values to the row writers, so they must be set before grabaritem runs.
 */
package com.torleza.mg.torleza.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralnevio.common.utils.ApplicationUtil;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.SoundManager;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the views, adapters and parallel string lists of the scan screen. The static ones keep
 * their contents across fragment instances, while onCreateView replaces the static adapters with
 * new, empty ones each time the view is built.
 */
public class ScanFragment  extends Fragment{

    /**
     * Request code for the three-permission request made by TomarFoto; onRequestPermissionsResult
     * here reacts only to requestPermissionID, so a grant under this code does not start the
     * preview.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Tags the TomarFoto camera intent; onActivityResult then decodes the fixed imagep.jpg file in
     * the app's files directory.
     */
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Tags the abrirCamara intent; onActivityResult decodes the file whose path crearImagen stored
     * in VLLClass.ubicimg2 before the camera app wrote into it.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * sp_location, sp_complex and sp_size are bound in onCreateView, and their selected items are
     * cast to the matching wrapper types to read ids.
     */
    public static Spinner sp_courier;
    Spinner sp_location;
    public static Spinner sp_complex;
    private static Spinner sp_unit;
    private static Spinner sp_name;
    private static Spinner sp_unit_user;
    private static Spinner sp_name_user;
    public static Spinner sp_size;
    /**
     * Adapters hold wrapper objects whose toString supplies the shown text and whose getValue
     * supplies the database id.
     */
    private static ArrayAdapter<clscomplex> complexs;
    private static ArrayAdapter<clscourier> courier;
    private static ArrayAdapter<clsunit> units_user;
    private static ArrayAdapter<clsunit> units_user2;
    private static ArrayAdapter<clsunit> units;
    private static ArrayAdapter<clsname> name;
    private static ArrayAdapter<clsname> name_user;
    private static ArrayAdapter<clsname> name_user2;
    private int rotation;

    /**
     * Holds the OPTIONS table rows; loadcombos(courier, options) clears and refills it on each
     * call.
     */
    private static ArrayAdapter<String> options;
    private static ArrayAdapter<clslocations> locations;
    private static ArrayAdapter<clssize> sizes;

    /**
     * Found in the popup each time MensajeNoSeLee inflates it: spSearchable shows listanew
     * (locations and units) and sp_searchable2 shows listauser (residents). loadcomboname1 needs
     * sp_searchable2 to be set first.
     */
    protected SmartMaterialSpinner<String> spSearchable;
    protected SmartMaterialSpinner<String> sp_searchable2;

    /**
     * lyallname wraps the resident picker and appears once a unit is chosen, lyname holds the
     * free-text name field shown for "Other", and lycomplex hides the complex picker when only one
     * complex exists.
     */
    LinearLayout lyallname;
    LinearLayout lyname;
    LinearLayout lycomplex;
    EditText edt_direction;
    EditText edtname;
    EditText edt_courier;
    EditText edt_tracking;
    View replyView;

    /**
     * Parallel lists built by loadcombos: position i of listanew is the text shown in the unit
     * picker and position i of listaunit is its id as a string, with "0" and a placeholder at
     * position 0 and location rows carrying negated ids. loadcombosrefresh and loadcombosText
     * reuse listaunit for unit names instead.
     */
    public static List<String> listaunit = new ArrayList<String>();
    public static List<String> listanew = new ArrayList<String>();
    /**
     * listaname_user and listaunit_user serve as "already added" checks in RecorrerArray2; one
     * branch there appends to listaname_user, and MensajeNoSeLee clears it before each dialog.
     */
    List<String> listaname_user = new ArrayList<String>();
    List<String> listaunit_user = new ArrayList<String>();
    List<String> listaname_user2 = new ArrayList<String>();
    List<String> listaunit_user2 = new ArrayList<String>();
    List<String> listaco_user2 = new ArrayList<String>();
    /**
     * listaname holds user ids parallel to listauser after loadcomboname1, but resident names
     * after loadcomboname11; the resident picker listener reads it as ids.
     */
    List<String> listaname = new ArrayList<String>();
    List<String> listauser = new ArrayList<String>();
    /**
     * Display-text mirrors of the location, size and complex adapters, kept in the same order so
     * indexOf on a saved setting gives the spinner position.
     */
    List<String> listalocations = new ArrayList<String>();
    List<String> listaoptions = new ArrayList<String>();
    List<String> listasize = new ArrayList<String>();
    /**
     * Courier names in the same order as the courier adapter; MensajeNoSeLee looks up
     * VLLClass.SelectCourier here to preselect the courier.
     */
    List<String> listaco = new ArrayList<String>();
    List<String> listacomplex = new ArrayList<String>();

    ImageView imgcam;
    ImageView imgtransfer;
    private ImageView flashCameraButton;
    String name2="";

    TextView mTextView;
    SurfaceView mCameraView;
    String rutaImagen;
    private static final String TAG = "Scan";

    /**
     * Text blocks of the latest nonempty detector frame, each with its inner newlines turned into
     * spaces and one newline added at the end; the dialog parses them as they stand when it opens.
     */
    public static ArrayList<String> TEXTOENCONTRADOS = new ArrayList<String>();
    /**
     * Receives the same flattened blocks on each nonempty frame, but accumulates them across
     * frames since this file only appends to it.
     */
    public static ArrayList<String> PALABRASENCONTRADAS = new ArrayList<String>();

    /**
     * Request code shared by the camera permission requests in onCreateView and surfaceCreated;
     * onRequestPermissionsResult starts the preview only for this code.
     */
    private static final int requestPermissionID = 101;
    /**
     * Read by TomarFoto as the context for FileProvider; it is not assigned in this file, so a
     * caller must set it before TomarFoto runs.
     */
    public Activity miact;

    int color;
    /**
     * Sound id returned by SoundManager.load in onCreateView and replayed on each capture.
     */
    int alert;
    SoundManager sound;
    /**
     * Stays null until startCameraSource finds an operational recognizer; until then takeImage
     * fails inside its try and getCamera returns null, so the flash button does nothing.
     */
    CameraSource mCameraSource;
    CameraSource.PictureCallback jpegCallback;

    /**
     * Camera opened directly by prenderLuz and released by apagarLuz; apagarLuz needs a prior
     * prenderLuz, otherwise cam is null and the call ends in the toast.
     */
    public static Camera cam;
    public static Camera.Parameters mParameters;
    /**
     * Dialog shows its error only while this is false; it starts false and is not set in this
     * file.
     */
    public static boolean hasFlash;
    public int isLighOn = 0;
    /**
     * Exposes the database handle db2 that the queries below use between opendb and closedb, plus
     * the settings, toast and alert calls used here.
     */
    private VLLClass myVllMobile = new VLLClass();
    private List<String> lpackage = new ArrayList<String>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper receives the hosting activity before any of its settings or database calls
        // below.
        myVllMobile.miact = getActivity();
        View inflatedView = inflater.inflate(R.layout.fragment_pack_scan, container, false);
        FrameLayout frmMain = (FrameLayout) inflatedView.findViewById(R.id.packagesfrag_bg);
        frmMain.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.amber_50));
        // Loaded once per view so the capture button can replay it by id.
        sound = new SoundManager(getContext());
        alert = sound.load(R.raw.notification);
        sp_location = (Spinner) inflatedView.findViewById(R.id.sp_locations);
        sp_complex = (Spinner) inflatedView.findViewById(R.id.sp_complex);
        sp_size = (Spinner) inflatedView.findViewById(R.id.sp_size);
        mCameraView = (SurfaceView) inflatedView.findViewById(R.id.surfaceView);
        // New adapters are created on every view creation; since loadcombos2 fills an adapter only
        // when it is empty, this is what makes locations, sizes and complexes reload from the
        // database.
        locations = new ArrayAdapter<clslocations>(getContext(),R.layout.spinner);
        sizes = new ArrayAdapter<clssize>(getContext(),R.layout.spinner);
        complexs = new ArrayAdapter<clscomplex>(getContext(),R.layout.spinner);
        courier = new ArrayAdapter<clscourier>(getContext(), R.layout.spinner);
        name = new ArrayAdapter<clsname>(getContext(),R.layout.spinner);
        name_user = new ArrayAdapter<clsname>(getContext(),R.layout.spinner);
        units = new ArrayAdapter<clsunit>(getContext(),R.layout.spinner);
        options = new ArrayAdapter<String>(getContext(), R.layout.spinner);
        lycomplex = (LinearLayout) inflatedView.findViewById(R.id.lycomplex);
        // Runs before the index lookups below, which read VLLClass.my_location, my_size and
        // my_complex.
        myVllMobile.cargaSettings();
        locations.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sizes.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        complexs.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp_size.setAdapter(sizes);
        sp_location.setAdapter(locations);
        // Toggles the torch on the camera that the CameraSource already holds, through
        // flashOnButton.
        final FloatingActionButton btnflash = inflatedView.findViewById(R.id.floatingActionButton3);
        btnflash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flashOnButton();
            }
        });

        // Must run before sp_complex gets its adapter and before the indexOf lookups, because it
        // fills both the adapters and the listalocations, listasize and listacomplex mirrors.
        loadcombos2(locations,sizes,complexs);
        sp_complex.setAdapter(complexs);
        // The first entry is picked so each picker has a selection even when the saved value is
        // not found; indexOf then returns -1 and this selection is kept.
        sp_complex.setSelection(0, true);
        edt_direction = (EditText) inflatedView.findViewById(R.id.edt_direction);

        mCameraView = (SurfaceView) inflatedView.findViewById(R.id.surfaceView);
        mTextView = (TextView) inflatedView.findViewById(R.id.text_view);
        sp_location.setSelection(0, true);
        // Restores the saved location by its display text; for example with listalocations
        // ["Lobby", "Mailroom"] and a saved "Mailroom", index 1 is selected.
        int indexToSelect = listalocations.indexOf(VLLClass.my_location);
        if(indexToSelect > -1) sp_location.setSelection(indexToSelect, true);
        // A size not found falls back to the entry named "Other"; if that is missing too, the
        // first size stays selected.
        indexToSelect = listasize.indexOf(VLLClass.my_size);
        if(indexToSelect > -1){ sp_size.setSelection(indexToSelect, true);}
        else
        {
            indexToSelect = listasize.indexOf("Other");
            if(indexToSelect > -1){ sp_size.setSelection(indexToSelect, true); }
        }
        indexToSelect = listacomplex.indexOf(VLLClass.my_complex);
        if(indexToSelect > -1) sp_complex.setSelection(indexToSelect,true);
        // Reads the ids of the current selections into VLLClass; if a table returned no rows its
        // spinner has no selection, getSelectedItem returns null and getValue throws.
        VLLClass.LocationId = ((clslocations)sp_location.getSelectedItem()).getValue();
        VLLClass.sizeId = ((clssize)sp_size.getSelectedItem()).getValue();
        VLLClass.ComplexId = ((clscomplex)sp_complex.getSelectedItem()).getValue();

        // Builds listaunit and listanew for the complex just chosen, before consultaComplex and
        // loadUnit run with the same ComplexId.
        loadcombos();
        myVllMobile.consultaComplex(VLLClass.ComplexId);
        myVllMobile.loadUnit();

        // Without camera permission the request is made and the preview starts later from
        // onRequestPermissionsResult; with it the camera source is built right away.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // you need to request permissions...
            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestPermissionID);
        } else {
            // permission is granted, you can go ahead using the camera
            startCameraSource();
        }
        // Capture order: request the still (its file is written later on the picture callback),
        // play the sound, save the picker texts, refresh ids and unit lists, then open the dialog,
        // which reads TEXTOENCONTRADOS as it stands at that moment.
        final FloatingActionButton btncapturar = inflatedView.findViewById(R.id.floatingActionButton);
        btncapturar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takeImage("1");
                sound.play(alert);
                // Stores the display texts, not the ids, under the keys Complex, Location and
                // Size; onCreateView later finds them again by indexOf in the text mirrors.
                myVllMobile.guardarSettings(new String[]{"Complex","Location","Size"},
                        new String[]{((clscomplex)sp_complex.getSelectedItem()).toString(),((clslocations)sp_location.getSelectedItem()).toString(),((clssize)sp_size.getSelectedItem()).toString()});
                // The location and size listeners leave VLLClass alone, so a changed location or
                // size reaches VLLClass only through these assignments on capture.
                VLLClass.LocationId = ((clslocations)sp_location.getSelectedItem()).getValue();
                VLLClass.sizeId = ((clssize)sp_size.getSelectedItem()).getValue();
                VLLClass.ComplexId = ((clscomplex)sp_complex.getSelectedItem()).getValue();

                loadcombos();
                myVllMobile.consultaComplex(VLLClass.ComplexId);
                myVllMobile.loadUnit();
                MensajeNoSeLee(true,getContext());
            }
        });

        sp_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }

        });
        // A new complex updates ComplexId and calls consultaComplex at once, but listaunit and
        // listanew are rebuilt only at the next capture or view creation. The programmatic
        // selections in onCreateView can trigger this listener as well.
        sp_complex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                VLLClass.ComplexId = ((clscomplex)sp_complex.getSelectedItem()).getValue();
                myVllMobile.consultaComplex(VLLClass.ComplexId);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }

        });

        sp_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }

        });

        return inflatedView;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // startCameraSource leaves mCameraSource null when the recognizer is not operational,
            // which the check below guards against.
            if (mCameraSource == null) {
                startCameraSource();
            }
            // Starts only on a valid surface; if the surface appears later, the surfaceCreated
            // callback registered by startCameraSource starts the source instead.
            if (mCameraSource != null && mCameraView.getHolder().getSurface().isValid()) {
                try {
                    mCameraSource.start(mCameraView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * Capture-and-dialog entry for other callers: unlike the capture button it neither saves the
     * picker settings nor rebuilds the unit lists, so the dialog uses listanew as last built.
     */
    public void info(Context context){
        takeImage("1");
        MensajeNoSeLee(true,context);
    }

    /**
     * Only reports a missing flash; with hasFlash true nothing is shown.
     */
    public void Dialog(){
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert.dismiss();
                }
            });
            alert.show();
        }
    }
    //START CAMERA SOURCE
    private void startCameraSource() {

        //Create the TextRecognizer
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getActivity()).build();

        // When the recognizer's dependencies are not ready, a warning is logged and no source is
        // built, so the preview stays blank and mCameraSource stays null until startCameraSource
        // runs again.
        if (!textRecognizer.isOperational()) {
            Log.w(TAG, "Detector dependencies not loaded yet");

        } else {
            //Initialize camerasource to use high resolution and set Autofocus on.
            mCameraSource = new CameraSource.Builder(getContext(), textRecognizer)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(1280, 1024)
                    .setAutoFocusEnabled(true)
                    .setRequestedFps(2.0f)
                    .build();

            // Ties the source's lifetime to the surface: it starts when the surface is created and
            // stops when the surface is destroyed.
            mCameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        // CameraSource.start needs camera permission; without it the request is
                        // repeated and onRequestPermissionsResult performs the start after a
                        // grant.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestPermissionID);
                            return;
                        }
                        mCameraSource.start(mCameraView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    mCameraSource.stop();
                }
            });

            // Detections arrive on the detector's thread; an empty frame changes nothing, so
            // TEXTOENCONTRADOS and the text view keep the last frame that had text.
            textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
                @Override
                public void release() {
                }

                @Override
                public void receiveDetections(Detector.Detections<TextBlock> detections) {

                    final SparseArray<TextBlock> items = detections.getDetectedItems();
                    if (items.size() != 0) {

                        // The list and the view are updated inside post so both change on the
                        // view's UI thread, the same thread the capture click and the dialog run
                        // on.
                        mTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                String str = "";

                                StringBuilder stringBuilder = new StringBuilder();
                                // Cleared before refilling so the list holds only this frame's
                                // blocks.
                                TEXTOENCONTRADOS.clear();

                                for(int i=0;i<items.size();i++) {
                                        TextBlock item = items.valueAt(i);
                                        stringBuilder.append(item.getValue());
                                        stringBuilder.append("\n");
                                        // Inner newlines become spaces and one newline is
                                        // appended; for example a block "12 MAIN ST\nAPT 4" is
                                        // stored as "12 MAIN ST APT 4\n", so RecorrerTBA sees its
                                        // only newline at the end.
                                        TEXTOENCONTRADOS.add(item.getValue().replace("\n"," ") + "\n");
                                        str = item.getValue().replace("\n"," ");
                                        PALABRASENCONTRADAS.add(item.getValue().replace("\n"," ") + "\n ");
                                }
                                mTextView.setText(stringBuilder.toString());
                            }
                        });

                    }

                }

            });
        }

    }

    /**
     * tipo "1" records the saved path in VLLClass.ubicimg, any other value in ubicimg2. The path
     * is cleared first and set only once the file is written, so an empty value means the picture
     * has not been saved yet. With mCameraSource null, takePicture throws and the catch below logs
     * it.
     */
    private void takeImage(String tipo){
        try {
            if(tipo.equals("1")){
                VLLClass.ubicimg = "";
            }
            else{VLLClass.ubicimg2 = "";}
            mCameraSource.takePicture(null, new CameraSource.PictureCallback() {
                private File imageFile;
                @Override
                public void onPictureTaken(byte[] bytes) {
                    // This callback runs later, after takeImage has returned, so callers cannot
                    // rely on ubicimg being set right after the call.
                    try {

                        // convert byte array into bitmap
                        Bitmap loadedImage = null;
                        Bitmap rotatedBitmap = null;
                        // A byte array that does not decode gives null, and createBitmap then
                        // throws into the catch below, leaving the path empty.
                        loadedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        // The matrix is the identity, so createBitmap copies the picture without
                        // rotating it.
                        Matrix rotateMatrix = new Matrix();
                        rotatedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(),
                                rotateMatrix, false);

                        File imageFileFolder;
                        String galleryState = Environment.getExternalStorageState();
                        // Both branches build the same DCIM/MG folder, so the storage state does
                        // not change where the file goes.
                        if (galleryState.contains(Environment.MEDIA_MOUNTED)) {
                            imageFileFolder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM) + "/MG");
                        } else {
                            imageFileFolder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM) + "/MG");
                        }
                        boolean success = true;
                        // If the folder cannot be created the callback returns before any path is
                        // recorded.
                        if (!imageFileFolder.exists()) {
                            success = imageFileFolder.mkdirs();
                        }
                        // The name has one-second resolution; two pictures in the same second get
                        // the same name, createNewFile returns false and the stream below
                        // overwrites the earlier file.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        if (success) {
                            if(tipo.equals("1")){
                                VLLClass.ubicimg = imageFileFolder.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg";
                                imageFile = new File(VLLClass.ubicimg);}
                            else{
                                VLLClass.ubicimg2 = imageFileFolder.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg";
                                imageFile = new File(VLLClass.ubicimg2);
                            }
                            imageFile.createNewFile();
                        } else {
                            return;
                        }

                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();

                        // Scaled by resize to the 800 by 600 box and encoded at JPEG quality 100
                        // in memory before the file is opened.
                        resize(rotatedBitmap, 800, 600).compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                        // save image into gallery

                        FileOutputStream fout = new FileOutputStream(imageFile);
                        // The finally block closes the file stream even when write throws.
                        try {
                            fout.write(ostream.toByteArray());
                        } finally {
                            fout.close();
                        }
                        // Registers the file with the media store by its absolute path so gallery
                        // apps list it.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());


                        ApplicationUtil.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch ( Exception e){
            Log.e(TAG, "Capture failed", e);
        }
    }

    /**
     * Same capture pipeline as takeImage, but the file goes under Downloads/MG and afterwards a
     * package row is recorded with grabaritem2("foto") followed by iniciarproceso(25). grabaritem2
     * stores ubicimg2 as the photo path, which is the file just written when tipo is not "1".
     * Failures while requesting the picture reach the empty catch at the end.
     */
    private void takeImage2(String tipo){
        try {
            if(tipo.equals("1")){
                VLLClass.ubicimg = "";
            }
            else{VLLClass.ubicimg2 = "";}
            mCameraSource.takePicture(null, new CameraSource.PictureCallback() {
                private File imageFile;
                @Override
                public void onPictureTaken(byte[] bytes) {
                    try {
                        // convert byte array into bitmap

                        Bitmap loadedImage = null;
                        Bitmap rotatedBitmap = null;
                        loadedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        Matrix rotateMatrix = new Matrix();
                        rotatedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(),
                                rotateMatrix, false);

                        File imageFileFolder;
                        String galleryState = Environment.getExternalStorageState();
                        if (galleryState.contains(Environment.MEDIA_MOUNTED)) {
                            imageFileFolder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS) + "/MG");
                        } else {
                            imageFileFolder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS) + "/MG");
                        }
                        boolean success = true;
                        if (!imageFileFolder.exists()) {
                            success = imageFileFolder.mkdirs();
                        }
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                        if (success) {
                            Date date = new Date();
                            if(tipo.equals("1")){
                                VLLClass.ubicimg = imageFileFolder.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg";
                                imageFile = new File(VLLClass.ubicimg);}
                            else{
                                VLLClass.ubicimg2 = imageFileFolder.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg";
                                imageFile = new File(VLLClass.ubicimg2);}
                            imageFile.createNewFile();
                        } else {
                            return;
                        }

                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();

                        resize(rotatedBitmap, 800, 600).compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                        // save image into gallery

                        FileOutputStream fout = new FileOutputStream(imageFile);
                        fout.write(ostream.toByteArray());
                        fout.close();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());

                        ApplicationUtil.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        grabaritem2("foto");
                        myVllMobile.iniciarproceso(25);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch ( Exception e){

        }
    }

    /**
     * Scales the image to fit a maxWidth by maxHeight box while keeping its aspect ratio;
     * non-positive limits return the image unchanged. When the box is wider than tall, height is
     * set to maxHeight and width follows the image ratio; otherwise width is set to maxWidth.
     * Smaller images are enlarged.
     */
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {

            int width = image.getWidth();
            int height = image.getHeight();
            // Example: a 1280 by 1024 picture has ratioBitmap 1.25; with an 800 by 600 box
            // ratioMax is about 1.33, so finalWidth becomes (int)(600 * 1.25) = 750 and the result
            // is 750 by 600. A 1024 by 1280 picture gives (int)(600 * 0.8) = 480 by 600.
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Fills each adapter and its text mirror from the database, but only while that adapter is
     * empty, so calling it again with the same adapters adds nothing. The connection is opened
     * once and closed after all three queries.
     */
    public void loadcombos2(ArrayAdapter<clslocations> locations, ArrayAdapter<clssize> sizes, ArrayAdapter<clscomplex> complexs ) {
        Cursor cursor;
        String sql;

        myVllMobile.opendb();

        if(complexs.getCount() == 0)
        {
            sql = "select complexID, trim(complex) from Complexes order by complex asc";

            cursor = myVllMobile.db2.rawQuery(sql,null);
            // getCount guards the do-while: on an empty cursor there would be no row for getString
            // to read.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    complexs.add(new clscomplex(cursor.getString(0),cursor.getString(1)));
                    listacomplex.add(cursor.getString(1));
                }while (cursor.moveToNext());

                sp_complex.setSelection(0, true);

                // With a single complex the picker is hidden, since that complex is the only
                // choice and stays selected.
                if(cursor.getCount() == 1)
                {
                    lycomplex.setVisibility(View.GONE);
                }
                else{
                    lycomplex.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
        }

        if (locations.getCount() == 0) {

            // No ORDER BY, so locations appear in the order the database returns them, and
            // listalocations follows the same order.
            sql = "select StorageLocationID, name from PackagesStorageLocations";

            cursor = myVllMobile.db2.rawQuery(sql,null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    locations.add(new clslocations(cursor.getString(0),cursor.getString(1)));
                    listalocations.add(cursor.getString(1));
                }while (cursor.moveToNext());
            }
            cursor.close();

        }

        if(sizes.getCount() == 0)
        {
            // The id comes from PackSize and the shown text from PkgFullname; the saved Size
            // setting and the "Other" fallback in onCreateView are matched against PkgFullname.
            sql = "select PackSize, PkgFullname from Sizes";

            cursor = myVllMobile.db2.rawQuery(sql,null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    sizes.add(new clssize(cursor.getString(0),cursor.getString(1)));
                    listasize.add(cursor.getString(1));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        myVllMobile.closedb();

    }

    /**
     * Reloads options on every call and couriers only while the courier adapter is empty; listaco
     * is appended in step with the courier adapter so their positions line up.
     */
    public void loadcombos(ArrayAdapter<clscourier> courier, ArrayAdapter<String> options) {
        Cursor cursor;

        String sql = String.format("select unitID, trim(unit) from Units where complexId=(%s) group by unitID, trim(unit) order by trim(unit) asc",VLLClass.ComplexId);

        myVllMobile.opendb();

        // Clearing first makes the empty check below true, so the OPTIONS rows are read again on
        // each call without duplicates.
        listaoptions.clear();
        options.clear();

        if(options.getCount() == 0)
        {
            sql = "select options from OPTIONS";

            cursor = myVllMobile.db2.rawQuery(sql,null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    options.add(cursor.getString(0));
                    listaoptions.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (courier.getCount() == 0) {

            // Courier text is trimmed in SQL, so the courier label from RecorrerTBA can match it
            // in listaco without stray spaces.
            sql = "select courierID, trim(courier) as courier from Couriers";

            cursor = myVllMobile.db2.rawQuery(sql,null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    courier.add(new clscourier(cursor.getString(0),cursor.getString(1)));
                    listaco.add(cursor.getString(1));
                }while (cursor.moveToNext());

            }
            cursor.close();

        }
        myVllMobile.closedb();

    }

    /**
     * Rebuilds the unit adapter for VLLClass.ComplexId, ordered by unit text; listaunit receives
     * unit names here rather than ids. ComplexId is placed into the SQL text as is through %s.
     */
    public void loadcombosrefresh(ArrayAdapter<clsunit> units) {
        Cursor cursor;

        // The constant orden column mirrors the sort key of the union query in loadcombos; with
        // one group the order is by unit text alone.
        String sql = String.format("select unitID, trim(unit), 2 as orden from Units where complexId=(%s) group by unitID, trim(unit) order by orden asc, trim(unit) asc",VLLClass.ComplexId);

        myVllMobile.opendb();

        // Both are cleared so the empty check passes and the units are reread on each call.
        listaunit.clear();
        units.clear();

        if (units.getCount() == 0) {

            cursor = myVllMobile.db2.rawQuery(sql,null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    units.add(new clsunit(cursor.getString(0),cursor.getString(1)));
                    listaunit.add(cursor.getString(1));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        myVllMobile.closedb();

    }

    /**
     * Builds the unit picker from the matches RecorrerArray2 collected in VLLClass.lunitsCoincide,
     * one entry per distinct UNIT text, then appends "Other" with id "0". For example matches for
     * units 4B, 4B and 7A give 4B, 7A, Other.
     */
    public void loadcombosText(ArrayAdapter<clsunit> units) {

        listaunit.clear();
        units.clear();

        if (units.getCount() == 0) {
            //recorrer el array

            for(int i=0;i<VLLClass.lunitsCoincide.size();i++)
            {
                String lunit = VLLClass.lunitsCoincide.get(i).get("UNIT");
                // The contains check drops repeats by unit text, since RecorrerArray2 can append
                // the same row to lunitsCoincide several times.
                if(listaunit.contains(lunit) == false){
                    units.add(new clsunit(VLLClass.lunitsCoincide.get(i).get("UNITID"),VLLClass.lunitsCoincide.get(i).get("UNIT")));
                    listaunit.add(VLLClass.lunitsCoincide.get(i).get("UNIT"));}
            }
            units.add(new clsunit("0","Other"));
            listaunit.add("Other");

        }
        myVllMobile.closedb();

    }

    /**
     * Loads residents of VLLClass.unitId within VLLClass.ComplexId into the shared name adapter,
     * with display names in listaname, then adds "Other" with id "0".
     */
    public void loadcomboname11(ArrayAdapter<clsname> nameAdapter) {
        Cursor cursor2;
        String sql = String.format("Select b1.userID, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s and a1.complexid=%s",VLLClass.unitId, VLLClass.ComplexId);

        name.clear();
        myVllMobile.opendb();

        if (name.getCount() == 0) {

            cursor2 = myVllMobile.db2.rawQuery(sql,null);
            if (cursor2.getCount() > 0) {

                cursor2.moveToFirst();
                do {
                    name.add(new clsname(cursor2.getString(0),cursor2.getString(1)));
                    listaname.add(cursor2.getString(1));
                }while (cursor2.moveToNext());

            }
            cursor2.close();

        }
        name.add(new clsname("0","Other"));
        listaname.add("Other");
        myVllMobile.closedb();

    }

    /**
     * Rebuilds the resident picker for VLLClass.unitId without a complex filter, keeping three
     * parallel lists: the name adapter, listaname with user ids and listauser with display names.
     * Position 0 is the placeholder with id "xx" and the last position is "Other" with id "0". It
     * needs sp_searchable2, so it must run after MensajeNoSeLee has inflated the popup.
     */
    public void loadcomboname1() {
        Cursor cursor2;
        String sql = String.format("Select b1.userID, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s ",VLLClass.unitId);

        name.clear();
        listaname.clear();
        listauser.clear();
        myVllMobile.opendb();

        if (name.getCount() == 0) {

            // The placeholder goes first so list positions match picker positions, with real
            // residents starting at 1.
            name.add(new clsname("xx","Please select a resident..."));
            listaname.add("xx");
            listauser.add("Please select a resident...");
            cursor2 = myVllMobile.db2.rawQuery(sql,null);
            if (cursor2.getCount() > 0) {

                cursor2.moveToFirst();
                do {
                    name.add(new clsname(cursor2.getString(0),cursor2.getString(1)));
                    listaname.add(cursor2.getString(0));
                    listauser.add(cursor2.getString(1));
                }while (cursor2.moveToNext());

            }
            cursor2.close();

        }
        // "Other" is added after the query even when the unit has no residents, so the picker
        // holds at least the placeholder and "Other".
        name.add(new clsname("0","Other"));
        listaname.add("0");
        listauser.add("Other");
        myVllMobile.closedb();

        sp_searchable2.setItem(listauser);

        // Preselects the resident whose full name MensajeNoSeLee matched in the scanned text,
        // looked up by display name in listauser.
        if(VLLClass.nombrecompleto.length() > 0){
            int indexToSelect2 = listauser.indexOf(VLLClass.nombrecompleto);
            sp_searchable2.setSelection(indexToSelect2);
        }
    }

    /**
     * Variant of loadcomboname11 for an explicit unit id and target list: names go into the given
     * adapter and listaname2, with "Other" appended last.
     */
    public void loadcombosname(ArrayAdapter<clsname> name, String unit1, List listaname2) {

        Cursor cursor2;
        String sql = String.format("Select b1.userID, trim(firstName) || ' ' || trim(lastName) as name from Units as a1 INNER JOIN Users as b1 ON a1.unitId = b1.unitId where a1.unitID=%s and a1.complexid=%s",unit1, VLLClass.ComplexId);

        name.clear();
        myVllMobile.opendb();

        if (name.getCount() == 0) {

            cursor2 = myVllMobile.db2.rawQuery(sql,null);
            if (cursor2.getCount() > 0) {

                cursor2.moveToFirst();
                do {
                    name.add(new clsname(cursor2.getString(0),cursor2.getString(1)));
                    listaname2.add(cursor2.getString(1));
                }while (cursor2.moveToNext());

                sp_name.setSelection(0, true);

            }
            cursor2.close();

        }
        name.add(new clsname("0","Other"));
        listaname2.add("Other");
        myVllMobile.closedb();

    }

    /**
     * Builds and shows the registration dialog from the latest scan. It resets the recognition
     * fields of VLLClass, parses every block with RecorrerTBA, matches the extracted address
     * against the units in VLLClass.lunits, preselects unit, resident and courier, then wires the
     * layout's own buttons to validate the inputs and save.
     */
    private void MensajeNoSeLee(Boolean boo, Context context) {

        EditText edttracking,edtdirection;
        Spinner sp_courier_user;
        ImageView photo;

        LayoutInflater factory = LayoutInflater.from(context);
        final View popup_Unit = factory.inflate(R.layout.popup_unit, null);
        VLLClass.ModuloActivo = "ScanPackages";
        lyname = (LinearLayout) popup_Unit.findViewById(R.id.lyname);
        lyallname = (LinearLayout) popup_Unit.findViewById(R.id.lyallname);
        LinearLayout ly2 = (LinearLayout) popup_Unit.findViewById(R.id.lytake);
        Button btn_take = (Button) popup_Unit.findViewById(R.id.btn_take);

        spSearchable = popup_Unit.findViewById(R.id.sp_searchable);
        sp_searchable2 = popup_Unit.findViewById(R.id.sp_searchable2);

        // listanew was filled by loadcombos, so a picker position is also the position of the same
        // entry's id in listaunit.
        spSearchable.setItem(listanew);
        lyname.setVisibility(View.GONE);
        setOnItemSelectedListener(spSearchable, sp_searchable2);

        // The value "1" reveals the row with the photo button; with any other value only the
        // accept and cancel buttons remain.
        if (VLLClass.TAKE_PHOTO_PACKAGE_RECEPTION.equals("1")){
            ly2.setVisibility(View.VISIBLE);
        }
        else
        {
            ly2.setVisibility(View.GONE);
        }

        CheckBox cbPrintLabel = (CheckBox) popup_Unit.findViewById(R.id.cbPrintLabel);

        lyallname.setVisibility(View.GONE);
        sp_courier_user = (Spinner) popup_Unit.findViewById(R.id.sp_courier_popup);
        edttracking = (EditText) popup_Unit.findViewById(R.id.edttracking);
        edtdirection = (EditText) popup_Unit.findViewById(R.id.edtdirection);
        edtname = (EditText) popup_Unit.findViewById(R.id.edtname);
        photo = (ImageView) popup_Unit.findViewById(R.id.imageView9);
        edttracking.setText("");
        edtdirection.setText("");
        edtname.setText("");
        // Reloads options and couriers and fills listaco before the courier is preselected below.
        loadcombos(courier, options);
        courier.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp_courier_user.setAdapter(courier);

        Button positiveButton = (Button)popup_Unit.findViewById(R.id.btn_aceptar_popup);
        Button negativeButton = (Button) popup_Unit.findViewById(R.id.btn_cancel_popup);
        // RecorrerTBA writes these fields only when it finds a match, so they are reset first to
        // keep values from an earlier scan out of this one.
        VLLClass.tracking="";
        VLLClass.SelectCourier="";
        listaname_user.clear();
        name_user.clear();
        VLLClass.lunitsCoincide.clear();
        VLLClass.nombrecompleto="";
        VLLClass.nombreparcial = "";
        VLLClass.unitcompleto = "";
        VLLClass.unitparcial = "";
        VLLClass.direction="";
        VLLClass.direction2="";
        VLLClass.unitcompleto = "";
        VLLClass.textoreconocido = "";
        // Every block is joined into textoreconocido, which grabarimg stores later, and parsed in
        // turn; a later block that matches overwrites the tracking number and address found in an
        // earlier one.
        for(int i=0;i<TEXTOENCONTRADOS.size();i++) {
            VLLClass.textoreconocido = VLLClass.textoreconocido + " " + TEXTOENCONTRADOS.get(i);
            RecorrerTBA(TEXTOENCONTRADOS.get(i));
        }
        //Recorrer array VLLClass.lunits
        for(int i=0;i<VLLClass.lunits.size();i ++) {
            String FirstName = VLLClass.lunits.get(i).get("FIRSTNAME");
            String LastName = VLLClass.lunits.get(i).get("LASTNAME");
            String Name = VLLClass.lunits.get(i).get("NAME");
            String unitx = VLLClass.lunits.get(i).get("UNIT");
            // replace removes every literal occurrence of VLLClass.number before the search, so
            // that text cannot count as a unit match.
            boolean bCoincideDireccionParcial = VLLClass.direction.toLowerCase().replace(VLLClass.number,"").contains(unitx.toLowerCase());
            boolean bCoincideDireccionParcial2 = false;
            // A unit with a leading zero is compared without it against direction2; for example
            // unit "04B" is searched as "4b" in the lower-cased direction2. An empty UNIT value
            // would make substring(0,1) throw.
            if(unitx.substring(0,1).equals("0")){
                bCoincideDireccionParcial2 = VLLClass.direction2.toLowerCase().replace(VLLClass.number,"").contains(unitx.substring(1,unitx.length()).toLowerCase());}
            else{
                bCoincideDireccionParcial2 = VLLClass.direction2.toLowerCase().replace(VLLClass.number,"").contains(unitx.toLowerCase());
               }
            if (bCoincideDireccionParcial || bCoincideDireccionParcial2){
                //Coincide Unidad
                VLLClass.unitcompleto = unitx;
                for(int j=0;j<TEXTOENCONTRADOS.size();j ++) {
                    // contains on an empty name returns true, so a row with a blank first or last
                    // name matches any block once its unit has matched.
                    boolean bCoincideNombre =  TEXTOENCONTRADOS.get(j).toLowerCase().contains(Name.toLowerCase());
                    boolean bCoincideFirstName = TEXTOENCONTRADOS.get(j).toLowerCase().contains(FirstName.toLowerCase());
                    boolean bCoincideLastName = TEXTOENCONTRADOS.get(j).toLowerCase().contains(LastName.toLowerCase());
                    if(bCoincideNombre || bCoincideFirstName || bCoincideLastName){
                        //Coincide Nombre
                        VLLClass.nombrecompleto = Name;
                    }
                }
            }
        }
        // Relies on listanew and listaunit being parallel as loadcombos builds them; the matched
        // unit text must appear in listanew, because its index is used directly on listaunit.
        if(VLLClass.unitcompleto.length() > 0){
            lyallname.setVisibility(View.VISIBLE);

            int indexToSelect2 = listanew.indexOf(VLLClass.unitcompleto);
            spSearchable.setSelection(indexToSelect2);
            VLLClass.unitId = listaunit.get(indexToSelect2);
            // Fills the resident picker for the chosen unit and preselects nombrecompleto there.
            loadcomboname1();
            // Reconoce decides what confirmation does with the scan image: true deletes it, false
            // queues it in IMGPACK through grabarimg.
            VLLClass.Reconoce = (true);
        }
        else {
            // With no unit match the picker stays on the placeholder at position 0, whose id "0"
            // the confirm checks reject.
            VLLClass.Reconoce = (false);
            lyallname.setVisibility(View.GONE);
            spSearchable.setSelection(0);
        }
        edtdirection.setText(VLLClass.direction);
        // Shown upper-cased; confirmation reads the number back from the field, so the user's
        // edits replace the parsed value.
        edttracking.setText(VLLClass.tracking.toUpperCase());
        // SelectCourier holds the courier label RecorrerTBA chose; it must equal a trimmed
        // Couriers name for indexOf to return a position.
        int indexToSelect = listaco.indexOf(VLLClass.SelectCourier);
        sp_courier_user.setSelection(indexToSelect, true);
        // The builder's buttons are hidden after show and the layout's buttons do the work,
        // because an AlertDialog button dismisses the dialog on click, which would close it even
        // when validation fails.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Register Packages");
        builder.setView(popup_Unit);
        // Not cancelable, so back press and outside touches leave it open; the layout buttons
        // close it.
        builder.setCancelable(false);
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Aceppt", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only after show has created them, which is why hiding
        // happens after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Photo path: validates like the accept button, stores the inputs in VLLClass and launches
        // the camera app; the package row is written later by onActivityResult through
        // grabaritem2("foto"), while the scan image is handled at once.
        btn_take.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (VLLClass.unitId.equals("0") || VLLClass.unitId.equals("")){
                        myVllMobile.showtoastshort("You must select a Unit");
                    }else if(VLLClass.myName.equals("Other") && edtname.getText().toString().length() == 0 || VLLClass.myName.equals("")){
                        myVllMobile.showtoastshort("You must indicate the name of the recipient");
                    }else if(edttracking.getText().toString().toUpperCase().length() == 0){
                        myVllMobile.showtoastshort("You must indicate the tracking number");
                    }
                    else {
                        if(cbPrintLabel.isChecked()){
                            VLLClass.printLabel = true;
                        }
                        else{
                            VLLClass.printLabel = false;
                        }
                        // An "Other" recipient is stored with its typed text, for example "Other:
                        // front desk".
                        if (VLLClass.myName.equals("Other")){VLLClass.myName = "Other: " + edtname.getText().toString();}
                        VLLClass.myCourier = ((clscourier)sp_courier_user.getSelectedItem()).getValue();
                        VLLClass.tracking = edttracking.getText().toString().toUpperCase();
                        VLLClass.direction = edtdirection.getText().toString();
                        //TOMAR FOTO
                        try {
                            // abrirCamara catches crearImagen's IOException itself; this catch is
                            // required by its throws clause.
                            abrirCamara();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // ubicimg holds the scan path only once the takeImage callback has saved
                        // the file; Reconoce true deletes that file, false queues its path through
                        // grabarimg.
                        if(VLLClass.Reconoce){
                            //borrar imagen
                            File file = new File(VLLClass.ubicimg);
                            if (file.canRead()) {
                                file.delete();
                            }
                        }
                        else{
                            grabarimg();
                        }
                        dialog.cancel();

                    }
                } catch (Exception e) {
                    myVllMobile.showalert(VLLClass.PROJECT_NAME,e.toString());
                }
            }
        });

        // Accept path: same checks, then writes the PACKAGES3 row without a photo, handles the
        // scan image and calls iniciarproceso(25) before closing.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VLLClass.unitId.equals("0") || VLLClass.unitId.equals("")){
                    myVllMobile.showtoastshort("You must select a Unit");
                }else if(VLLClass.myName.equals("Other") && edtname.getText().toString().length() == 0 || VLLClass.myName.equals("")){
                    myVllMobile.showtoastshort("You must indicate the name of the recipient");
                }else if(edttracking.getText().toString().toUpperCase().length() == 0){
                    myVllMobile.showtoastshort("You must indicate the tracking number");
                }
                else {
                    if(cbPrintLabel.isChecked()){
                        VLLClass.printLabel = true;
                    }
                    else{
                        VLLClass.printLabel = false;
                    }
                    if (VLLClass.myName.equals("Other")){VLLClass.myName = "Other: " + edtname.getText().toString();}
                    VLLClass.myCourier = ((clscourier)sp_courier_user.getSelectedItem()).getValue();
                    VLLClass.tracking = edttracking.getText().toString().toUpperCase();
                    VLLClass.direction = edtdirection.getText().toString();
                    // grabaritem reads the VLLClass values assigned just above, so those
                    // assignments must come first.
                    grabaritem("");
                    if(VLLClass.Reconoce){
                        //borrar imagen
                        File file = new File(VLLClass.ubicimg);
                        if (file.canRead()) {
                            file.delete();
                        }
                    }
                    else{
                        grabarimg();
                    }
                    myVllMobile.iniciarproceso(25);
                    dialog.cancel();

                }
            }
        });
        // Cancel only closes the dialog; the scan image saved by takeImage stays on disk and the
        // parsed values stay in VLLClass.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        sp_courier_user.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }

        });
    }

    /**
     * Acts only on API 23 and above; below that nothing happens. Without camera permission it
     * requests camera and storage permissions; with it the camera app is told to write into
     * imagep.jpg in the app's files directory through the FileProvider authority, so each use
     * overwrites that file.
     */
    public void TomarFoto(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_CAMERA_PERMISSION_CODE);
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imagePath = new File(ApplicationUtil.getApplicationContext().getFilesDir(), "imagep.jpg");
                Uri imageUri = FileProvider.getUriForFile(miact.getApplicationContext(), "com.torleza.mg.torleza.provider", imagePath);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                // Marks the shared state as holding a camera photo before the row is written.
                VLLClass.tienefoto = true;
                VLLClass.origenfoto = "Camera";
                VLLClass.img = BitmapFactory.decodeFile(new File(ApplicationUtil.getApplicationContext().getFilesDir(), "imagep.jpg").getAbsolutePath());
                grabaritem2("foto");
                myVllMobile.iniciarproceso(25);

        }
        // Activity.RESULT_OK here signals a completed capture from abrirCamara.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // EXTRA_OUTPUT made the camera app write into the file crearImagen created, so the
            // full image is read from that path rather than from the returned intent.
            VLLClass.img = BitmapFactory.decodeFile(VLLClass.ubicimg2);
            grabaritem2("foto");
            myVllMobile.iniciarproceso(25);
        }
    }

    /**
     * Writes a package row without a photo from the values already in VLLClass.
     */
    public void agregar(){
        grabaritem("");
    }

    /**
     * Queues an unrecognized scan in IMGPACK with the user, project, joined recognized text,
     * courier, status 0 and the scan image path. It closes db2 directly instead of through
     * closedb; the row id is not checked, and SQLiteDatabase.insert returns -1 on failure rather
     * than throwing.
     */
    public void grabarimg() {
        myVllMobile.opendb();

        ContentValues valores = new ContentValues();
        valores.put("userId", VLLClass.myUserID);
        valores.put("communityID", VLLClass.PROJECT_ID);
        valores.put("texto", VLLClass.textoreconocido);
        valores.put("courier", VLLClass.myCourier);
        valores.put("status", 0);
        valores.put("ubicacion", VLLClass.ubicimg);

        Long resultadolineas = myVllMobile.db2.insert("IMGPACK", null, valores);

        myVllMobile.db2.close();
        valores.clear();

    }
    /**
     * If crearImagen fails the intent is still launched, but without EXTRA_OUTPUT, so the camera
     * app has no file to write into.
     */
    private void abrirCamara() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File archivoImagen = null;

        try {
            archivoImagen = crearImagen();
        } catch (IOException e) {
            Log.e("Error", e.toString());
        }
        if (archivoImagen != null) {
            Uri fotoUri = FileProvider.getUriForFile(getContext(), "com.torleza.mg.torleza.provider", archivoImagen);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fotoUri);
        }
        startActivityForResult(intent,REQUEST_CAMERA);
    }

    /**
     * Creates an empty JPEG under DCIM/MG/REC and records its path in VLLClass.ubicimg2 for
     * onActivityResult. createTempFile adds a random part between prefix and suffix, so two calls
     * in the same second still get different files. Both storage-state branches give the same
     * folder.
     */
    private File crearImagen() throws IOException {
        String timeStamp = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dirFile;
        //Ubicacion
        String galleryState = Environment.getExternalStorageState();
        if (galleryState.contains(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStoragePublicDirectory(
                   Environment.DIRECTORY_DCIM) + "/MG/REC");
        } else {
            dirFile =new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/MG/REC");
        }
        if (!dirFile.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, createTempFile
            // throws IOException back to abrirCamara.
            dirFile.mkdirs();
        }
        File imagen = File.createTempFile(timeStamp, ".jpg", dirFile);
        VLLClass.ubicimg2 = imagen.getAbsolutePath();
        return imagen;

    }

    /**
     * Builds a PACKAGES3 row from VLLClass: recipient, courier, tracking, address, size, storage
     * location, user and date, with status 0 and a photo path only when lfoto is "foto".
     */
    public void grabaritem(String lfoto){
        myVllMobile.loadPackageID();

        VLLClass.date = myVllMobile.getDateTimesave();
        // The package code is characters 1 and 2 of VLLClass.IMEI, upper-cased, then "-" and 0
        // padded to eight digits; for example an IMEI starting "x7b" gives "7B-00000000". An IMEI
        // shorter than three characters makes substring throw.
        String prefix = VLLClass.IMEI.substring(1,3).toUpperCase();
        String numerologin = String.format("%1$08d", 0L);
        String id = prefix + "-" + numerologin;

        myVllMobile.opendb();

        ContentValues valores = new ContentValues();

        valores.put("packageID", String.valueOf(0L));

        valores.put("package", id);
        valores.put("courierId", VLLClass.myCourier);
        valores.put("name", VLLClass.myName);
        // Decodes the picker id: positive ids are units and the rest are locations that loadcombos
        // negated. For example "-3" stores UnitId "0" and LocationId 3. A non-numeric unitId makes
        // Integer.valueOf throw.
        Integer value1 = Integer.valueOf(VLLClass.unitId);

        if (value1 > 0){
            valores.put("UnitId", VLLClass.unitId);
            valores.put("LocationId", "0");
        }
        else{
            valores.put("UnitId", "0");
            valores.put("LocationId", Integer.valueOf(value1 * -1));
        }

        valores.put("direction", VLLClass.direction);
        valores.put("tracking", VLLClass.tracking);
        valores.put("userId", VLLClass.myUserID);
        valores.put("username", VLLClass.UserNameUserID);
        valores.put("size", VLLClass.sizeId);
        valores.put("date", VLLClass.date);
        valores.put("responsible",VLLClass.UserNameUserID);
        // storageLocationID comes from the location picker, separate from the LocationId column
        // filled from a negative unit id above.
        valores.put("storageLocationID", VLLClass.LocationId);
        valores.put("logDescription", "Incoming Package");
        if(lfoto.equals("foto")){
            valores.put("PhotoReception", VLLClass.ubicimg2);
        }
        else
        {
            valores.put("PhotoReception", "");
        }

        valores.put("status", 0);
        // The returned row id is not checked; insert returns -1 on failure.
        Long resultadolineas = myVllMobile.db2.insert("PACKAGES3", null, valores);

        myVllMobile.db2.close();
        valores.clear();

    }

    /**
     * Same row layout and id rules as grabaritem; takeImage2 and onActivityResult call it with
     * "foto", so PhotoReception receives VLLClass.ubicimg2.
     */
    public void grabaritem2(String lfoto){
        myVllMobile.loadPackageID();

        VLLClass.date = myVllMobile.getDateTimesave();
        String prefix = VLLClass.IMEI.substring(1,3).toUpperCase();
        String numerologin = String.format("%1$08d", 0L);
        String id = prefix + "-" + numerologin;

        myVllMobile.opendb();

        ContentValues valores = new ContentValues();

        valores.put("packageID", String.valueOf(0L));

        valores.put("package", id);
        valores.put("courierId", VLLClass.myCourier);
        valores.put("name", VLLClass.myName);

        Integer value1 = Integer.valueOf(VLLClass.unitId);

        if (value1 > 0){
            valores.put("UnitId", VLLClass.unitId);
            valores.put("LocationId", "0");
        }
        else{
            valores.put("UnitId", "0");
            valores.put("LocationId", Integer.valueOf(value1 * -1));
        }

        valores.put("direction", VLLClass.direction);
        valores.put("tracking", VLLClass.tracking);
        valores.put("userId", VLLClass.myUserID);
        valores.put("username", VLLClass.UserNameUserID);
        valores.put("size", VLLClass.sizeId);
        valores.put("date", VLLClass.date);
        valores.put("responsible",VLLClass.UserNameUserID);
        valores.put("storageLocationID", VLLClass.LocationId);
        valores.put("logDescription", "Incoming Package");
        if(lfoto.equals("foto")){
            valores.put("PhotoReception", VLLClass.ubicimg2);
        }
        else
        {
            valores.put("PhotoReception", "");
        }

        valores.put("status", 0);
        Long resultadolineas = myVllMobile.db2.insert("PACKAGES3", null, valores);

        myVllMobile.db2.close();
        valores.clear();

    }

    /**
     * Encodes the bitmap as PNG, for which the quality argument has no effect, then as Base64
     * without line breaks. Returns an empty string when compression or encoding throws, a null
     * bitmap included.
     */
    public String bitmapToBase64(final Bitmap img) {
        try {
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 100, outstr);

            byte[] buff_bit = outstr.toByteArray();
            String encodedImg = Base64.encodeToString(buff_bit, Base64.NO_WRAP);
            return String.format("%s", encodedImg);
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Parses one text block. Tracking patterns are tried in a fixed order and the first that
     * matches sets VLLClass.tracking and the courier label in SelectCourier; the block is then
     * searched for an address starting at VLLClass.number, which sets direction and the unit token
     * in direction2. The closing name check only prints.
     */
    public void RecorrerTBA(String texto) {
        // Reg expression
        String direccion = texto;
        // Blocks from TEXTOENCONTRADOS carry only a trailing newline, so this mainly strips that
        // before the patterns run; the address parsing below still uses texto with its newline.
        String textoLimpio = texto.replace("\n","");
        // Twenty-six digits as six groups of four and one of two. A twenty-two-digit run also
        // matches inside such a number, so when both patterns find something the if below prefers
        // this longer one.
        Pattern pattern2 = Pattern.compile("(\\d{4}) (\\d{4}) (\\d{4}) (\\d{4}) (\\d{4}) (\\d{4}) (\\d{2})"); //: USPS
        Pattern pattern3 = Pattern.compile("(\\d{4}) (\\d{4}) (\\d{4}) (\\d{4}) (\\d{4}) (\\d{2})"); //: USPS

        Matcher matcher2 = pattern2.matcher(textoLimpio);
        Matcher matcher3 = pattern3.matcher(textoLimpio);
        Boolean cumple = matcher2.find();
        Boolean cumple2 = matcher3.find();
        if(cumple || cumple2)
        {
            System.out.println("-- :USPS" + textoLimpio);
            Integer ln = textoLimpio.length();
            if(cumple) {
                VLLClass.tracking = matcher2.group(1) + " " + matcher2.group(2) + " " + matcher2.group(3) + " " + matcher2.group(4) + " " + matcher2.group(5) + " " + matcher2.group(6) + " " + matcher2.group(7);
                VLLClass.SelectCourier = "USPS";
            }
            else if(cumple2) { VLLClass.tracking = matcher3.group(1) + " " + matcher3.group(2) + " " + matcher3.group(3) + " " + matcher3.group(4) + " " + matcher3.group(5) + " " + matcher3.group(6);
                VLLClass.SelectCourier = "USPS";}
        }
        else {
            // The letters TBA followed by twelve digits, for example "TBA123456789012", stored
            // with its prefix.
            Pattern pattern = Pattern.compile("TBA(\\d{12})");
            Matcher matcher = pattern.matcher(textoLimpio);

            if (matcher.find()) {//Amazon
                VLLClass.tracking = "TBA" + matcher.group(1);
                VLLClass.SelectCourier = "Amazon";
            }
            else
            {
                // Three groups of three word characters (letters, digits or underscore) and then
                // digits grouped 2, 4 and 4; the stored number gets a "1Z " prefix, so "AB1 CD2 12
                // 3456 7890" becomes "1Z AB1 CD2 12 3456 7890".
                pattern = Pattern.compile("(\\w{3}) (\\w{3}) (\\d{2}) (\\d{4}) (\\d{4})"); //: UPS
                matcher = pattern.matcher(textoLimpio);
                if (matcher.find()) {
                    VLLClass.tracking = "1Z " + matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3) + " " + matcher.group(4) + " " + matcher.group(5);
                    VLLClass.SelectCourier = "UPS";
                }
                else
                {
                    // Three four-digit groups, for example "1234 5678 9012", stored as found. It
                    // must stay ahead of the next pattern, since the two-four-four form also finds
                    // "34 5678 9012" inside it.
                    pattern = Pattern.compile("(\\d{4}) (\\d{4}) (\\d{4})"); //: FEDEX
                    matcher = pattern.matcher(textoLimpio);
                        if (matcher.find()) {
                            VLLClass.tracking = matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3);
                            VLLClass.SelectCourier = "Fedex";
                            }
                            else
                            {
                                // Digits grouped 2, 4 and 4, reached only when every earlier
                                // pattern failed.
                                pattern = Pattern.compile("(\\d{2}) (\\d{4}) (\\d{4})"); //: DHL
                                matcher = pattern.matcher(textoLimpio);
                                if (matcher.find()) {
                                    VLLClass.tracking = matcher.group(1) + " " + matcher.group(2) + " " + matcher.group(3);
                                    VLLClass.SelectCourier = "DHL";
                                }
                    }
                }
            }
        }

        //Regex direccion
        if(texto.contains(VLLClass.number) && (texto.contains("APT") || texto.contains("APP") || texto.contains("Unit") || texto.contains("#") || texto.contains("AVE")))
        {
            // Address branch: the block holds VLLClass.number and one of the keywords, tested
            // case-sensitively ("Unit" in mixed case), while the extraction below compares the
            // upper-cased line. The address runs from the number to the first newline, so texto
            // must contain a newline after the number, as blocks from TEXTOENCONTRADOS do at their
            // end.
            String direccion2="";
            int posdir = texto.indexOf(VLLClass.number);
            // A number at position 0 goes to the else branch, which takes the block's first line
            // as the address.
            if(posdir>0){
                direccion = texto.substring(posdir, texto.length());
                direccion2 = direccion.substring(0,direccion.indexOf("\n"));
                VLLClass.direction2 = direccion2;
                VLLClass.direction = direccion2;
                if( VLLClass.direction2.toUpperCase().contains("UNIT")){
                    int posunit = VLLClass.direction2.toUpperCase().indexOf("UNIT");
                    // The text after "UNIT" is trimmed before split(" "), so the unit token is at
                    // index 0. For example, "UNIT 4B"
                    // gives "4B".
                    VLLClass.direction2 = VLLClass.direction2.substring(posunit+4, VLLClass.direction2.length()).trim().split(" ")[0];
                }
                else if( VLLClass.direction2.toUpperCase().contains("APP")){
                    // "APP" and "APT" are three letters, so the offset 3 skips them; for example
                    // "APT 12 REAR" gives direction2 "12".
                    int posunit = VLLClass.direction2.toUpperCase().indexOf("APP");
                    VLLClass.direction2 = VLLClass.direction2.substring(posunit+3, VLLClass.direction2.length()).trim().split(" ")[0];
                }
                else if( VLLClass.direction2.toUpperCase().contains("APT")){
                    int posunit = VLLClass.direction2.toUpperCase().indexOf("APT");
                    VLLClass.direction2 = VLLClass.direction2.substring(posunit+3, VLLClass.direction2.length()).trim().split(" ")[0];
                }
                else if( VLLClass.direction2.toUpperCase().contains("#")){
                    // The substring keeps the "#" so split yields the token it starts, and the "#"
                    // is then removed; "#12B MAIN" gives "12B".
                    int posunit = VLLClass.direction2.toUpperCase().indexOf("#");
                    VLLClass.direction2 = VLLClass.direction2.substring(posunit, VLLClass.direction2.length()).split(" ")[0];
                    if( VLLClass.direction2.contains("#")){VLLClass.direction2 = VLLClass.direction2.replace("#","");}
                }
                else if( VLLClass.direction2.toUpperCase().contains("AVE")){
                    // Here the token starts at "AVE" itself, so a line containing "AVE C 5" gives
                    // direction2 "AVE".
                    int posave = VLLClass.direction2.toUpperCase().indexOf("AVE");
                    VLLClass.direction2 = VLLClass.direction2.substring(posave, VLLClass.direction2.length()).split(" ")[0];
                }
            }
            else{
                texto.indexOf("APT");
                // The address is the block's first line up to its newline, and both direction
                // fields receive it.
                direccion2 = texto.substring(0, texto.indexOf("\n"));
                VLLClass.direction2 = direccion2;
                VLLClass.direction = direccion2;
            }
            if (posdir == -1){
                VLLClass.direction = "";
            }
        }
        else if (texto.contains(VLLClass.number)){
            // Number present without a keyword: direction is the line starting at the number and
            // direction2 the line after it. For a block from TEXTOENCONTRADOS, whose only newline
            // is the trailing one, direction2 comes out empty; a number at position 0 leaves both
            // fields unchanged.
            int posdir = texto.indexOf(VLLClass.number);
            if (posdir >0){
                direccion = texto.substring(posdir,texto.length());
                VLLClass.direction = direccion.split("\n")[0];
                String direccion2 = direccion.substring(direccion.indexOf("\n")+1,direccion.length());
                VLLClass.direction2 = direccion2;
                if( VLLClass.direction2.contains("\n")){VLLClass.direction2 = VLLClass.direction2.substring(0, VLLClass.direction2.indexOf("\n"));}
            }
        }

        //CompararNombre
        direccion = direccion.replace("\n","");
        // Letters-and-spaces check on the cut-out address or, when none was cut out, on the whole
        // block; it prints the Matcher's description and changes no state.
        if(direccion.length()>3){
        Pattern patternname = Pattern.compile(new String("^[a-zA-Z\\s]*$"));
        Matcher matchername = patternname.matcher(direccion);
            if (matchername.matches()) {
                System.out.println("Nombre: " + matchername.toString());

            }
        }
    }

    /**
     * Stores the first run of three digits in VLLClass.searchUnit; "Apt 1234" gives "123", and
     * text without three consecutive digits leaves searchUnit unchanged.
     */
    public void RecorrerUnidad(String texto) {
        // Reg expression
        Pattern pattern = Pattern.compile("(\\d{3})");
        Matcher matching = pattern.matcher(texto);
        if(matching.find()) {
            VLLClass.searchUnit = matching.group(1);
        }
    }

    /**
     * Matches each row of VLLClass.lunits against the parsed address and against texto. First it
     * decides whether the row's unit text appears in direction or direction2, trying several
     * spellings; then the first name rule that fits (full name, first and last, first or last,
     * address alone) appends the row to VLLClass.lunitsCoincide and may set CoincideNombre,
     * nombrecompleto and the address field. A row can be appended several times; loadcombosText
     * drops repeats by unit text.
     */
    public void RecorrerArray2(String texto) {

        int variablelength = VLLClass.lunits.size();

        System.out.println("DIRECTION: " + VLLClass.direction);

        for(int i=0;i<VLLClass.lunits.size();i ++) {
            // An empty trimmed UNIT value makes substring(0,1) throw.
            String unitx = VLLClass.lunits.get(i).get("UNIT").trim();
            boolean bCoincideNombreAbr=false;
            boolean bCoincideNombrexx = false;
            boolean bCoincidenombre2 = false;
            System.out.println("UNIT sin filtro: " + unitx.substring(0,1) + unitx.substring(0,1).matches(".*[A-Za-z].*"));
            // Only units whose first character is a letter go through address matching; the others
            // keep all three address flags false and can match through names alone.
            if(unitx.substring(0,1).matches(".*[A-Za-z].*")){
                //Buscar la direccion en el Unit (primeras letras)
                bCoincideNombreAbr = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());

                if(bCoincideNombreAbr || bCoincidenombre2){
                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                }
                else
                {
                    // Hyphenated units are tried with the hyphen as a space, then also with
                    // parentheses as spaces, then with the hyphen removed; for example "B-12" is
                    // searched as "b 12" and then "b12". The last try only sets the flags used by
                    // the name rules below.
                    if(unitx.contains("-")) {
                        bCoincideNombrexx = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-"," "));
                        bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-"," "));
                        System.out.println("UNIT -: " + unitx.toLowerCase().replace("-"," "));
                        if(bCoincideNombrexx || bCoincidenombre2) {
                            System.out.println("Coincide UNIT -: " + unitx.toLowerCase().replace("-"," ") + bCoincideNombreAbr);
                        }
                        else{
                            bCoincideNombrexx = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-"," ").replace("(", " ").replace(")"," "));
                            bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-"," ").replace("(", " ").replace(")"," "));
                            if(bCoincideNombrexx || bCoincidenombre2) {
                                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                                    HashMap<String, String> infounits2 = new HashMap<>();
                                    infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                                    infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                                    infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                                    infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                                    infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                                    infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                                    infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                                    infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                                    VLLClass.lunitsCoincide.add(infounits2);
                                }
                            }
                            else
                            {
                                bCoincideNombrexx = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-",""));
                                bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase().replace("-",""));
                            }
                        }
                    }else {
                        // Letter-first units without a hyphen: the leading letter is dropped and
                        // the rest searched. For example "B012" is tried as "012" in both fields,
                        // then, since it starts with "0", as "012" in direction2, as "12", and
                        // finally as "b12".
                        String unitx2 = unitx.substring(0,1);
                        System.out.println("UNIT: " + unitx);
                        unitx = unitx.replaceFirst(unitx.substring(0,1),"");
                        System.out.println("UNIT: " + unitx);
                        bCoincideNombreAbr = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                        bCoincidenombre2 = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());

                        if(unitx.substring(0,1).equals("0")){
                            bCoincideNombreAbr = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                            if(bCoincideNombreAbr || bCoincidenombre2) {
                                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                                    HashMap<String, String> infounits2 = new HashMap<>();
                                    infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                                    infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                                    infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                                    infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                                    infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                                    infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                                    infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                                    infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                                    VLLClass.lunitsCoincide.add(infounits2);

                                    // Only this path also fills name_user and listaname_user, so
                                    // the "NAME not yet in listaname_user" checks elsewhere in
                                    // this method start filtering once it has run.
                                    name_user.add(new clsname(VLLClass.lunits.get(i).get("USERID"),VLLClass.lunits.get(i).get("NAME")));
                                    listaname_user.add(VLLClass.lunits.get(i).get("NAME"));

                                    if(listaunit_user.indexOf(VLLClass.lunits.get(i).get("UNIT")) == -1) {
                                        HashMap<String, String> infounits = new HashMap<>();
                                        infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                                        infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                                        infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                                        infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                                        infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                                        infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                                        infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                                        infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                                        VLLClass.lunitsCoincide.add(infounits);
                                    }
                                }
                            }
                            else
                            {
                                unitx = unitx.replaceFirst("0","");
                                bCoincideNombreAbr = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                                bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                                System.out.println("UNIT SIN 0: " + unitx + bCoincideNombreAbr);
                            }

                            if(bCoincideNombreAbr || bCoincidenombre2) {
                                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                                    HashMap<String, String> infounits2 = new HashMap<>();
                                    infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                                    infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                                    infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                                    infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                                    infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                                    infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                                    infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                                    infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                                    VLLClass.lunitsCoincide.add(infounits2);
                                }
                            }
                            else
                            {
                                unitx = unitx2 + unitx.replaceFirst("0","");
                                bCoincideNombreAbr = VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                                bCoincidenombre2 = VLLClass.direction.replaceFirst(VLLClass.number,"").toLowerCase().contains(unitx.toLowerCase());
                                System.out.println("UNIT SIN 0 Y: " + VLLClass.direction2.replaceFirst(VLLClass.number,"").toLowerCase() + " " + unitx.toLowerCase() + bCoincideNombreAbr);
                            }
                            System.out.println("UNIT: " + unitx);
                        }
                        bCoincideNombrexx=false;
                    }
                }
            }
            System.out.println("UNIT: " + unitx + " " + bCoincideNombreAbr);
            String FirstName =  VLLClass.lunits.get(i).get("FIRSTNAME");
            // Name checks are case-insensitive substring tests on the whole texto, not on the
            // parsed address.
            boolean bCoincidefn =  texto.toLowerCase().contains(FirstName.toLowerCase());
            String Name =  VLLClass.lunits.get(i).get("NAME");
            boolean bCoincidenm =  texto.toLowerCase().contains(Name.toLowerCase());
            String LastName = VLLClass.lunits.get(i).get("LASTNAME");
            boolean bCoincidelm =  texto.toLowerCase().contains(LastName.toLowerCase());

            //Coincide todo
            if(bCoincidenm) {
                // A full-name match records the resident and unit even without an address match;
                // the address flags only add the extra list and field updates inside.
                VLLClass.CoincideNombre = true;
                VLLClass.nombrecompleto = VLLClass.lunits.get(i).get("NAME");
                VLLClass.unitcompleto = VLLClass.lunits.get(i).get("UNIT");
                System.out.println("Coincide Nombre y Apellido Exacto: " + LastName + " " + FirstName);
                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1) {
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                if(listaname.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                    HashMap<String, String> infounits2 = new HashMap<>();
                    infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits2);
                }
                if (bCoincideNombreAbr || bCoincideNombrexx || bCoincidenombre2)
                {
                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                    if(listaname.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                    // listaunit holds ids after loadcombos but unit names after loadcombosrefresh
                    // or loadcombosText, so this lookup by unit text finds a position only in the
                    // latter cases.
                    Integer intIndex = listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT"));
                    System.out.println("intIndex: " + intIndex);
                    if (intIndex == -1) {
                        HashMap<String, String> infounits = new HashMap<>();
                        infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits);
                        System.out.println("palabra encontrada" + intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNIT"));
                    } else {
                        // These log lines read sp_unit's selection, so they need sp_unit bound to
                        // a clsunit adapter with a selected item.
                        System.out.println("palabra no encontrada " + ((clsunit)sp_unit.getSelectedItem()).getValue()  + " " +intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNITID"));
                    }
                    System.out.println("valor spunit " + ((clsunit)sp_unit.getSelectedItem()).getValue()  + " " + VLLClass.lunits.get(i).get("FIRSTNAME") + VLLClass.lunits.get(i).get("LASTNAME"));
                    String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                    // The address field shows the stored DIRECTION of the matched resident,
                    // replacing what the scan produced.
                    edt_direction.setText(dir);
                }
            }
            else if (bCoincidefn && FirstName.length() > 3 && bCoincidelm && LastName.length() > 3) {
                // Both names, each longer than three letters, must appear; the length guard keeps
                // short names such as "Al" from matching inside longer words like "Alley".
                System.out.println("Coincide Apellido: " + LastName + " y Coincide Nombre: " + FirstName);
                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1) {
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                if (bCoincideNombreAbr || bCoincideNombrexx || bCoincidenombre2)
                {
                    VLLClass.CoincideNombre = true;

                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }

                    String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                    edt_direction.setText(dir);
                }
            }
            else if ((bCoincidefn && FirstName.length() > 3) || (bCoincidelm && LastName.length() > 3)) {
                // Either name longer than three letters is enough here; the row is added to
                // lunitsCoincide before the address flags are consulted.
                if (listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1) {
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                System.out.println("Coincide Apellido: " + LastName + " o Coincide Nombre: " + FirstName);
                if (bCoincideNombreAbr || bCoincideNombrexx || bCoincidenombre2)
                {
                    VLLClass.CoincideNombre = true;
                    VLLClass.nombre = VLLClass.lunits.get(i).get("NAME");

                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                    Integer intIndex = listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT"));
                    System.out.println("intIndex: " + intIndex);
                    if (intIndex == -1) {
                        System.out.println("palabra encontrada" + intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNIT"));
                    } else {
                        // Moves the unit picker to the matched unit when its text is present in
                        // listaunit.
                        sp_unit.setSelection(listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT")), true);
                        if(listaunit_user.indexOf(VLLClass.lunits.get(i).get("UNIT")) == -1) {
                            HashMap<String, String> infounits = new HashMap<>();
                            infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                            infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                            infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                            infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                            infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                            infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                            infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                            infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                            VLLClass.lunitsCoincide.add(infounits);
                        }
                    }
                    System.out.println("valor spunit " + ((clsunit)sp_unit.getSelectedItem()).getValue() + " " + VLLClass.lunits.get(i).get("FIRSTNAME") + VLLClass.lunits.get(i).get("LASTNAME"));
                    String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                    edt_direction.setText(dir);
                }
            }
            else if (bCoincidefn && FirstName.length() > 3) {
                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1) {
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                System.out.println("Coincide Nombre: " + FirstName);
                if (bCoincideNombreAbr || bCoincideNombrexx || bCoincidenombre2)
                {
                    VLLClass.CoincideNombre = true;
                    VLLClass.nombre = VLLClass.lunits.get(i).get("NAME");

                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                    Integer intIndex = listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT"));
                    System.out.println("intIndex: " + intIndex);
                    if (intIndex == -1) {
                        System.out.println("palabra encontrada" + intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNIT"));
                        HashMap<String, String> infounits = new HashMap<>();
                        infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits);
                    } else {
                        if(listaunit_user.indexOf(VLLClass.lunits.get(i).get("UNIT")) == -1) {
                            HashMap<String, String> infounits = new HashMap<>();
                            infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                            infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                            infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                            infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                            infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                            infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                            infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                            infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                            VLLClass.lunitsCoincide.add(infounits);
                        }
                        System.out.println("palabra no encontrada " + ((clsunit)sp_unit.getSelectedItem()).getValue() + " " +intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNITID"));
                    }
                    System.out.println("valor spunit " + ((clsunit)sp_unit.getSelectedItem()).getValue() + " " + VLLClass.lunits.get(i).get("FIRSTNAME") + VLLClass.lunits.get(i).get("LASTNAME"));
                    String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                    edt_direction.setText(dir);
                }
            }
            else if (bCoincidelm && LastName.length() > 3) {
                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1) {
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                System.out.println("Coincide Apellido: " + LastName);
                if (bCoincideNombreAbr || bCoincideNombrexx || bCoincidenombre2)
                {
                    VLLClass.CoincideNombre = true;
                    VLLClass.nombre = VLLClass.lunits.get(i).get("NAME");

                    if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                        HashMap<String, String> infounits2 = new HashMap<>();
                        infounits2.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits2.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits2.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits2.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits2.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits2.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits2.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits2.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits2);
                    }
                    Integer intIndex = listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT"));
                    System.out.println("intIndex: " + intIndex);
                    if (intIndex == -1) {
                        System.out.println("palabra encontrada" + intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNIT"));
                    } else {
                        sp_unit.setSelection(listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT")), true);
                        if(listaunit_user.indexOf(VLLClass.lunits.get(i).get("UNIT")) == -1) {
                            HashMap<String, String> infounits = new HashMap<>();
                            infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                            infounits.put("FIRSTNAME", VLLClass.lunits.get(i).get("FIRSTNAME"));
                            infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                            infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                            infounits.put("DIRECTION", VLLClass.lunits.get(i).get("DIRECTION"));
                            infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                            infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                            infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                            VLLClass.lunitsCoincide.add(infounits);
                        }
                        System.out.println("palabra no encontrada " + ((clsunit)sp_unit.getSelectedItem()).getValue() + " " +intIndex + VLLClass.lunits.get(i).get("NAME") + " " + VLLClass.lunits.get(i).get("UNITID"));
                    }
                    System.out.println("valor spunit " + ((clsunit)sp_unit.getSelectedItem()).getValue() + " " + VLLClass.lunits.get(i).get("FIRSTNAME") + VLLClass.lunits.get(i).get("LASTNAME"));
                    String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                    edt_direction.setText(dir);
                }
            }
            else if(bCoincideNombreAbr || bCoincidenombre2 || bCoincideNombrexx){
                // Address match without a qualifying name: the row is added with CoincideNombre
                // set to false.
                VLLClass.CoincideNombre = false;
                if(listaname_user.indexOf(VLLClass.lunits.get(i).get("NAME")) == -1){
                    HashMap<String, String> infounits = new HashMap<>();
                    infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                    infounits.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                    infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                    infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                    infounits.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                    infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                    infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                    infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                    VLLClass.lunitsCoincide.add(infounits);
                }
                Integer intIndex = listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT"));
                System.out.println("intIndex: " + intIndex);
                if (intIndex == -1){System.out.println("palabra encontrada"+intIndex + VLLClass.lunits.get(i).get("NAME") +" " + VLLClass.lunits.get(i).get("UNIT"));}
                else
                {
                    sp_unit.setSelection(listaunit.indexOf(VLLClass.lunits.get(i).get("UNIT")),true);
                    if(listaunit_user.indexOf(VLLClass.lunits.get(i).get("UNIT")) == -1){
                        HashMap<String, String> infounits = new HashMap<>();
                        infounits.put("UNIT", VLLClass.lunits.get(i).get("UNIT").trim());
                        infounits.put("FIRSTNAME",  VLLClass.lunits.get(i).get("FIRSTNAME"));
                        infounits.put("LASTNAME", VLLClass.lunits.get(i).get("LASTNAME"));
                        infounits.put("NAME", VLLClass.lunits.get(i).get("NAME"));
                        infounits.put("DIRECTION",  VLLClass.lunits.get(i).get("DIRECTION"));
                        infounits.put("UNITID", VLLClass.lunits.get(i).get("UNITID"));
                        infounits.put("COMPLEXID", VLLClass.lunits.get(i).get("COMPLEXID"));
                        infounits.put("USERID", VLLClass.lunits.get(i).get("USERID"));
                        VLLClass.lunitsCoincide.add(infounits);
                    }
                }
                String dir = VLLClass.lunits.get(i).get("DIRECTION").trim();
                edt_direction.setText(dir);
            }
        }

        // Diagnostic output only.
        System.out.println("Nombre Completo: " + VLLClass.nombrecompleto + " " + VLLClass.Coincidenombrecompleto + " " + listaname.indexOf(VLLClass.nombrecompleto));

        System.out.println("VLLClass.tracking recorrer array2: " + VLLClass.tracking + VLLClass.nombrecompleto);
    }

    /**
     * Opens the camera through the legacy Camera API and turns on torch mode with a preview
     * running; Camera.open throws when the camera is already in use, which ends in the toast.
     */
    public void prenderLuz() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                cam = Camera.open();
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity().getBaseContext(),"Problema al encender el flash de su dispositivo",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes prenderLuz and clears cam so a later prenderLuz opens the camera again.
     */
    public void apagarLuz() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {

                cam.stopPreview();
                cam.release();
                cam = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity().getBaseContext(),"Problema al apagar el flash de su dispositivo.",Toast.LENGTH_SHORT).show();
        }
    }
    //Nuevo prender flash
    boolean flash = false;
    /**
     * camera is borrowed from the CameraSource by getCamera and not released here; flashmode
     * records the torch state and starts off for each fragment instance.
     */
    private Camera camera = null;
    boolean flashmode = false;

    /**
     * flashmode flips only after setParameters succeeds, so a failed change leaves the recorded
     * state as it was; with no camera available the click does nothing.
     */
    private void flashOnButton() {
        camera = getCamera(mCameraSource);
        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                param.setFlashMode(!flashmode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(param);
                flashmode = !flashmode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Reads the private Camera instance held by the CameraSource through reflection
    private static Camera getCamera(CameraSource cameraSource) {
        if (cameraSource == null) {
            return null;
        }
        // The first field of type Camera is read; the loop stops after it whether or not it held a
        // camera, and null comes back when that field is empty.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                // setAccessible lets field.get read the private field.
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        return camera;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return null;
    }

    /**
     * Attaches one listener to each given spinner and branches on its view id. Unit picker: the
     * chosen text is looked up in listanew and the same position in listaunit gives the id; "0"
     * hides the resident row, anything else sets VLLClass.unitId and reloads residents. Resident
     * picker: the chosen name gives its position in listauser, and listaname at that position
     * gives the user id.
     */
    private void setOnItemSelectedListener(SmartMaterialSpinner ...spinners) {
        for (final SmartMaterialSpinner spinner : spinners) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        if(spinner.getId() == R.id.sp_searchable)
                        {
                            // indexOf returns the first occurrence, so two entries with the same
                            // text resolve to the first one's id.
                            int indexToSelect = listanew.indexOf(spinner.getItem().get(position));
                            if(String.valueOf(listaunit.get(indexToSelect)).equals("0")){lyallname.setVisibility(View.GONE);}
                            else
                            {
                                lyallname.setVisibility(View.VISIBLE);
                                VLLClass.unitId = listaunit.get(indexToSelect);
                                loadcomboname1();
                            }
                        }


                        if(spinner.getId() == R.id.sp_searchable2)
                        {
                            int indexToSelect = listauser.indexOf(((String) sp_searchable2.getItem().get(position)));
                            VLLClass.myName = (String) sp_searchable2.getItem().get(position);
                            // listaname holds ids here because loadcomboname1 built it that way;
                            // picking "Other" gives id "0" and shows the free-text name row.
                            VLLClass.myUserID = listaname.get(indexToSelect);
                            if(VLLClass.myName.equals("Other")){lyname.setVisibility(View.VISIBLE);}else{lyname.setVisibility(View.GONE);}

                        }

                    } catch (Exception e) {
                        myVllMobile.showalert("Alert",e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds the unit picker lists for VLLClass.ComplexId: position 0 is id "0" with a
     * placeholder, followed by Locations rows with negated ids and then the complex's units, the
     * constant orden column putting locations (1) ahead of units (2). For example location 3 named
     * "Lobby" becomes id "-3", which grabaritem turns back into LocationId 3. Both lists are
     * cleared first, so repeated calls do not stack entries.
     */
    public void loadcombos() {
        Cursor cursor;

        String sql2;
        myVllMobile.opendb();
        sql2 = String.format("Select [locationID]*-1 as unitID,[location], 1 as orden FROM Locations union select unitID, trim(unit), 2 as orden from Units where complexId=(%s) group by unitID, trim(unit) order by orden asc, trim(unit) asc",VLLClass.ComplexId);
        listaunit.clear();
        listanew.clear();
        cursor = myVllMobile.db2.rawQuery(sql2,null);
        // The placeholder is added before the query so position 0 stays the placeholder even when
        // both tables are empty.
        listaunit.add("0");
        listanew.add("Please select a unit\u2026");
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                listaunit.add(cursor.getString(0));
                listanew.add(cursor.getString(1));
            }while (cursor.moveToNext());

        }
        cursor.close();
        myVllMobile.closedb();

    }

    /**
     * Location wrapper: getValue gives StorageLocationID and toString gives the name, which the
     * adapter displays and listalocations mirrors.
     */
    public class clslocations {

        String _locationsID;
        String _locations;
        public clslocations( String colonyID, String colony){
            _locationsID = colonyID;
            _locations = colony;

        }

        public String getValue(){
            return _locationsID;
        }
        public String toString(){
            return _locations;
        }
    }

    /**
     * Courier wrapper; the confirm buttons copy getValue of the selected item into
     * VLLClass.myCourier.
     */
    public class clscourier {

        String _CourierID;
        String _Courier;
        public clscourier( String colonyID, String colony){
            _CourierID = colonyID;
            _Courier = colony;

        }

        public String getValue(){
            return _CourierID;
        }
        public String toString(){
            return _Courier;
        }
    }

    /**
     * Unit wrapper used by loadcombosrefresh and loadcombosText; "Other" entries carry id "0".
     */
    public class clsunit {

        String _UnitID;
        String _Unit;
        public clsunit( String colonyID, String colony){
            _UnitID = colonyID;
            _Unit = colony;

        }

        public String getValue(){
            return _UnitID;
        }
        public String toString(){
            return _Unit;
        }
    }public class clscomplex {

        /**
         * getValue feeds VLLClass.ComplexId in onCreateView, on capture and in the complex
         * listener, while toString is the text saved as the Complex setting.
         */
        String _complexID;
        String _complex;
        public clscomplex( String complexID, String complex){
            _complexID = complexID;
            _complex = complex;

        }

        public String getValue(){
            return _complexID;
        }
        public String toString(){
            return _complex;
        }
    }

    /**
     * Size wrapper whose id comes from PackSize; getValue becomes VLLClass.sizeId, stored in the
     * size column of PACKAGES3.
     */
    public class clssize {

        String _SizeID;
        String _Size;
        public clssize( String SizeID, String Size){
            _SizeID = SizeID;
            _Size = Size;

        }

        public String getValue(){
            return _SizeID;
        }
        public String toString(){
            return _Size;
        }
    }

    /**
     * Resident wrapper: the id is a Users userID, "0" for "Other" or "xx" for the placeholder, and
     * the display name is the trimmed first and last name joined by a space.
     */
    public class clsname {

        String _NameID;
        String _Name;

        public clsname( String colonyID, String colony){
            _NameID = colonyID;
            _Name = colony;

        }

        public String getValue(){
            return _NameID;
        }
        public String toString(){
            return _Name;
        }
    }

}
