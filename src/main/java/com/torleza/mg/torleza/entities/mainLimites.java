package com.torleza.mg.torleza.entities;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class mainLimites {

    @Attribute(name = "success", required = false)
    public String success;

    /**
     * The error attribute is stored in a field called description.
     */
    @Attribute(name = "error", required = false)
    public String description;

    @Attribute(required = false)
    public String activityID;

    /**
     * Optional inline list, so a response with no facility elements, such as an error reply, still
     * parses.
     */
    @ElementList(name = "facility", entry = "facility", inline = true, required = false)
    public List<item_limites> item;

}
