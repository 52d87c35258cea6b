/*
 * Holds a visitor parking record as optional child elements for the Simple XML framework, with
 * every value, including dates and duration, kept as text. A null field is omitted when written.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemSetVisitorParking implements Serializable {
    @Element(required = false)
    public String parkingSpaceID;
    @Element(required = false)
    public String userID;
    @Element(required = false)
    public String passID;
    @Element(required = false)
    public String vehicle;
    @Element(required = false)
    public String license;
    @Element(required = false)
    public String guestID;
    @Element(required = false)
    public String logDate;
    @Element(required = false)
    public String duration;
    @Element(required = false)
    public String parkingDate;
    @Element(required = false)
    public String unitID;
    @Element(required = false)
    public String visitorID;

    /**
     * Simple instantiates the class through this no-argument constructor before filling fields on
     * read.
     */
    public itemSetVisitorParking() {

    }
}
