/*
 * Same fields as DeleteErrorGuest but bound to a usersList root, again non-strict so unmatched
 * content is ignored.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "usersList", strict = false)
public class DeleteGuest {
    /**
     * success stays as the raw attribute text and is not converted to a boolean.
     */
    @Attribute(name = "success", required = false)
    public String success;
    @Attribute(name = "error", required = false)
    public String error;
    /**
     * complexID is bound to the "complexID" attribute name.
     */
    @Attribute(name = "complexID", required = false)
    public String complexID;
    @Element(required = false)
    public String description;
    @Element(required = false)
    public String parameters;
    @Element(required = false)
    public String unitID;
    @Element(required = false)
    public String Description;
}
