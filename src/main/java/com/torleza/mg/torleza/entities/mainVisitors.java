/*
 * Simple XML model for a visitors reply: user entries read as itemVisitors, plus optional text
 * attributes for admin status, level, unit and complex, along with their IDs.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainVisitors implements Serializable {
    @ElementList(name = "user", inline = true, required = false, entry = "user")
    public List<itemVisitors> item;

    /**
     * Unlike most replies here, success is optional text, so an absent attribute leaves null
     * rather than failing the parse.
     */
    @Attribute(name = "success", required = false)
    public String success;

    @Attribute(name = "adminID", required = false)
    public String adminID;

    @Attribute(name = "error", required = false)
    public String error;

    @Attribute(name = "level", required = false)
    public String level;

    @Attribute(name = "levelID", required = false)
    public String levelID;

    @Attribute(name = "unit", required = false)
    public String unit;

    @Attribute(name = "unitID", required = false)
    public String unitID;

    /**
     * Held as text rather than a boolean.
     */
    @Attribute(name = "isAdmin", required = false)
    public String isAdmin;

    @Attribute(name = "complex", required = false)
    public String complex;

    @Attribute(name = "complexID", required = false)
    public String complexID;
}
