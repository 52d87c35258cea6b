/*
 * Maps a close-request reply with an optional requestID, a success flag and a description child
 * element.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class mainCloseRequest implements Serializable{

	@Attribute(required = false)
	private String requestID;
	/**
	 * Optional int, so 0 is read when the attribute is absent.
	 */
	@Attribute(required = false)
	public int success;
	@Element(required = false)
	private String description;

	
	public mainCloseRequest(){}
	
}
