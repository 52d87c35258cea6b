/*
 * Maps one assaAbloyEndpoint XML element; every child is optional, so a missing key leaves the int
 * at 0 and missing strings stay null.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "assaAbloyEndpoint")
public class AssaAbloyEndpoint {
    @Element(required = false)
    public int key;
    @Element(required = false)
    public String eKeyChain;
    @Element(required = false)
    public String SEOSEndpointID;
    @Element(required = false)
    public String invitationCode;
}
