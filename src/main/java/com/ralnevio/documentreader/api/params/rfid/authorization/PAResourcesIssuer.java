package com.ralnevio.documentreader.api.params.rfid.authorization;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Issuer of the document signer certificate the chip refers to, as the engine names it in a
 * passive-authentication resource request: {"Data": Base64 DER name, "FriendlyName": {"#text": text}}.
 */
public class PAResourcesIssuer {
    public byte[] data;
    public String friendlyName;

    /**
     * Null when the request carries no issuer.
     */
    public static PAResourcesIssuer fromJson(JSONObject json) {
        if (json == null)
            return null;
        PAResourcesIssuer issuer = new PAResourcesIssuer();
        String data = json.optString("Data", null);
        if (data != null)
            issuer.data = Base64.decode(data, Base64.DEFAULT);
        JSONObject name = json.optJSONObject("FriendlyName");
        issuer.friendlyName = name != null ? name.optString("#text", null) : json.optString("FriendlyName", null);
        return issuer;
    }
}
