/*
 * Maps a directory entry: id, message, call and sharing values are string attributes, while the
 * name, phone, residence and a nested Devices element are children.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemDirectory implements Serializable {
    @Attribute(required = false)
    public String directoryID;
    @Attribute(required = false)
    public String msg;
    @Attribute(required = false)
    public String calls;
    @Attribute(required = false)
    public String userID;
    @Attribute(required = false)
    public String shareCellPhone;
    @Attribute(required = false)
    public String shareEmail;
    @Attribute(required = false)
    public String shareTelephone;
    @Attribute(required = false)
    public String shareResidence;
    /**
     * Initialized so devices is non-null even when the element is missing; when the element is
     * present it is read as a Devices object.
     */
    @Element(name = "devices", required = false)
    public Devices devices = new Devices();
    @Element(required = false)
    public String fullName;
    @Element(required = false)
    public String phone;
    @Element(required = false)
    public String residence;


}
