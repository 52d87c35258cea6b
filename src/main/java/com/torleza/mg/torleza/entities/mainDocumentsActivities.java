/*
 * Maps a documents reply: a required success flag and optional doc entries, each parsed into
 * itemDocuments.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainDocumentsActivities implements Serializable{

    /**
     * Required attribute; the parse fails without it.
     */
    @Attribute
    public int success;

    @Attribute(required = false)
    @ElementList(entry = "doc", inline = true, name = "doc", required = false)
    public List<itemDocuments> item;
}
