/*
 * Maps one reservation entry read by DashboardData: the ids and the from and to bounds are string
 * attributes, and facility is a child element.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemDreservation implements Serializable {
    @Element(name = "facility", required = false)
    public String facility;
    @Attribute(required = false)
    public String recurrenceID ;
    @Attribute(required = false)
    public String reservationID;
    /**
     * from and to stay as raw text, so no time format is checked here.
     */
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;


}
