/*
 * Simple XML model pairing an element's text content with an optional integer type attribute.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class target {

    @Text(required = false, data = false)
    public String target;

    /**
     * Stays 0 when the attribute is absent.
     */
    @Attribute(name = "type", required = false)
    public int type;
}
