/*
 * Simple XML model for mobile device registration: success, deviceID and error attributes, plus
 * optional child elements for the device's UUID, user, name, type, token, API and description.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class setMobileDevice {

    @Element(required = false)
    public String parameters;

    @Attribute(name = "success", required = false)
    public String success;

    /**
     * deviceID is mapped twice: the attribute lands here and a deviceID child element lands in
     * device_ID, so either form can be read.
     */
    @Attribute(name = "deviceID", required = false)
    public String deviceID;

    @Element(name = "deviceID", required = false)
    public String device_ID;

    @Element(required = false)
    public String deviceUUID;

    @Element(required = false)
    public String userID;


    @Element(name = "deviceName", required = false)
    public String deviceName;

    @Element(name = "deviceType", required = false)
    public String deviceType;

    @Element(name = "deviceToken", required = false)
    public String deviceToken;

    @Element(name = "deviceAPI", required = false)
    public String deviceAPI;

    @Element(required = false)
    public String description;

    @Attribute(required = false)
    public String error;
}
