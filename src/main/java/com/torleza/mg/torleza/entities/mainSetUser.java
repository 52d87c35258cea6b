/*
 * Simple XML model for a setUsers reply: a success code, optional pass, user and error attributes,
 * parameters entries, and a description read from either a lowercase or a capitalized child
 * element.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the parser skip elements and attributes not mapped here instead of failing.
 */
@Root(name = "setUsers", strict = false)
public class mainSetUser implements Serializable {

    @ElementList(name = "parameters", inline = true, required = false, entry = "parameters")
    public List<itemSetUser> item;

    @Attribute(name = "success")
    public int success;

    @Attribute(name = "passID", required = false)
    public String passID;

    @Attribute(name = "totalPassRequests", required = false)
    public String totalPassRequests;

    @Attribute(name = "error", required = false)
    public String error;

    @Attribute(required = false)
    public String userID;

    @Element(required = false)
    public String description;

    /**
     * Element names are case sensitive, so this field catches a capitalized Description tag and
     * the field above catches the lowercase one.
     */
    @Element(required = false)
    public String Description;


}
