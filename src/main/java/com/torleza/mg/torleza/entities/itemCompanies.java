/*
 * Maps a company entry: an int companyID attribute, contact and listing details as child elements,
 * and its promotions. The inline promotion entries become itemP, while promotions is a separate
 * String element.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class itemCompanies implements Serializable {
    /**
     * Inline, so each <promotion> child sits directly under the company element; the list stays
     * null if there are none.
     */
    @ElementList(entry = "promotion", inline = true, name = "promotion", required = false)
    public List<itemPromotion> itemP;
    @Attribute(required = false)
    public int companyID;

    @Element(required = false)
    public String address;

    @Element(required = false)
    public String companyName;

    @Element(required = false)
    public String companyTags;


    @Element(required = false)
    public String logo;
    @Element(required = false)
    public String owner;
    @Element(required = false)
    public String promotions;
    @Element(required = false)
    public String telephone;
    @Element(required = false)
    public String website;
    @Element(required = false)
    public String zipCode;

}
