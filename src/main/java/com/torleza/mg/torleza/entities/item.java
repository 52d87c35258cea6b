/*
 * Maps one item element: int level, itemID, type, guestMenu and ordinal attributes, a nested
 * target element, and icon and caption text elements.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class item implements Serializable {
    @Attribute(required = false)
    public int level;
    @Attribute(required = false)
    public int itemID;
    @Attribute(required = false)
    public int type;
    @Attribute(required = false)
    public int guestMenu;
    /**
     * No initializer, so target is null when the element is absent.
     */
    @Element(name = "target", required = false)
    public target target;
    /**
     * An int attribute that reads as 0 when absent.
     */
    @Attribute(required = false)
    public int ordinal;


    @Element(name = "icon", required = false)
    public String icon;
    @Element(name = "caption", required = false)
    public String caption;




}
