/*
 * Maps an access response for a unit: location names and ids, session and status as child
 * elements, beacon and electronic-key flags as int attributes, plus a nested User and a list of
 * AssaAbloyEndpoint entries.
 */
package com.torleza.mg.torleza.entities;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class allowedAccess extends BaseResponse {
    /**
     * Hides the inherited boolean success: through an allowedAccess reference this String
     * attribute is used, and through a BaseResponse reference the inherited field is.
     */
    @Attribute(name = "success", required = false)
    public String success;
    @Element(required = false)
    public String levelID;
    @Element(required = false)
    public String unitID;
    @Element(required = false)
    public String unit;
    @Element(required = false)
    public String level;
    @Element(required = false)
    public String description;
    @Element(required = false)
    public String complexID;
    @Element(required = false)
    public String complex;
    @Element(required = false)
    public String sessionID;
    @Element(required = false)
    public String unitStatus;

    /**
     * Int flags, so an absent attribute reads as 0.
     */
    @Attribute(required = false)
    public int uses_beacons;
    @Attribute(required = false)
    public int use_electronic_key;

    /**
     * Pre-built so user is non-null even when the response has no user element.
     */
    @Element(required = false)
    public User user = new User();
    /**
     * Not inline, so endpoints are read from inside an assaAbloyEndpoints wrapper element; it
     * starts empty rather than null.
     */
    @ElementList(required = false)
    public ArrayList<AssaAbloyEndpoint> assaAbloyEndpoints = new ArrayList<>();
}
