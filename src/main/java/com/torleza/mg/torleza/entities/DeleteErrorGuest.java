/*
 * Reads a deleteUser response; strict = false makes the parser skip attributes and elements that
 * have no matching field instead of failing.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "deleteUser", strict = false)
public class DeleteErrorGuest {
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
    /**
     * Matched case-sensitively, so <Description> lands here and <description> lands in the field
     * above.
     */
    @Element(required = false)
    public String Description;
}
