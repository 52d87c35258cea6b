/*
 * Gson model for a notification reply, with @SerializedName tying each field to its JSON key.
 * Every field is kept as text, so callers must parse count, success and httpStatus themselves.
 * Keys missing from the JSON leave their field null.
 */
package com.torleza.mg.torleza.util;

import com.google.gson.annotations.SerializedName;

public class NotificationRes {

    @SerializedName("count")
    String count;

    @SerializedName("message")
    String message;

    @SerializedName("success")
    String success;

    @SerializedName("errorMessage")
    String errorMessage;

    @SerializedName("httpStatus")
    String httpStatus;

    /**
     * Gson can build instances through this no-argument constructor and then fill the fields from
     * the JSON.
     */
    public NotificationRes() {
    }

    public NotificationRes(String count, String message, String success, String errorMessage, String httpStatus) {
        this.count = count;
        this.message = message;
        this.success = success;
        this.errorMessage = errorMessage;
        this.httpStatus = httpStatus;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpStatus(String httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Despite its name this returns the raw success text, not a boolean, so callers decide which
     * values mean success.
     */
    public String isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHttpStatus() {
        return httpStatus;
    }
}
