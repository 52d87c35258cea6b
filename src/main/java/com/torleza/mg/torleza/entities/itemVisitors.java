/*
 * Maps a person's profile record for the Simple XML framework. Nearly all values are optional
 * attributes named after their fields. The note text and a nested parkingPass come from child
 * elements, and ParkingPass parses that nested element with its own annotations. Every missing
 * value stays null, and the class keeps Simple's strict default, so an unmapped attribute or child
 * fails the parse.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemVisitors implements Serializable {

    @Attribute(required = false)
    public String contractEndingDate;
    /**
     * The explicit name matches the field name, so renaming the field alone keeps the XML
     * attribute unchanged.
     */
    @Attribute(name = "cellPhoneCarrier", required = false)
    public String cellPhoneCarrier;

    @Attribute(required = false)
    public String cellPhone;
    @Attribute(required = false)
    public String PublicInfo;
    @Attribute(required = false)
    public String profileID;
    @Attribute(required = false)
    public String validate;
    @Attribute(required = false)
    public String userID;
    @Attribute(required = false)
    public String rentalRate;
    @Attribute(required = false)
    public String ownerID;
    @Attribute(required = false)
    public String messageForwardingAddress;
    @Attribute(required = false)
    public String leaseBegins;
    @Attribute(required = false)
    public String isOwner;
    @Attribute(required = false)
    public String forwardMessage;
    @Attribute(required = false)
    public String profile;
    @Attribute(required = false)
    public String prefix;
    @Attribute(required = false)
    public String newEMail;
    @Attribute(required = false)
    public String movingDate;
    @Attribute(required = false)
    public String lastName;
    @Attribute(required = false)
    public String forwardEmail;
    @Attribute(required = false)
    public String languages;
    @Attribute(required = false)
    public String officeFax;
    @Attribute(required = false)
    public String name;
    @Attribute(required = false)
    public String officeTel;
    @Attribute(required = false)
    public String photoID;
    @Attribute(required = false)
    public String userTypeDescription;
    @Attribute(required = false)
    public String officeAddress;
    @Attribute(required = false)
    public String officeeMail;
    @Attribute(required = false)
    public String status;
    @Attribute(required = false)
    public String fax;
    @Attribute(required = false)
    public String dateOfBirth;
    @Attribute(required = false)
    public String userType;
    /**
     * The attribute is lowercase pager here, while itemSetUser writes an element named Pager, so
     * the two spellings do not match each other.
     */
    @Attribute(required = false)
    public String pager;
    @Attribute(required = false)
    public String preferredLanguage;
    @Attribute(required = false)
    public String areaOfExpertise;
    @Attribute(required = false)
    public String phone;
    @Attribute(required = false)
    public String email;
    @Attribute(required = false)
    public String userName;

    /**
     * Read from a child element rather than an attribute, so it can hold longer multi-line text.
     */
    @Element(name = "note", required = false)
    public String note;
    /**
     * A nested object, not a string; it stays null when the visitor element has no parkingPass
     * child.
     */
    @Element(name = "parkingPass", required = false)
    public ParkingPass parkingPass;

	public itemVisitors(){}

}
