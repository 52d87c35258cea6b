/*
 * Simple XML model for a phone list reply: phone elements directly under the root, a required
 * success code and an optional user ID.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainMyphone implements Serializable {

    /**
     * Optional, so the list stays null when no phone element appears.
     */
    @ElementList(name = "phone", inline = true, required = false, entry = "phone")
    public List<itemPhone> item;

    @Attribute
    public int success;

    @Attribute(required = false)
    public String userID;
}
