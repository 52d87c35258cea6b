/*
 * Adds URL, community and project settings to the inherited status fields, without XML
 * annotations.
 */
package com.torleza.mg.torleza.entities;

public class GETURL extends BaseResponse {
    public String url;
    public String community;
    public boolean usesBeacons;
    public boolean usesKeys;
    public String projectID;

}
