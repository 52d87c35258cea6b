/*
 * Maps a complex detail element: address parts and names as attributes, a few private settings
 * attributes, and an inline list of phone number entries.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class itemDetailComplex implements Serializable {
    @Attribute(required = false)
    public String complexID;
    /**
     * Private with no accessor, so this value and the other private ones are deserialized but not
     * exposed by this class.
     */
    @Attribute(required = false)
    private String redFinUser;
    @Attribute(required = false)
    private String redFinMerchantKey;
    @Attribute(required = false)
    private String redFinPassword;
    @Attribute(required = false)
    public String zip;
    @Attribute(required = false)
    public String number;
    @Attribute(required = false)
    public String streetName;
    @Attribute(required = false)
    public String streetType;
    @Attribute(required = false)
    public String complex;
    @Attribute(required = false)
    private String jenPcode;
    @Attribute(required = false)
    private String jenFaccess;
    @Attribute(required = false)
    private String useComplexAddress;

    /**
     * Each <phoneNumbers> child directly under the element becomes one item_phone entry; the list
     * is null if there are none.
     */
    @ElementList(entry = "phoneNumbers", inline = true, name = "phoneNumbers",required = false  )
    public List<item_phone> itemphone;

}
