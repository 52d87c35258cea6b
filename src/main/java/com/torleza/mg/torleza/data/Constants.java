/*
 * Builds web-service URL strings: BASE_URL comes from the system property torleza.register_url
 * with a fixed fallback, read once at class load, and URL_GET_OFFICIAL appends a project query
 * carrying VLLClass.PROJECT_ID.
 */
package com.torleza.mg.torleza.data;

import com.torleza.mg.torleza.util.VLLClass;

/**
 * Contains the constants for Application
 */
public final class Constants {

    public static final String BASE_URL = System.getProperty("torleza.register_url", "https://register.vendor.example/mobile/");
    public static final String KEY_GET_AUTH = "doLogin?";
    public static final String projectURL = "getURL.asp?projID=" + VLLClass.PROJECT_ID;

    public final static String REST_API = "ws/dologin.asmx/";
    public final static String URL_GET_OFFICIAL = BASE_URL + projectURL;
    public final static String URL_GET_LOGIN = "doLogin?";


}
