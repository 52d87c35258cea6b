/*
 * Simple XML model for the menu reply: item entries sit directly under the root, with a success
 * code and menu colour attributes.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainMenu implements Serializable {

    @ElementList(name = "item", inline = true, entry = "item")
    public List<item> item;

    /**
     * Required by default, so a reply missing this or any colour attribute below fails to
     * deserialize.
     */
    @Attribute
    public int success;

    @Attribute
    public String menuBGColor;

    @Attribute
    public String menuFGColor;

    @Attribute
    public String separatorColor;

    @Attribute(name = "type", required = false)
    private String type;

}
