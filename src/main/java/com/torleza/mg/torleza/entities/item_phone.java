/*
 * Maps a phone attribute and a moduleID attribute, both optional strings.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class item_phone implements Serializable{
    @Attribute(required = false)
    public String phone;
    @Attribute(required = false)
    public String moduleID;

}
