/*
 * Simple XML model for a user list reply: user entries, plus optional success, error and unit ID
 * attributes, all held as text.
 */
package com.torleza.mg.torleza.entities;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class mainUsers {
    /**
     * Optional list: left null when no "user" entry appears.
     */
    @ElementList(name = "user", inline = true, entry = "user", required = false)
    public List<item_users> item;

    @Attribute(name = "success", required = false)
    public String success;

    /**
     * Reads the XML attribute named error into a field named description.
     */
    @Attribute(name = "error", required = false)
    public String description;

    @Attribute(required = false)
    public String unitID;
}
