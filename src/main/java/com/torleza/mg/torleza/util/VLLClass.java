package com.torleza.mg.torleza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.activities.MainActivity;
import com.torleza.mg.torleza.data.Constants;
import com.torleza.mg.torleza.data.Globals;
import com.torleza.mg.torleza.entities.GETURL;
import com.torleza.mg.torleza.entities.allowedAccess;
import com.torleza.mg.torleza.services.RestClient;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import retrofit2.Response;

/**
 * The app's shared state and its processes: what the screens set and read between them, the
 * local SQLite database (db2), the settings and resource texts kept from the server, the alerts
 * and toasts, and the numbered processes (iniciarproceso) that talk to the server and move
 * between screens. Everything is static, so every screen's instance sees the same values.
 */
public class VLLClass {

    static {
        // The screens read server data synchronously on the UI thread (DocumentBuilder.parse,
        // getBitmapFromURL), which the platform's default policy would refuse.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /** A parking-space item of the space pickers: its id and its label. */
    public static class clsspaces {
        private final String id;
        private final String name;

        public clsspaces(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getValue() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // ---------------------------------------------------------------- infrastructure
    /** The screen that shows the alerts and that the processes start from. */
    public static Activity miact;
    public static SQLiteDatabase db2;

    // ---------------------------------------------------------------- project, session, device
    /** The community this build belongs to; Constants reads it when it loads. */
    public static String PROJECT_ID = "1";
    public static String PROJECT_NAME = "";
    public static String PROJECT_URL = "";
    public static String Server = "";
    /** The access code typed on StartActivity, read by process 4. */
    public static String Codigo = "";
    public static String UserNameUserID = "", myUserNameUserID = "";
    public static String Userunit = "", myUserunit = "";
    public static String UserUserID = "", UserID = "", UsercomplexID = "0";
    public static String token = "", IMEI = "000";
    public static String deviceID = "", deviceName = "", deviceType = "", deviceUUID = "", lastLogin = "";
    public static int TIEMPO = 30;
    public static boolean Salir = false;
    public static String ModuloActivo = "";

    // ---------------------------------------------------------------- dashboard, menu, look
    public static String dashboard = "0";
    public static ArrayList<HashMap<String, String>> lmenu = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> lmenu2 = new ArrayList<>();
    public static String NivelMenu = "", Target = "", Icon = "", IconDocuments = "";
    public static boolean Home = true, Shift = false;
    public static String Titulo = "", Title = "", Texto = "", Module = "";
    public static String allowVisitorAccess = "0", hasPackages = "0", hasvalet = "0";
    public static boolean viewbatteryLevel = false, viewinbox = false;
    public static String batteryLevel = "";
    public static Integer TotMsj = 0;
    public static String background2Dashboard = "", velo2Dashboard = "0", background3Content = "", velo3Content = "0";
    public static String vail_HEX_Color = "FFFFFF", vail_Alpha = "FF";
    public static String text_alignment = "0", text_capitalization = "0";

    // ---------------------------------------------------------------- messages and shift notes
    public static Cursor myrsmessage, myrsshift;
    public static String messageID = "";
    public static int selectedRowIndex = 0;
    public static List<HashMap<String, String>> lmessages = new ArrayList<>();
    public static String BodyMessage = "", successSendMessage = "0";
    public static String ShiftID = "", Shiftfrom = "", Shiftdate = "", Shiftnote = "", Shiftnote2 = "";
    public static String tmpNote = "", tmpExpires = "", myDepartamento = "";
    public static ArrayList<HashMap<String, Object>> ldepartamentos = new ArrayList<>();
    public static String selectedDate = "";

    // ---------------------------------------------------------------- packages
    public static Cursor myrsinfo;
    public static String ComplexId = "", LocationId = "", sizeId = "";
    public static String my_complex = "", my_location = "", my_size = "";
    public static String unitId = "", myName = "", myUserID = "", myCourier = "";
    public static String tracking = "", direction = "", direction2 = "", number = "";
    public static String SelectCourier = "";
    public static String nombre = "", nombrecompleto = "", nombreparcial = "", unitcompleto = "", unitparcial = "",
            searchUnit = "", textoreconocido = "";
    public static boolean Reconoce = false, CoincideNombre = false, Coincidenombrecompleto = false;
    public static ArrayList<HashMap<String, String>> lunits = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> lunitsCoincide = new ArrayList<>();
    public static String date = "";
    public static String ubicimg = "", ubicimg2 = "";
    public static boolean printLabel = false;
    public static String TAKE_PHOTO_PACKAGE_RECEPTION = "0";
    public static ArrayList<HashMap<String, Object>> lPend = new ArrayList<>();
    public static String mydeliveredDate = "", mysignatureName = "";

    // ---------------------------------------------------------------- photo
    public static Bitmap img;
    public static boolean tienefoto = false;
    public static String origenfoto = "", ubicacionfoto = "";

    // ---------------------------------------------------------------- visitors, passes, BOLO
    public static final String PASS_TYPE_MESSAGE_PASS = "1";
    public static final String PASS_TYPE_REGULAR_VISITOR = "2";
    public static final String PASS_TYPE_PERMANENT_VISITOR = "3";
    public static final int ACCESS_TYPE_RESTRICTED = 1;
    public static final int ACCESS_TYPE_DENIED = 2;
    public static final int ACCESS_TYPE_PERMANENT = 3;
    public static final int MODULE_ADMIN = 0;
    public static String QR_communityID = "", QR_thisPassType = "", QR_userID = "", QR_passID = "", QR_visitorID = "",
            QR_visitorType = "", QR_unitID = "", QR_visitorName = "", QR_visitingUnit = "", QR_visitingUser = "",
            QR_lastVehicle = "", QR_lastLicense = "", QR_plateVehicle = "";
    public static Date QR_expiresOn;
    public static String QRUserID = "";
    public static String CodigoQR = "";
    public static boolean ScanQR = false;
    public static String TipoRegistro = "";
    public static String ScanVisitor = "0";
    public static boolean RegisterVisitor = false, ScanBack = false, OtroVisitante = false;
    public static boolean GenerarPase = false, GenerarPDF = false, GeneratePase = false, Notificar = false;
    public static boolean blnAccessDenied = false, blnNotValidYet = false, blnPassExpired = false,
            blnUntilHasPassed = false, _getVisitorName = false, _loadVisitorsPermissions = false;
    public static Date selectedVisitorMaxDate;
    public static Date SelectDate;
    public static ArrayList<HashMap<String, String>> lpass = new ArrayList<>();
    public static Cursor myrsvisitors, myrsbolo2, myrsresult, myrstypeview, myrsunitview, myrsuserview;
    public static String SelectmyVisitorID = "0", SelectmyvisitorName = "", SelectmyvisitorLastName = "",
            SelectmyvisitorLicense = "", SelectmyvisitorType = "", SelectmyvisitorTypeID = "0", SelectmytypeID = "0",
            SelectmyAccessType = "";
    public static String SelectmyvisitorunitID = "0", SelectmyUnitID = "0", SelectmyuserID = "0", SelectmyUserID = "xx",
            SelectmypersonVisiting = "", SelectmyvisitingUnit = "", SelectmyvisitingUnitID = "0",
            SelectmyvisitingUserID = "0", SelectmyvisitingComplexID = "0", SelectmyvisitingCommunity = "";
    public static String Selectmycompany = "", SelectmycompanyName = "", SelectmycontactPhone = "", SelectmyComplex = "",
            SelectmyisContractor = "0", Selectmyvehicle3 = "", Selectmyvehicleinfo = "";
    public static String resultName = "", resultLastName = "", resultID = "";
    public static String vtelephone = "", vcellPhone = "";
    public static int mypos = 0;
    public static String mybboloID = "", mybname = "", mybvehicle = "", mybdescription = "", mybvehicleDescription = "",
            mybnotes = "";
    public static String my_generatepass = "0", REQUIRE_VISITOR_INFO = "0", GATE_NEEDS_DRIVER_LICENSE = "0",
            GATE_NEEDS_VEHICLE_INFO = "0";
    public static String mobileAppHasVisitorBadgePrinter = "0", mobileAppHasParkingPassPrinter = "0",
            VISITOR_PARKING_PASS_MOBILE = "0";
    public static boolean gblnUsesVisitorParkingPasses = false, gblnUsesLongTermParking = false;
    public static List<clsspaces> lspaces = new ArrayList<>();
    public static ArrayAdapter<clsspaces> spaces;
    public static String myparkingSpaceID = "", l_parkingSpace = "", l_strExpirationDate = "", l_strBarCode = "",
            l_license = "", URLPase = "", logID = "";
    public static String duration = "";
    public static int minHour = 0, minMinute = 0, maxHour = 23, maxMinute = 59, NewHourFrom = 0, NewMinuteTo = 0;
    public static String NewTextHourFrom = "", NewTextHourTo = "", IsToday = "";

    // ---------------------------------------------------------------- valet
    public static List<String> listaSpace = new ArrayList<>();
    public static List<String> listaID = new ArrayList<>();
    public static Cursor myrsVehicles, myrsCheckInVehicles, myrsPendingValetRequests;
    public static boolean v_edit = false, v_recheck = false, Other = false;
    public static String v_checkInID = "0", v_name = "", v_license = "", v_mobile = "", v_email = "", v_note = "",
            v_parkingSpace = "", v_unit = "", v_unitID = "", v_vehicleId = "", v_vehicleInfo = "", v_parked = "",
            v_mensaje = "";
    public static String valet_Name = "", valet_Unit = "", valet_Vehicle = "", valet_License = "",
            valet_ParkingSpace = "", valet_ParkingSpaceID = "", valet_Notes = "", valet_Mobile = "",
            valet_eMail = "", valet_userType = "";
    public static String p_requestType = "", p_requestID = "", p_recurrenceID = "", p_userID = "", StatusActual = "";

    /** Runs the numbered process. */
    public void iniciarproceso(int proceso) {
        switch (proceso) {
            case 4:
                iniciarSesion();
                break;
            // visitors: 9, 10, 28, 29, 30
            case 9:
                registrarVisitante();
                break;
            case 10:
                cargarVisitantes(true);
                break;
            case 28:
                cargarVisitantes(false);
                break;
            case 29:
            case 30:
                imprimirPase();
                break;
            // packages: 6, 23, 24, 25, 26
            case 6:
                enviarPaquetes(true);
                break;
            case 23:
                entregarPaquetes();
                break;
            case 24:
                actualizarPaquetes();
                break;
            case 25:
                paqueteRegistrado();
                break;
            case 26:
                enviarPaquetes(false);
                break;
            // shift notes and messages: 13, 14, 16, 17
            case 13:
                cargarNotas();
                break;
            case 14:
                cargarMensajes();
                mostrarLista(R.id.lv_messages, lmessages);
                break;
            case 16:
                enviarRespuesta();
                break;
            case 17:
                guardarBorrarNota();
                break;
            default:
                break;
        }
    }

    // ================================================================ shared machinery

    /** A modal alert with an OK button on the current screen. */
    public void showalert(String titulo, String mensaje) {
        new AlertDialog.Builder(miact)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showtoastshort(String mensaje) {
        Toast.makeText(miact, mensaje, Toast.LENGTH_SHORT).show();
    }

    public void steptoactivity(Class<?> cls) {
        miact.startActivity(new Intent(miact, cls));
    }

    /** Shows a fragment in the main screen's content frame. */
    public void mostrarPantalla(androidx.fragment.app.Fragment fragment, String tag) {
        ((androidx.fragment.app.FragmentActivity) miact).getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_contentframe, fragment, tag).commit();
    }

    /**
     * Opens the local database; later calls reuse the open one. The tables come from the schema
     * that ships in res/raw/schema.sql.
     */
    public void opendb() {
        if (db2 != null && db2.isOpen()) {
            return;
        }
        Context context = miact.getApplicationContext();
        boolean nueva = !context.getDatabasePath("torleza.db").exists();
        db2 = context.openOrCreateDatabase("torleza.db", Context.MODE_PRIVATE, null);
        if (nueva) {
            InputStream in = context.getResources().openRawResource(R.raw.schema);
            String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            for (String sentencia : schema.split(";")) {
                if (sentencia.trim().length() > 0) {
                    db2.execSQL(sentencia);
                }
            }
        }
    }

    /** The database stays open: the screens go on reading cursors they took before closing it. */
    public void closedb() {
    }

    private SharedPreferences settings() {
        return miact.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void guardarSettings(String[] keys, String[] values) {
        SharedPreferences.Editor editor = settings().edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.apply();
    }

    public String ConsultarSettings(String key) {
        return settings().getString(key, "");
    }

    /** Loads the kept settings into the statics the screens read. */
    public void cargaSettings() {
        my_complex = ConsultarSettings("Complex");
        my_location = ConsultarSettings("Location");
        my_size = ConsultarSettings("Size");
    }

    /** The text of a resource id in the app's language, "" when the server has none. */
    public String consultaresource(String id) {
        opendb();
        Cursor c = db2.rawQuery("SELECT text FROM Resources WHERE resourceID = ?", new String[]{id});
        String texto = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return texto;
    }

    public String ucFirst(String texto) {
        if (texto == null || texto.length() == 0) {
            return texto;
        }
        return texto.substring(0, 1).toUpperCase() + texto.substring(1);
    }

    public String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            return ((CharacterData) child).getData();
        }
        return "";
    }

    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Clears the visitor and pass chosen last, before another visitor is looked at. */
    public void limpiarvariables() {
        QR_communityID = ""; QR_thisPassType = ""; QR_userID = ""; QR_passID = ""; QR_visitorID = "";
        QR_visitorType = ""; QR_unitID = ""; QR_visitorName = ""; QR_visitingUnit = ""; QR_visitingUser = "";
        QR_lastVehicle = ""; QR_lastLicense = ""; QR_plateVehicle = ""; QR_expiresOn = null; QRUserID = "";
        SelectmyVisitorID = "0"; SelectmyvisitorName = ""; SelectmyvisitorLastName = ""; SelectmyvisitorLicense = "";
        SelectmyvisitorType = ""; SelectmyvisitorTypeID = "0"; SelectmytypeID = "0"; SelectmyAccessType = "";
        SelectmyvisitorunitID = "0"; SelectmyUnitID = "0"; SelectmyuserID = "0"; SelectmypersonVisiting = "";
        SelectmyvisitingUnit = ""; SelectmyvisitingUnitID = "0"; SelectmyvisitingUserID = "0";
        Selectmycompany = ""; SelectmycompanyName = ""; SelectmycontactPhone = ""; Selectmyvehicle3 = "";
        Selectmyvehicleinfo = "";
        resultName = ""; resultLastName = ""; resultID = "";
    }

    // ================================================================ dates

    private static String formato(String patron, Date fecha) {
        return new SimpleDateFormat(patron, Locale.US).format(fecha);
    }

    public Date getDate() {
        return new Date();
    }

    public Date getDateTime2() {
        return new Date();
    }

    public org.joda.time.DateTime getDateTimeD() {
        return new org.joda.time.DateTime();
    }

    public String getDateTime() {
        return formato("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public String getDateTimesave() {
        return formato("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public String getDatetoString(Date fecha) {
        return formato("MM/dd/yyyy", fecha);
    }

    public String getStringDate() throws ParseException {
        return formato("yyyyMMdd", new Date());
    }

    public String convertdateyyyy(Date fecha) throws ParseException {
        return formato("yyyyMMdd", fecha);
    }

    public String getYear() {
        return formato("yyyy", new Date());
    }

    public String getMonth() {
        return formato("MM", new Date());
    }

    public String getDay() {
        return formato("dd", new Date());
    }

    public String getHour() {
        return formato("HH", new Date());
    }

    public String getMinutes() {
        return formato("mm", new Date());
    }

    public Date formatStringToDate(String fecha) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(fecha);
    }

    /** A date and time as "MM/dd/yyyy HH:mm" or "MM/dd/yyyy hh:mm:ss a". */
    public Date formatStringToDaten(String fecha) throws ParseException {
        if (fecha.trim().endsWith("M")) {
            return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(fecha);
        }
        return new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(fecha);
    }

    /** A date the server writes in its XML attributes: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    public Date getDateFromXMLData(String fecha) throws ParseException {
        if (fecha.length() > 10) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(fecha);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(fecha);
    }

    private static Date sumar(Date fecha, int campo, int cantidad) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(campo, cantidad);
        return calendar.getTime();
    }

    public Date sumarRestarAno(Date fecha, int anos) {
        return sumar(fecha, Calendar.YEAR, anos);
    }

    public Date sumarRestarDiasFecha(Date fecha, int dias) throws ParseException {
        return sumar(fecha, Calendar.DAY_OF_YEAR, dias);
    }

    public Date sumarRestarHoras(Date fecha, int horas) {
        return sumar(fecha, Calendar.HOUR_OF_DAY, horas);
    }

    public Date sumarRestarMinutos(Date fecha, int minutos) throws ParseException {
        return sumar(fecha, Calendar.MINUTE, minutos);
    }

    /** The whole hours from the first date to the second. */
    public long DiferenciaHoras(Date desde, Date hasta) throws ParseException {
        return (hasta.getTime() - desde.getTime()) / (60 * 60 * 1000);
    }

    // ================================================================ server

    /** Globals.restAPI and peticiones, set up once before the first call. */
    private static void conectar() {
        if (Globals.restAPI == null) {
            Globals.restClient = new RestClient();
            Globals.restAPI = Globals.restClient.establecerConexionRestApi();
            Globals.peticiones = Globals.restClient.requests();
        }
    }

    /** The XML document a GET of PROJECT_URL + path answers, or null when the call fails. */
    public static Document leerXML(String path) {
        try {
            conectar();
            Response<okhttp3.ResponseBody> response = Globals.restAPI.getActivities(PROJECT_URL + path).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] xml = response.body().string().getBytes(StandardCharsets.UTF_8);
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A value as a query parameter, URL-encoded ("" for none). */
    public static String parametro(String valor) {
        try {
            return java.net.URLEncoder.encode(valor == null ? "" : valor, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Whether the server's answer says success="1". */
    public static boolean exito(Document doc) {
        return doc != null && "1".equals(doc.getDocumentElement().getAttribute("success"));
    }

    /** A POST of PROJECT_URL + path with an image as its body (may be empty); the answer's XML, null on failure. */
    public static Document postXML(String path, byte[] imagen) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url(PROJECT_URL + path)
                    .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), imagen)).build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(response.body().bytes()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The attributes of an element, by name. */
    public static HashMap<String, String> atributos(Node nodo) {
        HashMap<String, String> mapa = new HashMap<>();
        NamedNodeMap attrs = nodo.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            mapa.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return mapa;
    }

    /**
     * Replaces a local table with the rows the server has for it
     * (system/getTable.aspx?table=, one &lt;row&gt; element a row, one attribute a column).
     */
    public void descargarTabla(String tabla) {
        Document doc = leerXML("system/getTable.aspx?table=" + tabla);
        if (doc == null) {
            return;
        }
        opendb();
        db2.delete(tabla, null, null);
        ArrayList<String> columnas = new ArrayList<>();
        Cursor info = db2.rawQuery("PRAGMA table_info(" + tabla + ")", null);
        while (info.moveToNext()) {
            columnas.add(info.getString(1));
        }
        info.close();
        NodeList filas = doc.getElementsByTagName("row");
        for (int i = 0; i < filas.getLength(); i++) {
            ContentValues valores = new ContentValues();
            for (java.util.Map.Entry<String, String> columna : atributos(filas.item(i)).entrySet()) {
                if (columnas.contains(columna.getKey())) {
                    valores.put(columna.getKey(), columna.getValue());
                }
            }
            db2.insert(tabla, null, valores);
        }
    }

    /**
     * Process 4: signs in with the access code. The project's URL and name come from the
     * register (getURL.asp), the login answers as allowedAccess; then the settings, resource
     * texts, menu and local tables are loaded and the main screen opens. A code the server
     * doesn't know is refused with the server's message, and the code screen stays.
     */
    private void iniciarSesion() {
        try {
            conectar();
            Response<okhttp3.ResponseBody> registro = Globals.restAPI.setEndpoint(Constants.URL_GET_OFFICIAL).execute();
            Globals.globalURL = Globals.restClient.convierteGsonDesearilizadorNotificaciones()
                    .fromJson(registro.body().string(), GETURL.class);
            PROJECT_URL = Globals.globalURL.url;
            PROJECT_NAME = Globals.globalURL.community;

            Response<allowedAccess> login = Globals.restAPI
                    .getAuthentication(Constants.REST_API + Constants.URL_GET_LOGIN + "accessCode=" + Codigo).execute();
            Globals.globalUser = login.body();
        } catch (Exception e) {
            e.printStackTrace();
            showalert(PROJECT_NAME, "The server can't be reached.");
            return;
        }
        if (Globals.globalUser == null || !"1".equals(Globals.globalUser.success)) {
            showalert(PROJECT_NAME, Globals.globalUser == null ? "" : Globals.globalUser.description);
            return;
        }
        Globals.logged = true;
        UserUserID = Globals.globalUser.user.userID;
        UserID = UserUserID;
        myUserID = UserUserID;
        UserNameUserID = Globals.globalUser.user.firstName + " " + Globals.globalUser.user.lastName;
        myUserNameUserID = UserNameUserID;
        Userunit = Globals.globalUser.unit;
        myUserunit = Userunit;
        UsercomplexID = Globals.globalUser.complexID;
        cargarDatosServidor();
        steptoactivity(MainActivity.class);
    }

    /** What the screens read after login: settings and flags, resource texts, menus, local tables. */
    private void cargarDatosServidor() {
        descargarSettings();
        descargarTabla("Resources");
        Document doc = leerXML("system/getMainMenu.aspx?new=1");
        lmenu = new ArrayList<>();
        lmenu2 = new ArrayList<>();
        if (doc != null) {
            NodeList items = doc.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                HashMap<String, String> opcion = new HashMap<>();
                opcion.put("Target", texto(item, "target"));
                opcion.put("Icon", texto(item, "icon"));
                opcion.put("Caption", texto(item, "caption"));
                opcion.put("Type", item.getAttribute("type"));
                ("2".equals(item.getAttribute("level")) ? lmenu2 : lmenu).add(opcion);
            }
        }
        for (String tabla : new String[]{"Complexes", "Units", "Users", "Couriers", "Sizes", "PackagesStorageLocations",
                "Locations", "OPTIONS", "packagespending", "PaquetesEntregados"}) {
            descargarTabla(tabla);
        }
        cargarMensajes();
    }

    private static String texto(Element padre, String hijo) {
        NodeList lista = padre.getElementsByTagName(hijo);
        return lista.getLength() == 0 ? "" : lista.item(0).getTextContent();
    }

    /** Settings the server sends that are read through statics rather than ConsultarSettings. */
    private static void aplicarSettings(String[] keys, String[] values) {
        for (int i = 0; i < keys.length; i++) {
            String v = values[i];
            switch (keys[i]) {
                case "dashboard": dashboard = v; break;
                case "Server": Server = v; break;
                case "IMEI": IMEI = v; break;
                case "TIEMPO": TIEMPO = Integer.parseInt(v); break;
                case "allowVisitorAccess": allowVisitorAccess = v; break;
                case "hasPackages": hasPackages = v; break;
                case "hasvalet": hasvalet = v; break;
                case "viewbatteryLevel": viewbatteryLevel = "1".equals(v); break;
                case "viewinbox": viewinbox = "1".equals(v); break;
                case "batteryLevel": batteryLevel = v; break;
                case "background2Dashboard": background2Dashboard = v; break;
                case "velo2Dashboard": velo2Dashboard = v; break;
                case "background3Content": background3Content = v; break;
                case "velo3Content": velo3Content = v; break;
                case "vail_HEX_Color": vail_HEX_Color = v; break;
                case "vail_Alpha": vail_Alpha = v; break;
                case "text_alignment": text_alignment = v; break;
                case "text_capitalization": text_capitalization = v; break;
                // visitors, packages and valet settings
                case "my_generatepass": my_generatepass = v; break;
                case "mobileAppHasVisitorBadgePrinter": mobileAppHasVisitorBadgePrinter = v; break;
                case "mobileAppHasParkingPassPrinter": mobileAppHasParkingPassPrinter = v; break;
                case "VISITOR_PARKING_PASS_MOBILE": VISITOR_PARKING_PASS_MOBILE = v; break;
                case "gblnUsesVisitorParkingPasses": gblnUsesVisitorParkingPasses = "1".equals(v); break;
                case "gblnUsesLongTermParking": gblnUsesLongTermParking = "1".equals(v); break;
                case "duration": duration = v; break;
                case "maxHour": maxHour = Integer.parseInt(v); break;
                case "maxMinute": maxMinute = Integer.parseInt(v); break;
                case "TAKE_PHOTO_PACKAGE_RECEPTION": TAKE_PHOTO_PACKAGE_RECEPTION = v; break;
                default: break;
            }
        }
    }

    // ==== shift notes and messages (processes 13, 14, 16, 17)

    /** The elements of a server answer as rows of their attributes (none when the call failed). */
    private static List<HashMap<String, String>> filasNotas(Document doc, String elemento) {
        List<HashMap<String, String>> filas = new ArrayList<>();
        if (doc != null) {
            NodeList lista = doc.getElementsByTagName(elemento);
            for (int i = 0; i < lista.getLength(); i++) {
                filas.add(atributos(lista.item(i)));
            }
        }
        return filas;
    }


    /**
     * Process 13: the shift notes the server still has in force (myrsshift: id, from, date, note,
     * subject; lmessages: the rows the list shows) and the departments a new note can go to.
     */
    private void cargarNotas() {
        cargarDepartamentos();
        List<HashMap<String, String>> filas = filasNotas(leerXML("modules/shiftnotes/getShiftNotes.aspx?userID=" + UserUserID), "shiftNote");
        android.database.MatrixCursor notas = new android.database.MatrixCursor(new String[]{"shiftNoteID", "from", "date", "note", "subject"});
        for (HashMap<String, String> nota : filas) {
            notas.addRow(new Object[]{nota.get("shiftNoteID"), nota.get("from"), nota.get("date"), nota.get("note"), nota.get("subject")});
        }
        myrsshift = notas;
        lmessages = filas;
        mostrarLista(R.id.lv_shifts, filas);
    }

    /** ldepartamentos: the departments, none chosen yet. */
    private void cargarDepartamentos() {
        ldepartamentos = new ArrayList<>();
        for (HashMap<String, String> fila : filasNotas(leerXML("modules/shiftnotes/getDepartments.aspx"), "department")) {
            HashMap<String, Object> departamento = new HashMap<>();
            departamento.put("userID", fila.get("userID"));
            departamento.put("firstName", fila.get("firstName"));
            departamento.put("marcabox", false);
            departamento.put("Seleccion", 0);
            ldepartamentos.add(departamento);
        }
    }

    /**
     * The user's inbox (myrsmessage: id, from, date, subject, body; lmessages) and its count TotMsj,
     * which the dashboard shows: process 14 runs it, and so may the sign-in.
     */
    public void cargarMensajes() {
        List<HashMap<String, String>> filas = filasNotas(leerXML("modules/messaging/getMessages.aspx?userID=" + UserUserID), "message");
        android.database.MatrixCursor mensajes = new android.database.MatrixCursor(new String[]{"messageID", "from", "date", "subject", "body"});
        for (HashMap<String, String> mensaje : filas) {
            mensajes.addRow(new Object[]{mensaje.get("messageID"), mensaje.get("from"), mensaje.get("date"), mensaje.get("subject"), mensaje.get("body")});
        }
        myrsmessage = mensajes;
        lmessages = filas;
        TotMsj = filas.size();
    }

    /**
     * Fills the list of the screen being opened once it is on the activity (the process runs while
     * the screen builds its view); the lynotification panel shows when there is nothing to list.
     */
    private void mostrarLista(final int idLista, final List<HashMap<String, String>> filas) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.ListView lista = miact.findViewById(idLista);
                if (lista == null) {
                    return;
                }
                lista.setAdapter(new android.widget.SimpleAdapter(miact, filas, R.layout.list_notes,
                        new String[]{"from", "date", "subject"}, new int[]{R.id.txtrowfrom, R.id.txtrowdate, R.id.txtrowsubject}));
                android.view.View aviso = miact.findViewById(R.id.lynotification);
                if (aviso != null) {
                    aviso.setVisibility(filas.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            }
        });
    }

    /**
     * Process 16: sends BodyMessage as a reply to the sender of the shift note on screen
     * (ShiftID) or of the message chosen (messageID); successSendMessage is "1" once sent.
     */
    private void enviarRespuesta() {
        String origen = "ShiftDetailFragment".equals(ModuloActivo) ? "&shiftNoteID=" + ShiftID : "&messageID=" + messageID;
        if (exito(leerXML("modules/messaging/sendMessage.aspx?userID=" + UserUserID + origen + "&body=" + parametro(BodyMessage)))) {
            successSendMessage = "1";
            showtoastshort("Message sent");
        } else {
            showalert(PROJECT_NAME, "The message could not be sent.");
        }
    }

    /**
     * Process 17, started by two screens: on NewShiftFragment it saves the new note (tmpNote,
     * tmpExpires, the departments checked in ldepartamentos), on the note's detail it deletes
     * the note (ShiftID). Either way the list of notes shows again.
     */
    private void guardarBorrarNota() {
        Document doc;
        if ("NewShiftFragment".equals(ModuloActivo)) {
            StringBuilder departamentos = new StringBuilder();
            for (HashMap<String, Object> departamento : ldepartamentos) {
                if (Boolean.TRUE.equals(departamento.get("marcabox"))) {
                    departamentos.append(departamentos.length() == 0 ? "" : ",").append(departamento.get("userID"));
                }
            }
            doc = leerXML("modules/shiftnotes/setShiftNote.aspx?userID=" + UserUserID + "&note=" + parametro(tmpNote)
                    + "&expires=" + tmpExpires + "&departments=" + departamentos);
        } else {
            doc = leerXML("modules/shiftnotes/deleteShiftNote.aspx?userID=" + UserUserID + "&shiftNoteID=" + ShiftID);
        }
        if (!exito(doc)) {
            showalert(PROJECT_NAME, "The shift note could not be saved.");
            return;
        }
        myDepartamento = "";
        mostrarPantalla(new com.torleza.mg.torleza.activities.ShiftNoteFragment(), "ShiftNote");
    }

    // ==== packages (processes 6, 23, 24, 25, 26)

    /** number: the street number of the complex, which ScanFragment takes out of a label's address. */
    public void consultaComplex(String complexID) {
        opendb();
        Cursor c = db2.rawQuery("SELECT number FROM Complexes WHERE complexID = ?", new String[]{complexID});
        number = c.moveToFirst() && c.getString(0) != null ? c.getString(0).trim() : "";
        c.close();
    }

    /** lunits: the residents of the units of the chosen complex (ComplexId), which a label is matched against. */
    public void loadUnit() {
        opendb();
        lunits.clear();
        Cursor c = db2.rawQuery("SELECT trim(a1.unit), trim(b1.firstName), trim(b1.lastName), a1.unitID, a1.complexId, b1.userID"
                + " FROM Units AS a1 INNER JOIN Users AS b1 ON a1.unitID = b1.unitId WHERE a1.complexId = ? AND trim(a1.unit) <> ''",
                new String[]{ComplexId});
        while (c.moveToNext()) {
            HashMap<String, String> residente = new HashMap<>();
            residente.put("UNIT", c.getString(0));
            residente.put("FIRSTNAME", c.getString(1));
            residente.put("LASTNAME", c.getString(2));
            residente.put("NAME", c.getString(1) + " " + c.getString(2));
            residente.put("DIRECTION", number + " #" + c.getString(0));
            residente.put("UNITID", c.getString(3));
            residente.put("COMPLEXID", c.getString(4));
            residente.put("USERID", c.getString(5));
            lunits.add(residente);
        }
        c.close();
    }

    /** The device id (IMEI) whose characters prefix a new package's code, as the server's settings keep it. */
    public void loadPackageID() {
        String guardado = ConsultarSettings("IMEI");
        if (guardado.length() >= 3) {
            IMEI = guardado;
        }
    }

    /**
     * lPend: the packages of a unit still waiting to be picked up (packagespending without a
     * delivery in PaquetesEntregados), none chosen yet; Ubicacion is the photo taken when it came
     * in on this device, "" when the server's is to be shown.
     */
    public void loadPend(String unitID) throws java.text.ParseException {
        opendb();
        lPend.clear();
        Cursor c = db2.rawQuery("SELECT p.packageid, p.fromm, p.too, p.trackingNumber, p.courierID,"
                + " IFNULL((SELECT PhotoReception FROM PACKAGES3 WHERE packageID = p.packageid), '')"
                + " FROM packagespending AS p WHERE TRIM(p.unitID) = TRIM(?)"
                + " AND p.packageid NOT IN (SELECT packageid FROM PaquetesEntregados) ORDER BY CAST(p.packageid AS INTEGER)",
                new String[]{unitID});
        while (c.moveToNext()) {
            HashMap<String, Object> paquete = new HashMap<>();
            paquete.put("packageID", c.getString(0));
            paquete.put("fromm", c.getString(1));
            paquete.put("too", c.getString(2));
            paquete.put("trackingNumber", c.getString(3));
            paquete.put("courierID", c.getString(4));
            paquete.put("Ubicacion", c.getString(5));
            paquete.put("marcabox", false);
            paquete.put("Seleccion", 0);
            lPend.add(paquete);
        }
        c.close();
    }

    public boolean isPermissionCamera() {
        return androidx.core.content.ContextCompat.checkSelfPermission(miact, android.Manifest.permission.CAMERA)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the camera; true once the request is made (the camera button asks again if refused). */
    public boolean isRequestPermissionCamera() {
        androidx.core.app.ActivityCompat.requestPermissions(miact, new String[]{android.Manifest.permission.CAMERA}, 100);
        return true;
    }

    /** The bytes of a photo file, none when there is no such file. */
    private static byte[] paqArchivo(String ruta) {
        try {
            return ruta == null || ruta.isEmpty() ? new byte[0] : java.nio.file.Files.readAllBytes(new java.io.File(ruta).toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    /** The queued packages (and the label images not read) on the screen show again. */
    private void refrescarPaquetes() {
        if (miact instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment host : ((androidx.fragment.app.FragmentActivity) miact).getSupportFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (f instanceof com.torleza.mg.torleza.activities.PackagesFragment.DummyFragment && f.getView() != null) {
                        ((com.torleza.mg.torleza.activities.PackagesFragment.DummyFragment) f).refresh();
                    }
                }
            }
        }
    }

    /**
     * Process 25: a package was logged (its PACKAGES3 row is queued, status 0). With printLabel
     * its label is shown for the label printer; the queued list shows it.
     */
    private void paqueteRegistrado() {
        opendb();
        Cursor c = db2.rawQuery("SELECT a1.package, a1.name, IFNULL(d1.unit, l1.location), a1.tracking, b1.courier, a1.date"
                + " FROM PACKAGES3 AS a1 LEFT JOIN Couriers AS b1 ON a1.courierId = b1.courierID"
                + " LEFT JOIN Units AS d1 ON a1.UnitId = d1.unitID LEFT JOIN Locations AS l1 ON a1.LocationId = l1.locationID"
                + " ORDER BY a1.Id DESC LIMIT 1", null);
        if (c.moveToFirst() && printLabel) {
            showalert("Label", c.getString(0) + "\n" + c.getString(1) + "\n" + c.getString(2) + "\n"
                    + c.getString(4) + " " + c.getString(3) + "\n" + c.getString(5));
        }
        c.close();
        showtoastshort("Package registered");
        refrescarPaquetes();
    }

    /**
     * Processes 26 and 6: sends the queued packages (PACKAGES3 status 0, with the photo taken when
     * they came in) and the label images that weren't read (IMGPACK); each one the server keeps is
     * marked sent (status 1, with the server's packageID). Process 6 then leaves the app.
     */
    private void enviarPaquetes(boolean salir) {
        opendb();
        int enviados = 0, pendientes = 0;
        Cursor c = db2.rawQuery("SELECT Id, package, courierId, name, UnitId, LocationId, direction, tracking, userId, username,"
                + " size, date, responsible, storageLocationID, logDescription, PhotoReception FROM PACKAGES3 WHERE status = 0 ORDER BY Id", null);
        while (c.moveToNext()) {
            StringBuilder query = new StringBuilder("modules/packages/setPackage.aspx?");
            for (int i = 1; i < 15; i++) {
                query.append(i == 1 ? "" : "&").append(c.getColumnName(i)).append('=').append(parametro(c.getString(i)));
            }
            Document doc = postXML(query.toString(), paqArchivo(c.getString(15)));
            if (exito(doc)) {
                ContentValues valores = new ContentValues();
                valores.put("packageID", doc.getDocumentElement().getAttribute("packageID"));
                valores.put("status", 1);
                db2.update("PACKAGES3", valores, "Id = ?", new String[]{c.getString(0)});
                enviados++;
            } else {
                pendientes++;
            }
        }
        c.close();
        c = db2.rawQuery("SELECT rowid, userId, communityID, texto, courier, ubicacion FROM IMGPACK WHERE status = 0", null);
        while (c.moveToNext()) {
            Document doc = postXML("modules/packages/setUnreadLabel.aspx?userId=" + parametro(c.getString(1))
                    + "&communityID=" + parametro(c.getString(2)) + "&texto=" + parametro(c.getString(3))
                    + "&courier=" + parametro(c.getString(4)), paqArchivo(c.getString(5)));
            if (exito(doc)) {
                db2.execSQL("UPDATE IMGPACK SET status = 1 WHERE rowid = ?", new Object[]{c.getLong(0)});
            }
        }
        c.close();
        refrescarPaquetes();
        if (pendientes > 0) {
            showalert(PROJECT_NAME, pendientes + " package(s) could not be sent; they stay in the list.");
        } else {
            showtoastshort(enviados + " package(s) sent");
            if (salir) {
                miact.finish();
            }
        }
    }

    /** Process 24: the pending packages, deliveries and the packages' lists again from the server. */
    private void actualizarPaquetes() {
        for (String tabla : new String[]{"packagespending", "PaquetesEntregados", "Couriers", "Sizes",
                "PackagesStorageLocations", "Locations", "OPTIONS", "Complexes", "Units", "Users"}) {
            descargarTabla(tabla);
        }
        showtoastshort("Packages updated");
    }

    /**
     * Process 23: delivers the packages chosen in lPend (Seleccion above 0) of the unit
     * (SelectmyvisitorunitID) to the picker (SelectmyuserID, or SelectmyVisitorID), with the
     * signature name, the date and the photo; the server records it, the delivered packages leave
     * the pending list, and the screen of pending packages starts again.
     */
    private void entregarPaquetes() {
        StringBuilder ids = new StringBuilder();
        for (HashMap<String, Object> paquete : lPend) {
            if (!"0".equals(String.valueOf(paquete.get("Seleccion")))) {
                ids.append(ids.length() == 0 ? "" : ",").append(paquete.get("packageID"));
            }
        }
        byte[] foto = new byte[0];
        if (tienefoto && img != null) {
            java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.JPEG, 90, salida);
            foto = salida.toByteArray();
        }
        Document doc = postXML("modules/packages/setDelivery.aspx?packageIDs=" + ids + "&unitID=" + parametro(SelectmyvisitorunitID)
                + "&userID=" + parametro(SelectmyuserID) + "&visitorID=" + parametro(SelectmyVisitorID)
                + "&signatureName=" + parametro(mysignatureName) + "&deliveredDate=" + parametro(mydeliveredDate)
                + "&deliveredBy=" + parametro(UserUserID), foto);
        if (!exito(doc)) {
            showalert("Alert", doc == null ? "The server can't be reached." : doc.getDocumentElement().getAttribute("description"));
            return;
        }
        opendb();
        for (String id : ids.toString().split(",")) {
            ContentValues valores = new ContentValues();
            valores.put("packageid", id);
            db2.insert("PaquetesEntregados", null, valores);
        }
        tienefoto = false;
        showtoastshort("Packages delivered");
        mostrarPantalla(new com.torleza.mg.torleza.activities.PackagesPendingFragment(), "PackagesPending");
    }

    // ==== visitors (processes 9, 10, 28, 29, 30)

    /** The first element of that name in the server's answer, or null. */
    private static Element visElemento(Document doc, String nombre) {
        if (doc == null) {
            return null;
        }
        NodeList lista = doc.getElementsByTagName(nombre);
        return lista.getLength() == 0 ? null : (Element) lista.item(0);
    }

    /** The visitor module is on when the server's settings allow visitor access. */
    public boolean HaveVisitorModule() {
        return "1".equals(allowVisitorAccess);
    }

    /** The name of a visitor type (local VisitorsType table), "" when unknown. */
    public String TipoVisitante(String typeID) {
        opendb();
        Cursor c = db2.rawQuery("SELECT type FROM VisitorsType WHERE typeID = ?", new String[]{typeID});
        String tipo = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return tipo;
    }

    /** Logs the chosen visitor in with the server; logID is the log the print forms name. */
    public void logVisitorIn() {
        Element r = visElemento(leerXML("modules/concierge/logVisitorIn.aspx?visitorID=" + parametro(SelectmyVisitorID)
                + "&unitID=" + parametro(SelectmyvisitorunitID) + "&userID=" + parametro(SelectmyuserID)
                + "&passID=" + parametro(QR_passID) + "&vehicle=" + parametro(QR_lastVehicle)
                + "&plate=" + parametro(QR_plateVehicle) + "&license=" + parametro(QR_lastLicense)
                + "&loggedBy=" + parametro(UserUserID)), "logVisitorIn");
        logID = r != null && "1".equals(r.getAttribute("success")) ? r.getAttribute("logID") : "";
    }

    /** The visitor's pass (the server makes one when the visitor has none), "0" when the call fails. */
    public String getPassID(String visitorID) throws ParseException {
        Element r = visElemento(leerXML("modules/concierge/getPassID.aspx?visitorID=" + parametro(visitorID)
                + "&userID=" + parametro(SelectmyuserID) + "&visitorType=" + parametro(QR_visitorType)), "visitorPass");
        return r == null ? "0" : r.getAttribute("passID");
    }

    /** Gives the visitor's pass a parking space for `duration` hours (1 when not set). */
    public void logVisitorParkingPass(String passID, String parkingSpace) {
        leerXML("modules/concierge/setVisitorParkingPass.aspx?passID=" + parametro(passID)
                + "&parkingSpaceID=" + parametro(parkingSpace) + "&visitorID=" + parametro(SelectmyVisitorID)
                + "&unitID=" + parametro(QR_unitID) + "&userID=" + parametro(SelectmyuserID)
                + "&license=" + parametro(QR_plateVehicle) + "&vehicle=" + parametro(QR_lastVehicle)
                + "&duration=" + parametro(duration.equals("") ? "1" : duration));
    }

    /** The visitor parking passes the server has, into the local table VisitorParkingPasses. */
    public void loadVisitorParkingPasses() {
        descargarTabla("VisitorParkingPasses");
    }

    /** The visitor parking spaces that are free now, into lspaces. */
    public void RequestSpace() {
        lspaces = new ArrayList<>();
        Document doc = leerXML("modules/concierge/getVisitorParkingSpaces.aspx");
        if (doc == null) {
            return;
        }
        NodeList lista = doc.getElementsByTagName("parkingSpace");
        for (int i = 0; i < lista.getLength(); i++) {
            Element e = (Element) lista.item(i);
            if ("1".equals(e.getAttribute("available"))) {
                lspaces.add(new clsspaces(e.getAttribute("parkingSpaceID"), e.getAttribute("parkingSpace")));
            }
        }
    }

    public void loadcombospace(ArrayAdapter<clsspaces> adapter) throws ParseException {
        adapter.clear();
        adapter.addAll(lspaces);
    }

    /** Sets one column of a server table's rows whose key column has the key value. */
    public void updateFieldValue(String table, String field, String value, String keyField, String keyValue) {
        leerXML("system/updateFieldValue.aspx?table=" + parametro(table) + "&field=" + parametro(field)
                + "&value=" + parametro(value) + "&keyField=" + parametro(keyField) + "&keyValue=" + parametro(keyValue));
    }

    /**
     * The newest authorized visitor (local Visitors) of the chosen unit with the scanned name:
     * fills the Select* values. False when there is none or no name.
     */
    public boolean getTOP1RegistredVisitor() {
        if (resultName.length() == 0 && resultLastName.length() == 0) {
            return false;
        }
        opendb();
        Cursor c = db2.rawQuery("SELECT visitorID, userID, unitID, unit, vehicle3, contactPhone, company, accessType, typeID, vehicle1,"
                        + " trim(userFirstname || ' ' || userLastname) FROM Visitors WHERE unitID = ? AND visitorName LIKE ?"
                        + " AND visitorLastname LIKE ? ORDER BY CAST(visitorID AS INTEGER) DESC LIMIT 1",
                new String[]{SelectmyvisitorunitID, "%" + resultName + "%", "%" + resultLastName + "%"});
        boolean encontrado = c.moveToFirst();
        if (encontrado) {
            SelectmyVisitorID = c.getString(0);
            SelectmyuserID = c.getString(1);
            SelectmyvisitorunitID = c.getString(2);
            SelectmyvisitingUnit = c.getString(3);
            Selectmyvehicle3 = c.getString(4);
            QR_plateVehicle = c.getString(4);
            SelectmycontactPhone = c.getString(5);
            Selectmycompany = c.getString(6);
            SelectmyAccessType = c.getString(7);
            SelectmytypeID = c.getString(8);
            QR_lastVehicle = c.getString(9);
            SelectmypersonVisiting = c.getString(10);
        }
        c.close();
        return encontrado;
    }

    /**
     * The newest visitor with the scanned name whom no resident has authorized (the server's
     * gate registrations): fills the Select* values. False when there is none or no name.
     */
    public boolean getTOP1NoRegistredVisitor() {
        if (resultName.length() == 0 && resultLastName.length() == 0) {
            return false;
        }
        Element v = visElemento(leerXML("interfaces/concierge_portal/getVisitors.asp?fromContractor=0&registered=0&name="
                + parametro(resultName) + "&lastName=" + parametro(resultLastName)), "visitor");
        if (v == null) {
            return false;
        }
        SelectmyVisitorID = v.getAttribute("visitorID");
        Selectmyvehicle3 = v.getAttribute("vehicle3");
        QR_plateVehicle = v.getAttribute("vehicle3");
        QR_lastVehicle = v.getAttribute("vehicle1");
        SelectmycontactPhone = v.getAttribute("contactPhone");
        Selectmycompany = v.getAttribute("company");
        SelectmytypeID = v.getAttribute("typeID");
        SelectmyAccessType = v.getAttribute("accessType");
        return true;
    }

    /** The authorized visitors (one row per visitor and unit) into the local Visitors table. */
    private void visDescargarVisitantes() {
        Document doc = leerXML("interfaces/concierge_portal/getVisitors.asp?fromContractor=0&registered=1");
        if (doc == null) {
            return;
        }
        opendb();
        db2.delete("Visitors", null, null);
        NodeList lista = doc.getElementsByTagName("visitor");
        for (int i = 0; i < lista.getLength(); i++) {
            HashMap<String, String> v = atributos(lista.item(i));
            ContentValues fila = new ContentValues();
            for (String columna : new String[]{"visitorID", "license", "unit", "unitID", "userID", "userFirstname",
                    "userLastname", "vehicle1", "vehicle3", "contactPhone", "company", "accessType", "typeID"}) {
                fila.put(columna, v.get(columna));
            }
            fila.put("visitorName", v.get("name"));
            fila.put("visitorLastname", v.get("lastName"));
            db2.insert("Visitors", null, fila);
        }
    }

    /** The server's settings, kept and read into the statics (the visitor module's rules among them). */
    private void descargarSettings() {
        Document doc = leerXML("system/getSettings.aspx");
        if (doc == null) {
            return;
        }
        NodeList lista = doc.getElementsByTagName("setting");
        String[] keys = new String[lista.getLength()];
        String[] values = new String[lista.getLength()];
        for (int i = 0; i < lista.getLength(); i++) {
            keys[i] = ((Element) lista.item(i)).getAttribute("name");
            values[i] = ((Element) lista.item(i)).getAttribute("value");
        }
        guardarSettings(keys, values);
        aplicarSettings(keys, values);
    }

    /** Processes 10 and 28: the visitor data (and, for 10, units and residents) from the server. */
    private void cargarVisitantes(boolean todo) {
        descargarSettings();
        descargarTabla("VisitorsType");
        descargarTabla("BOLO");
        visDescargarVisitantes();
        if (todo) {
            descargarTabla("Units");
            descargarTabla("Users");
            showtoastshort("Visitor data updated");
        }
    }

    /**
     * Process 9: registers the visitor with the server (a new one, or the one picked, whose data
     * it updates), sends the photo, makes a pass when asked, logs the visitor in and goes back to
     * VisitorsFragment, which shows "Visitor OK!".
     */
    private void registrarVisitante() {
        Element r = visElemento(leerXML("modules/concierge/setVisitor.aspx?visitorID=" + parametro(SelectmyVisitorID)
                + "&name=" + parametro(SelectmyvisitorName) + "&lastName=" + parametro(SelectmyvisitorLastName)
                + "&company=" + parametro(Selectmycompany) + "&contactPhone=" + parametro(SelectmycontactPhone)
                + "&license=" + parametro(SelectmyvisitorLicense) + "&vehicle1=" + parametro(Selectmyvehicleinfo)
                + "&vehicle3=" + parametro(Selectmyvehicle3) + "&typeID=" + parametro(SelectmyvisitorTypeID)
                + "&unitID=" + parametro(SelectmyvisitorunitID) + "&userID=" + parametro(SelectmyuserID)), "setVisitor");
        if (r == null || !"1".equals(r.getAttribute("success"))) {
            showalert(PROJECT_NAME, r == null ? "The server can't be reached." : r.getAttribute("error"));
            return;
        }
        SelectmyVisitorID = r.getAttribute("visitorID");
        QR_visitorID = SelectmyVisitorID;
        if (tienefoto && img != null) {
            java.io.ByteArrayOutputStream foto = new java.io.ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.JPEG, 90, foto);
            postXML("modules/concierge/setVisitorPhoto.aspx?visitorID=" + parametro(SelectmyVisitorID), foto.toByteArray());
        }
        if (GenerarPase) {
            try {
                QR_passID = getPassID(SelectmyVisitorID);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        logVisitorIn();
        GeneratePase = true;
        mostrarPantalla(new com.torleza.mg.torleza.activities.VisitorsFragment(), "VisitorsFragment");
    }

    /**
     * Processes 29 and 30: opens the print form of a pass or a badge (URLPase) in the app's
     * browser. The torleza.print_url setting, when set, takes the place of the print host.
     */
    private void imprimirPase() {
        String host = System.getProperty("torleza.print_url");
        Target = host == null ? URLPase : URLPase.replaceFirst("^https://[^/]*\\.printforms\\.example/", host);
        mostrarPantalla(new com.torleza.mg.torleza.activities.BrowserFragment(), "Browser");
    }

    // ==== valet (check-in, parked vehicles, search, logs, pending valet requests)

    /** The screen shown in nav_contentframe when it is of that class and has its view, else null. */
    private <T> T valPantalla(Class<T> clase) {
        if (!(miact instanceof androidx.fragment.app.FragmentActivity)) {
            return null;
        }
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) miact)
                .getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
        return clase.isInstance(f) && f.getView() != null ? clase.cast(f) : null;
    }

    /**
     * Reads PROJECT_URL + path in the background; on the main thread the answer's elements (their
     * attributes and child-element texts, by column name) replace the rows of the local table, then
     * despues runs. Vehicles' Name is the owner's first and last name.
     */
    private void valDescargar(final String path, final String tabla, final String elemento, final Runnable despues) {
        final android.os.Handler principal = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            final Document doc = leerXML(path);
            principal.post(() -> {
                if (doc == null) {
                    return;
                }
                opendb();
                ArrayList<String> columnas = new ArrayList<>();
                Cursor info = db2.rawQuery("PRAGMA table_info(" + tabla + ")", null);
                while (info.moveToNext()) {
                    columnas.add(info.getString(1));
                }
                info.close();
                db2.delete(tabla, null, null);
                NodeList filas = doc.getElementsByTagName(elemento);
                for (int i = 0; i < filas.getLength(); i++) {
                    HashMap<String, String> fila = atributos(filas.item(i));
                    for (Node hijo = filas.item(i).getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
                        if (hijo instanceof Element) {
                            fila.put(hijo.getNodeName(), hijo.getTextContent());
                        }
                    }
                    if (fila.containsKey("firstName")) {
                        fila.put("Name", fila.get("firstName").trim() + " " + fila.get("lastName").trim());
                    }
                    ContentValues valores = new ContentValues();
                    for (java.util.Map.Entry<String, String> columna : fila.entrySet()) {
                        if (columnas.contains(columna.getKey())) {
                            valores.put(columna.getKey(), columna.getValue());
                        }
                    }
                    db2.insert(tabla, null, valores);
                }
                despues.run();
            });
        }).start();
    }

    /**
     * The parking-space picker (listaSpace / listaID, and the adapter when given) from local
     * SPACES, after a first "choose" entry: a guest gets the free spaces of the valet pool (no
     * unit); a resident the free spaces of the unit, then "Other" (all free spaces), or with no
     * unit all free spaces; a resident's list ends with "Special Parking Space" (typed in).
     */
    public void loadcombospaceValet(ArrayAdapter<clsspaces> adapter, String userType, String unit) throws ParseException {
        opendb();
        boolean guest = "Guest".equals(userType);
        Cursor c = db2.rawQuery("SELECT parkingSpaceID, parkingSpace FROM SPACES WHERE available = '1' AND "
                        + (guest ? "unit = ''" : "(unit = ? OR ? = '')") + " ORDER BY parkingSpace",
                guest ? null : new String[]{unit, unit});
        listaSpace = new ArrayList<>();
        listaID = new ArrayList<>();
        listaSpace.add("Select a parking space");
        listaID.add("0");
        while (c.moveToNext()) {
            listaID.add(c.getString(0));
            listaSpace.add(c.getString(1));
        }
        c.close();
        if (!guest) {
            if (unit.length() > 0) {
                listaSpace.add("Other");
                listaID.add("-1");
            }
            listaSpace.add("Special Parking Space");
            listaID.add("-2");
        }
        if (adapter != null) {
            adapter.clear();
            for (int i = 0; i < listaID.size(); i++) {
                adapter.add(new clsspaces(listaID.get(i), listaSpace.get(i)));
            }
        }
    }

    /**
     * Sends the guest's check-in (v_*; v_checkInID "0" is a new one, else that check-in is
     * changed); the server refuses a space another vehicle holds. Then the guests' vehicles show.
     */
    public void CheckInVehicles() {
        Document doc = leerXML("modules/valet/setCheckInVehicle.aspx?checkInID=" + parametro(v_checkInID)
                + "&name=" + parametro(v_name) + "&license=" + parametro(v_license) + "&mobile=" + parametro(v_mobile)
                + "&email=" + parametro(v_email) + "&note=" + parametro(v_note) + "&parkingSpaceID=" + parametro(myparkingSpaceID)
                + "&parkingSpace=" + parametro(v_parkingSpace) + "&unitID=" + parametro(v_unitID) + "&unit=" + parametro(v_unit)
                + "&vehicleInfo=" + parametro(v_vehicleInfo) + "&userID=" + parametro(UserID));
        Element r = doc == null ? null : doc.getDocumentElement();
        if (r == null || !"1".equals(r.getAttribute("success"))) {
            showalert(PROJECT_NAME, r == null ? "The server can't be reached." : r.getAttribute("error"));
            return;
        }
        v_checkInID = r.getAttribute("checkInID");
        showtoastshort("Vehicle checked in");
        mostrarPantalla(new com.torleza.mg.torleza.activities.ParkedVehiclesFragment(), "ParkedVehiclesFragment");
    }

    /** Checks out the check-in v_checkInID (its space is free again), then lists the check-ins again. */
    public void CheckOutVehicles() {
        Document doc = leerXML("modules/valet/setCheckOutVehicle.aspx?checkInID=" + parametro(v_checkInID)
                + "&userID=" + parametro(UserID));
        Element r = doc == null ? null : doc.getDocumentElement();
        if (r == null || !"1".equals(r.getAttribute("success"))) {
            showalert(PROJECT_NAME, r == null ? "The server can't be reached." : r.getAttribute("error"));
            return;
        }
        v_parked = "0";
        showtoastshort("Vehicle checked out");
        getCheckInVehicles();
    }

    /** The guests' check-ins into CheckInVehicles, then listed on ParkedVehiclesFragment. */
    public void getCheckInVehicles() {
        valDescargar("modules/valet/getCheckInVehicles.aspx", "CheckInVehicles", "checkIn", () -> {
            com.torleza.mg.torleza.activities.ParkedVehiclesFragment f = valPantalla(com.torleza.mg.torleza.activities.ParkedVehiclesFragment.class);
            if (f != null) {
                f.onlistviewCheckInVehicles("");
            }
        });
    }

    /** The residents' vehicles into Vehicles, then listed on SearchValetFragment. */
    public void getVehicles() {
        valDescargar("modules/valet/getAllVehicles2.aspx", "Vehicles", "vehicle", () -> {
            com.torleza.mg.torleza.activities.SearchValetFragment f = valPantalla(com.torleza.mg.torleza.activities.SearchValetFragment.class);
            if (f != null) {
                f.onlistviewCheckInVehicles("");
            }
        });
    }

    /** The valet requests into PendingValetRequests, then listed on ValetLogs (the list, or the notice). */
    public void getLogs() {
        valDescargar("modules/valet/getPendingValetRequests.aspx", "PendingValetRequests", "request", () -> {
            com.torleza.mg.torleza.activities.ValetLogs f = valPantalla(com.torleza.mg.torleza.activities.ValetLogs.class);
            if (f != null) {
                f.onlistviewCheckInVehicles("");
                boolean hay = myrsPendingValetRequests.getCount() > 0;
                f.getView().findViewById(R.id.lyloading).setVisibility(android.view.View.GONE);
                f.getView().findViewById(R.id.lydatos).setVisibility(hay ? android.view.View.VISIBLE : android.view.View.GONE);
                f.getView().findViewById(R.id.lynotification).setVisibility(hay ? android.view.View.GONE : android.view.View.VISIBLE);
            }
        });
    }

    /**
     * The valet requests into PendingValetRequests; the count of those still pending (status -1)
     * shows on the dashboard's badge (lyCount / txtCount) when there are any, and the pending
     * requests screen lists them.
     */
    public void getCountPendingValetRequests() {
        valDescargar("modules/valet/getPendingValetRequests.aspx", "PendingValetRequests", "request", () -> {
            Cursor c = db2.rawQuery("SELECT count(*) FROM PendingValetRequests WHERE status = '-1'", null);
            int pendientes = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            android.widget.TextView txtCount = miact.findViewById(R.id.txtCount);
            android.view.View lyCount = miact.findViewById(R.id.lyCount);
            if (txtCount != null) {
                txtCount.setText(String.valueOf(pendientes));
            }
            if (lyCount != null) {
                lyCount.setVisibility(pendientes > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
            }
            com.torleza.mg.torleza.activities.PendingValetRequestsFragment f = valPantalla(com.torleza.mg.torleza.activities.PendingValetRequestsFragment.class);
            if (f != null) {
                f.onlistviewPendingValetRequests();
            }
        });
    }
}
