/*
 * Maps a document entry: int activityID and documentID attributes, plus description, path and
 * documentName child elements.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemDocuments implements Serializable {
    /**
     * Both ids are ints, so absent attributes read as 0.
     */
    @Attribute(required = false)
    public int activityID;
    @Attribute(required = false)
    public int documentID;
    @Element(name = "description", required = false)
    public String description;
    @Element(name = "path", required = false)
    public String path;
    @Element(name = "documentName", required =false)
    public String documentName;
}
