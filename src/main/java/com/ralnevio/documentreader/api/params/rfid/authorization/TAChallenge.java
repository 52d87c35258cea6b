package com.ralnevio.documentreader.api.params.rfid.authorization;

import android.util.Base64;

import org.json.JSONObject;

/**
 * What the terminal must sign in terminal authentication, as the engine sends it in a TA
 * signature request (Base64 values): the chip's identifier (IdPICC), its challenge
 * (ChallengePICC), the hash of the terminal's ephemeral public key (HashPK) and the auxiliary data
 * (AuxPCD).
 */
public class TAChallenge {
    public byte[] idPICC;
    public byte[] challengePICC;
    public byte[] hashPK;
    public byte[] auxPCD;

    /**
     * Null when the request carries no challenge.
     */
    public static TAChallenge fromJson(JSONObject json) {
        if (json == null)
            return null;
        TAChallenge challenge = new TAChallenge();
        challenge.idPICC = bytes(json, "IdPICC");
        challenge.challengePICC = bytes(json, "ChallengePICC");
        challenge.hashPK = bytes(json, "HashPK");
        challenge.auxPCD = bytes(json, "AuxPCD");
        return challenge;
    }

    private static byte[] bytes(JSONObject json, String name) {
        String value = json.optString(name, null);
        return value != null ? Base64.decode(value, Base64.DEFAULT) : null;
    }
}
