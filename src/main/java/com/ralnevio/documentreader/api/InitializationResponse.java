package com.ralnevio.documentreader.api;

/**
 * The engine's verdict on initialisation: status true only once the engine has accepted the
 * licence; the message says why not otherwise.
 */
public class InitializationResponse {
    private boolean status;
    private String message;
    private boolean rfidAvailable;
    private boolean showLogo = true;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRfidAvailable() {
        return rfidAvailable;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    void fill(boolean status, String message, boolean rfidAvailable, boolean showLogo) {
        this.status = status;
        this.message = message;
        this.rfidAvailable = rfidAvailable;
        this.showLogo = showLogo;
    }
}
