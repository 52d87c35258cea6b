/*
 * Gathers dashboard content from one XML document: inline message and reservation entries become
 * lists, and several sections are kept as raw strings.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class DashboardData implements Serializable {
    /**
     * Inline with the entry name message, so each <message> child directly under the root becomes
     * an itemMessage; with none present the list stays null.
     */
    @ElementList(entry = "message", inline = true, name = "message", required = false)
    public List<itemMessage> item;
    /**
     * Not inline, so entries are read from inside a statistics wrapper element; the initializer
     * keeps it empty rather than null.
     */
    @ElementList(required = false)
    public ArrayList<statistics> statistics = new ArrayList<>();
    @ElementList(entry = "reservation", inline = true, name = "reservation", required = false)
    public List<itemDreservation> itemR;
    @Element(name = "messageBoards", required = false)
    public String messageBoards;
    @Element(name = "activitiesReservations", required = false)
    public String activitiesReservations;
    @Attribute(required = false)
    public int success;
    @Element(name = "facility", required = false)
    public String facility;
}
