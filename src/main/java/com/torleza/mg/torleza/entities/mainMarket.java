/*
 * Maps a market reply: company entries as itemCompanies, tag entries as itemTags, and tags and
 * companies child elements as text.
 */
package com.torleza.mg.torleza.entities;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Unlike its neighbors, this class does not implement Serializable.
 */
public class mainMarket {

    /**
     * Here success is kept as a string, so its text is stored as given with no integer parsing.
     */
    @Attribute(name = "success", required = false)
    public String success;

    @ElementList(entry = "company", inline = true,name = "company", required = false)
    public List<itemCompanies> itemC;

    @Element(required = false)
    public String tags;

    @Element(required = false)
    private String companies;

    /**
     * Inline tag elements differ from the single tags element above; each tag becomes an itemTags.
     */
    @ElementList(name = "tag", inline = true, entry = "tag", required = false)
    public List<itemTags> itemT;

}
