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
    public static int pcli = 0;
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
            // packages: 6, 23, 24, 25, 26
            // shift notes and messages: 13, 14, 16, 17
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
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            return null;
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
        Document doc = leerXML("system/getSettings.aspx");
        if (doc != null) {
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
        descargarTabla("Resources");
        doc = leerXML("system/getMainMenu.aspx?new=1");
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
        for (String tabla : new String[]{"Complexes", "Units", "Users"}) {
            descargarTabla(tabla);
        }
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
                default: break;
            }
        }
    }
}
