/*
 * Backs OkHttp's cookie handling with the Android WebView CookieManager singleton, so cookies set
 * by REST responses reach WebViews, and WebView cookies go out on REST requests for the same URL.
 */
package com.torleza.mg.torleza.services;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebviewCookieHandler  implements CookieJar{
    private CookieManager webviewCookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            // Cookie.toString() yields the Set-Cookie form, so domain, path and expiry pass to the
            // WebView store along with the name and value.
            webviewCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        String urlString = url.toString();
        String cookiesString = webviewCookieManager.getCookie(urlString);
        if (cookiesString != null && !cookiesString.isEmpty()) {
            // getCookie returns only name=value pairs separated by semicolons, so the cookies
            // rebuilt here carry no original attributes.
            String[] cookieHeaders = cookiesString.split(";");
            List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);
            for (String header : cookieHeaders) {
                cookies.add(Cookie.parse(url, header));
            }
            return cookies;
        }
        return Collections.emptyList();
    }
}
