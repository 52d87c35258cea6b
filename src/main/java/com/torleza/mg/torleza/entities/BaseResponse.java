/*
 * Common status fields that GETURL and allowedAccess inherit for their responses.
 */
package com.torleza.mg.torleza.entities;

public class BaseResponse {
    public String statusCode;
    public boolean success;
    public String error;
}
