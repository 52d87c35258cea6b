/*
 * Carries the outcome of a delete call as success, error and identifier attributes plus optional
 * detail elements, with every value kept as text.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * complexID is mapped to the attribute name "complexID", separate from the error field.
 */
public class Delete {
    @Attribute(name = "success", required = false)
    public String success;
    @Attribute(name = "error", required = false)
    public String error;
    @Attribute(name = "passID", required = false)
    public String passID;
    @Attribute(name = "complexID", required = false)
    public String complexID;
    @Element(required = false)
    public String description;
    @Element(required = false)
    public String parameters;
    @Element(required = false)
    public String unitID;
    /**
     * XML names are case-sensitive, so only a capitalised <Description> fills this field and a
     * lowercase one fills description.
     */
    @Element(required = false)
    public String Description;
}
