/*
 * Maps one shift slot with its day, capacity and start and end times, each hour and minute a
 * separate string attribute.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class item_shifts implements Serializable {

	@Attribute(required = false)
	public String day;
	/**
	 * The shift label comes from a child element, not an attribute.
	 */
	@Element(required = false)
	public String shift;
	@Attribute(required = false)
	public String capacity;
	@Attribute(required = false)
	public String hourFrom;
	@Attribute(required = false)
	public String minuteFrom;
	@Attribute(required = false)
	public String hourTo;
	@Attribute(required = false)
	public String minuteTo;
	@Attribute(required = false)
	public String shiftsID;
	/**
	 * An int attribute that reads as 0 when absent and must be numeric when present.
	 */
	@Attribute(required = false)
	public int dayNum;

}
