/*
 * Simple XML model for the reply to a reservation request: a required success code, an optional
 * reservation ID and error, an optional description element, and any parameters entries.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainSetReservation implements Serializable {

    @ElementList(name = "parameters", inline = true, required = false, entry = "parameters")
    public List<itemSetReservation> item;

    @Attribute(name = "success")
    public int success;

    @Attribute(name = "reservationID", required = false)
    public String reservationID;

    @Attribute(name = "error", required = false)
    public String error;

    /**
     * An element rather than an attribute, so it is read from a child description tag.
     */
    @Element(required = false)
    public String description;
}
