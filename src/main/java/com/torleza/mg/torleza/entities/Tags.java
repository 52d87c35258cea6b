/*
 * Maps a tag entry: the int tagID attribute is public, while the tag element text is private with
 * no accessor.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Tags  implements Serializable{
    @Attribute(required = false)
    public int tagID;
    @Element(required = false)
    private String tag;
}
