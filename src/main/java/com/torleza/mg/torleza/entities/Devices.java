/*
 * Maps a devices element whose deviceAPI attribute and nested devices child, as in <devices
 * deviceAPI="x"><devices>y</devices></devices>, fill the two fields.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "devices")
public class Devices {
    @Attribute(required = false)
    public String deviceAPI;
    @Element(required = false)
    public String devices;
}
