/*
 * Simple XML model for reservation activities: reservation entries inline under the root, an
 * integer success code, and optional description and image URL attributes.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainReservationActivities implements Serializable {
    @Attribute(required = false)
    @ElementList(name = "reservation", inline = true, required = false, entry = "reservation")
    public List<itemReservation> item;

    @Attribute(required = false)
    private String description, imagesURL;

    /**
     * Required, so parsing fails if success is missing.
     */
    @Attribute
    public int success;

}
