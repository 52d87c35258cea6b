/*
 * Maps one section entry's attributes and its description child element into fields.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class item_section_one implements Serializable {
	/**
	 * Private fields are still filled by Simple through reflection, so they still have to match
	 * the XML attributes.
	 */
	@Attribute(required = false)
	private String section;
	@Attribute(required = false)
	private String sectionID;
	/**
	 * description is a child element, not an attribute, so its value is the element's text.
	 */
	@Element(required = false)
	public String description;
	@Attribute(required = false)
	public String type;
	@Attribute(required = false)
	public String typeID;
	@Attribute(required = false)
	public String ordinal;
	@Attribute(required = false)
	public String image;
	@Attribute(required = false)
	public String url;
	
	public item_section_one(){}
	
}
