/*
 * Wraps a list of facility elements with an optional imagesURL attribute for the Simple XML
 * framework.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class item_facilities implements Serializable{

    @Attribute(required = false)
    private String imagesURL;

	/**
	 * Inline, so facility elements sit directly under the root with no wrapper. When none are
	 * present, the list is null rather than empty.
	 */
	@ElementList(name = "facility", entry = "facility", inline = true, required = false)
	public List<item_facilities_one> itemfacilities_one;


}
