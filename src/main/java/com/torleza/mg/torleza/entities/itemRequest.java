/*
 * Maps one service request entry. Nearly everything, including ids, status, dates and names,
 * arrives as string attributes, and only note and the requestedBy names come from child elements.
 * Because no value is converted, callers parse ids, dates and flags such as authorizeToEnter
 * themselves.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemRequest implements Serializable {
    /**
     * Kept as raw attribute text, so any check on it compares strings.
     */
    @Attribute(required = false)
    public String authorizeToEnter;
    /**
     * A count held as text such as "3", not as an int, so it needs parsing before arithmetic.
     */
    @Attribute(required = false)
    public String totalPictures;
    @Attribute(required = false)
    public String requestedByID;
    @Attribute(required = false)
    public String userID;
    @Attribute(required = false)
    public String recurrenceID;
    @Attribute(required = false)
    public String serviceType;
    @Attribute(required = false)
    public String service;
    @Attribute(required = false)
    public String serviceProviderID;
    @Attribute(required = false)
    public String lastName;
    @Attribute(required = false)
    public String datePlaced;
    @Attribute(required = false)
    public String moduleID;
    @Attribute(required = false)
    public String status;
    @Attribute(required = false)
    public String unitID;
    @Attribute(required = false)
    public String serviceProvider;
    @Attribute(required = false)
    public String serviceID;
    @Attribute(required = false)
    public String requestID;
    @Attribute(required = false)
    public String firstName;
    @Attribute(required = false)
    public String requestDate;
    /**
     * note and the two requestedBy names below are the only child elements; every field above is
     * an attribute.
     */
    @Element(name = "note", required = false)
    public String note;
    @Element(name = "requestedByLastName", required = false)
    public String requestedByLastName;
    @Element(name = "requestedByName", required = false)
    public String requestedByName;






}
