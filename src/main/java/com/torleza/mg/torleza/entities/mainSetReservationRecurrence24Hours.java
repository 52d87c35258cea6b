/*
 * Simple XML model for a recurring reservation reply, carrying only an integer success code and an
 * optional error attribute.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class mainSetReservationRecurrence24Hours implements Serializable {

    @Attribute(name = "success")
    public int success;

    @Attribute(name = "error", required = false)
    public String error;
}
