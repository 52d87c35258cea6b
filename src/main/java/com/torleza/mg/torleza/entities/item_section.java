/*
 * Wraps a list of section entries and two optional attributes, description and imagesURL.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class item_section implements Serializable {


    @Attribute(required = false)
    public String description;
    @Attribute(required = false)
    public String imagesURL;

    /**
     * Without required = false the list is mandatory, so a reply with no section children fails to
     * parse.
     */
    @ElementList(name = "section", entry = "section", inline = true)
    public List<item_section_one> itemsection_one;

}
