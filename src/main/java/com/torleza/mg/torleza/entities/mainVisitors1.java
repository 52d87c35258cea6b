/*
 * Simple XML model whose root holds visitor entries, each read as an itemVisitors1, with optional
 * success and unit ID attributes.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainVisitors1 implements Serializable {
    /**
     * No name is given, so only the entry name visitor decides which child elements are collected.
     */
    @ElementList(entry = "visitor", inline = true, required = false)
    public List<itemVisitors1> item;

    @Attribute(required = false)
    public String success;

    @Attribute(required = false)
    public String unitID;
}
