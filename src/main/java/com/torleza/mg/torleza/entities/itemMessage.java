/*
 * Maps one message entry read by DashboardData: an int messageBoardID attribute plus title,
 * synopsis, body and InAppMessage child elements.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemMessage implements Serializable {
    @Attribute(required = false)
    public int messageBoardID;
    @Element(name = "title", required = false)
    public String title;
    @Element(name = "synopsis", required = false)
    public String synopsis;
    @Element(name = "body", required = false)
    public String body;
    /**
     * Matched case-sensitively, so only an <InAppMessage> element fills it.
     */
    @Element(name = "InAppMessage", required = false)
    public String InAppMessage;


}
