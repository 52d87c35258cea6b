/*
 * Simple XML model for a visitor parking pass reply: an integer success code, optional pass ID,
 * pass request count and error attributes, a description element, and parameters entries under the
 * root.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainSetVisitorParkingPass implements Serializable {

    @ElementList(name = "parameters", inline = true, required = false, entry = "parameters")
    public List<itemSetVisitorParking> item;

    @Attribute(name = "success")
    public int success;

    @Attribute(name = "passID", required = false)
    public String passID;

    /**
     * Kept as text, so any numeric use needs its own parsing.
     */
    @Attribute(name = "totalPassRequests", required = false)
    public String totalPassRequests;

    @Attribute(name = "error", required = false)
    public String error;

    @Element(required = false)
    public String description;
}
