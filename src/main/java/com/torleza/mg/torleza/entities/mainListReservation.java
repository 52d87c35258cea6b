/*
 * Maps a reservation list reply: a required success flag, a unit ID, an images URL, an email child
 * element, and inline reservation entries, each an itemReservation.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainListReservation implements Serializable{

	/**
	 * Required, so a reply lacking success fails to parse.
	 */
	@Attribute
	public int success;
    @Attribute(required = false)
    private String unitID;
	/**
	 * Inline and optional, so the list is null when no reservation elements exist.
	 */
	@Attribute(required = false)
	@ElementList(entry="reservation",inline = true, name="reservation", required = false)
	public List<itemReservation> item;
    @Attribute(required = false)
    private String imagesURL;
    @Element(required = false)
    private String email;

	public mainListReservation(){}
	
}
