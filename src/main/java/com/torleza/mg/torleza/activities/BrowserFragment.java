package com.torleza.mg.torleza.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * Shows the page at VLLClass.Target (a menu page, a report, a link of a shift note) inside the
 * app. The WebView's cookies are the ones the app's server calls keep (WebviewCookieHandler), so
 * the page opens in the same session.
 */
public class BrowserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        VLLClass.ModuloActivo = "Browser";
        WebView webView = view.findViewById(R.id.webview);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(VLLClass.Target);
        return view;
    }
}
