/*
 * Simple XML model holding request entries listed directly under the root, plus an optional
 * success value kept as text.
 */
package com.torleza.mg.torleza.entities;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class mainRequest {
    @ElementList(name = "request", inline = true, entry = "request", required = false)
    public List<itemRequest> item;

    @Attribute(name = "success", required = false)
    public String success;
}
