/*
 * Carries a user's profile values as optional child elements for the Simple XML framework, each
 * named exactly after its field. A null field is omitted on write and stays null on read when its
 * element is absent. Every value is a string, so dates, phone numbers and flags are passed through
 * unformatted.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict by default, so an incoming element with no matching field makes reading fail.
 */
@Root
public class itemSetUser implements Serializable {

    @Element(required = false)
    public String who;
	@Element(required = false)
	public String userID;
	@Element(required = false)
	public String unitID;
	@Element(required = false)
	public String userName;
	@Element(required = false)
	public String userLastName;
	@Element(required = false)
	public String storeID;
	@Element(required = false)
	public String note;
	@Element(required = false)
	public String photoID;
	@Element(required = false)
	public String languages;
	@Element(required = false)
	public String areaOfExpertise;
	@Element(required = false)
	public String complexID;
	@Element(required = false)
	public String status;
	@Element(required = false)
    public String fieldschanged;
	@Element(required = false)
    public String userLogin;
	@Element(required = false)
    public String passwordInPanel;
	@Element(required = false)
    public String prefix;
	@Element(required = false)
    public String position;
	@Element(required = false)
    public String officeAddress;
	@Element(required = false)
    public String officeTel;
	@Element(required = false)
    public String officeFax;
	@Element(required = false)
    public String officeeMail;
	@Element(required = false)
    public String userType;
	@Element(required = false)
    public String userMail;
	@Element(required = false)
    public String cellPhone;
	@Element(required = false)
    public String fax;
	@Element(required = false)
    public String dateOfBirth;
	/**
	 * The element name is the field name, so Pager and PublicDataForMessaging are written with a
	 * capital first letter; renaming either field changes the XML.
	 */
	@Element(required = false)
    public String Pager;
	@Element(required = false)
    public String userPhone;
	@Element(required = false)
    public String leaseBegins;
	@Element(required = false)
    public String contractEndingDate;
	@Element(required = false)
    public String handicapped;
	@Element(required = false)
    public String messageForwardingAddress;
	@Element(required = false)
    public String PublicDataForMessaging;
	@Element(required = false)
    public String restaurantID;
	@Element(required = false)
    public String profile;
	@Element(required = false)
    public String movingDate;
	@Element(required = false)
    public String profileID2;
	
	/**
	 * Simple creates the object through a no-argument constructor when reading, and declaring it
	 * here keeps one available if other constructors are added.
	 */
	public itemSetUser(){}
	
}
