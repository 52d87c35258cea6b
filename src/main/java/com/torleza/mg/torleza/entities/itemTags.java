/*
 * Maps one tag element whose numeric tagID attribute and text content become fields; mainMarket
 * collects these as its tag entries.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false makes Simple ignore unmapped attributes or children instead of failing.
 */
@Root(strict = false)
public class itemTags implements Serializable {

    /**
     * An int, so an absent attribute leaves 0 and a non-numeric value makes parsing fail.
     */
    @Attribute(required = false)
    public int tagID;

    /**
     * Takes the element's text body rather than a child element.
     */
    @Text(required = false)
	public String tag;
	
	public itemTags(){}
	
}
