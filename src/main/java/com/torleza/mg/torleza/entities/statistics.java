/*
 * Simple XML model for a statistics element: reservation, message and package data as child
 * elements, with totals and a package flag as optional text attributes.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "statistics")
public class statistics {

    @Element(required = false)
    public String reservations;

    @Element(required = false)
    public String messages;

    @Element(required = false)
    public String packages;

    @Attribute(required = false)
    public String totalReservations;

    @Attribute(required = false)
    public String projectHasPackages;

    @Attribute(required = false)
    public String totalNewPackages;

    @Attribute(required = false)
    public String totalNewMessages;

}
