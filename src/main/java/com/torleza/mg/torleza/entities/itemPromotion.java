/*
 * Maps a promotion entry listed by itemCompanies: the ids, placement date and the from and until
 * range are string attributes, while the name, discount, type, condition, link and extra
 * information are child elements.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemPromotion implements Serializable {
    @Attribute(required = false)
    public String promotionID;
    @Attribute(required = false)
    public String typeID;
    @Attribute(required = false)
    public String datePlaced;
    @Element(name = "promotionName", required = false)
    public String promotionName;
    /**
     * from and until are kept as unparsed strings.
     */
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String until;
    /**
     * discount is text, so any arithmetic needs the caller to parse it first.
     */
    @Element(name = "discount", required = false)
    public String discount;
    @Element(name = "type", required = false)
    public String type;
    @Element(name = "condition", required = false)
    public String condition;
    @Element(name = "link", required = false)
    public String link;
    @Element(name = "additionalInformation", required = false)
    public String additionalInformation;



}
