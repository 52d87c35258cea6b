/*
 * Holds app-wide mutable state in public static fields: service handles for network calls, the
 * current Activity and Context, one instance per entity type, login flags and a few loose values.
 * Any code can read or replace a field, and the new value is seen process-wide until it is
 * overwritten; nothing here synchronizes access. Entity fields start as fresh objects built at
 * class load, so readers get a non-null value before any request fills them, while the service,
 * context and string fields start null and must be assigned before use.
 */
package com.torleza.mg.torleza.data;

import android.app.Activity;
import android.content.Context;

import com.torleza.mg.torleza.entities.DashboardData;
import com.torleza.mg.torleza.entities.Delete;
import com.torleza.mg.torleza.entities.DeleteGuest;
import com.torleza.mg.torleza.entities.GETURL;
import com.torleza.mg.torleza.entities.Parking;
import com.torleza.mg.torleza.entities.allowedAccess;
import com.torleza.mg.torleza.entities.mainActivities;
import com.torleza.mg.torleza.entities.mainCloseRequest;
import com.torleza.mg.torleza.entities.mainDetailActivitie;
import com.torleza.mg.torleza.entities.mainDirectory;
import com.torleza.mg.torleza.entities.mainDirectoryFavority;
import com.torleza.mg.torleza.entities.mainDocumentsActivities;
import com.torleza.mg.torleza.entities.mainLimites;
import com.torleza.mg.torleza.entities.mainListReservation;
import com.torleza.mg.torleza.entities.mainMarket;
import com.torleza.mg.torleza.entities.mainMenu;
import com.torleza.mg.torleza.entities.mainMyphone;
import com.torleza.mg.torleza.entities.mainRequest;
import com.torleza.mg.torleza.entities.mainReservationActivities;
import com.torleza.mg.torleza.entities.mainSetReservation;
import com.torleza.mg.torleza.entities.mainSetReservationRecurrence24Hours;
import com.torleza.mg.torleza.entities.mainSetUser;
import com.torleza.mg.torleza.entities.mainSetVisitorParkingPass;
import com.torleza.mg.torleza.entities.mainUserProfile;
import com.torleza.mg.torleza.entities.mainUsers;
import com.torleza.mg.torleza.entities.mainVisitors;
import com.torleza.mg.torleza.entities.mainVisitors1;
import com.torleza.mg.torleza.entities.setMobileDevice;
import com.torleza.mg.torleza.services.AuthService;
import com.torleza.mg.torleza.services.RestClient;

public class Globals {
    // set net calls
    public static AuthService peticiones;
    public static RestClient restClient;
    /**
     * restAPI is a separate field from peticiones though both are AuthService; assigning one does
     * not set the other.
     */
    public static AuthService restAPI;

    //Context & Activity
    public static Activity activityKey;
    /**
     * Both start null and hold whichever Activity and Context were last assigned.
     */
    public static Context contextKey;

    // set Global Values (Entities)
    public static allowedAccess globalUser = new allowedAccess();
    public static GETURL globalURL = new GETURL();
    public static mainMenu globalMenu = new mainMenu();
    public static setMobileDevice mainMobileDevice = new setMobileDevice();
    public static mainActivities globalMainActivities = new mainActivities();
    public static mainMarket globalMainMarket = new mainMarket();
    public static mainLimites globalMainLimites = new mainLimites();
    public static mainUsers globalMainUsers = new mainUsers();
    public static mainVisitors globalMainVisitors = new mainVisitors();
    public static mainVisitors1 globalMainVisitors1 = new mainVisitors1();
    public static Parking globalMainPass = new Parking();
    public static mainDetailActivitie globalMainDetailActivities = new mainDetailActivitie();
    public static DashboardData globalMainDashboardData = new DashboardData();
    public static mainDirectory globalMainDirectory = new mainDirectory();
    public static mainUserProfile globalmainUserProfile = new mainUserProfile();
    public static mainDirectoryFavority globalmainDirectoryFavority = new mainDirectoryFavority();
    public static mainSetReservation globalMainSetReservation = new mainSetReservation();
    public static mainSetReservationRecurrence24Hours globalMainSetReservationRecurrence24Hours = new mainSetReservationRecurrence24Hours();
    public static Delete globalDelete = new Delete();
    public static DeleteGuest globalDeleteGuest = new DeleteGuest();
    public static mainSetVisitorParkingPass globalSetVisitorParkingPass = new mainSetVisitorParkingPass();
    public static mainSetUser globalSetUser = new mainSetUser();
    public static mainDocumentsActivities globalMainDocumentsActivities = new mainDocumentsActivities();

    public static mainReservationActivities globalMainReservationActivities = new mainReservationActivities();
    public static mainListReservation globalListReservationActivities = new mainListReservation();

    // to verified if App is logged
    public static boolean logged = false;
    /**
     * check starts false like logged; only assignment elsewhere changes either.
     */
    public static boolean check = false;

    /**
     * cardNum, beginDa and endDa start null, so readers must handle null before these are set.
     */
    public static String cardNum;

    public static String beginDa, endDa;
    public static boolean garageOn = false;

    /**
     * Created at class load like the entity fields above, even though declared after the flags.
     */
    public static mainRequest globalMainRequest = new mainRequest();
    public static mainMyphone globalMainMyphone = new mainMyphone();
    public static mainCloseRequest globalMainCloseRequest = new mainCloseRequest();

    /**
     * A separate instance from globalmainDirectoryFavority, built independently at class load.
     */
    public static mainDirectoryFavority globalmainDirectoryF = new mainDirectoryFavority();


}
