/*
 * Maps one visitor or access-permission record for the Simple XML framework. Most values are
 * optional string attributes. company, notes and a nested parkingPass are child elements instead.
 * The class keeps strict mode, so any attribute or child missing from this list makes the whole
 * parse fail. Flags such as visitorIn or allowReceivePackages stay raw strings, and callers
 * interpret them.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemVisitors1 implements Serializable {

    /**
     * company and notes are child elements, so their values are element text, not attributes.
     */
    @Element(name = "company", required = false)
    public String company;
    @Element(name = "notes", required = false)
    public String notes;
    @Attribute(required = false)
    public String to;
    @Attribute(required = false)
    public String when;
    @Attribute(required = false)
    public String vehicle3;
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String vehicle2;
    /**
     * Parsed from a nested parkingPass child by ParkingPass's own mapping; null when absent.
     */
    @Element(name = "parkingPass", required = false)
    public ParkingPass parkingPass;
    /**
     * The three vehicle slots are separate attributes, and each one is independently optional.
     */
    @Attribute(required = false)
    public String vehicle1;
    @Attribute(required = false)
    public String authorizedByName;
    @Attribute(required = false)
    public String unitID;
    @Attribute(required = false)
    public String preauthorizedUnits;
    @Attribute(required = false)
    public String visitorIn;
    @Attribute(required = false)
    public String signature;
    @Attribute(required = false)
    public String relationship;
    @Attribute(required = false)
    public String email;
    @Attribute(required = false)
    public String loggedOutBy;
    @Attribute(required = false)
    public String visitingUnitID;
    @Attribute(required = false)
    public String contactPhone;
    @Attribute(required = false)
    public String visitorID;
    @Attribute(required = false)
    public String recurrence;
    @Attribute(required = false)
    public String unit;
    @Attribute(required = false)
    public String loggedInBy;
    @Attribute(required = false)
    public String image;
    /**
     * The attribute is spelled lastname here, unlike lastName in itemVisitors, so the two classes
     * can't share XML.
     */
    @Attribute(required = false)
    public String lastname;
    @Attribute(required = false)
    public String name;
    @Attribute(required = false)
    public String accessUntil;
    @Attribute(required = false)
    public String preauthorizeBy;
    @Attribute(required = false)
    public String phone;
    @Attribute(required = false)
    public String visiting;
    @Attribute(required = false)
    public String license;
    @Attribute(required = false)
    public String allowEntranceWithoutMyPresence;
    @Attribute(required = false)
    public String permissionID;
    @Attribute(required = false)
    public String accessType;
    @Attribute(required = false)
    public String allowReceivePackages;


	public itemVisitors1(){}

}
