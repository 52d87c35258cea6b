/*
 * Describes one parking entry: identifiers, duration and dates come from attributes, while license
 * and vehicle come from child elements. It has no @Root and is read as the nested passe element of
 * ParkingPass.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Parking {
    @Attribute(required = false)
    public String userID;
    @Element(required = false)
    public String license;
    @Element(required = false)
    public String vehicle;
    @Attribute(required = false)
    public String passID;
    /**
     * Kept as text, so no unit or number format is checked here.
     */
    @Attribute(required = false)
    public String duration;
    @Attribute(required = false)
    public String guestID;
    @Attribute(required = false)
    public String visitorID;
    // The day the parking will be informed:
    @Attribute(required = false)
    public String parkingDate;
    // The date and time the parking was informed:
    @Attribute(required = false)
    public String requestedDate;
    @Attribute(required = false)
    public String unitID;
}
