/*
 * Maps a user's ID, names and profile ID as optional string attributes.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class item_users implements Serializable {
	@Attribute(required = false)
	public String userID;
	@Attribute(required = false)
	public String firstName;
	@Attribute(required = false)
	public String lastName;
	@Attribute(required = false)
	public String residentName;
	@Attribute(required = false)
	public String profileID;
	
	/**
	 * Simple needs this no-argument constructor to create instances during reading.
	 */
	public item_users(){}
	
	
}
