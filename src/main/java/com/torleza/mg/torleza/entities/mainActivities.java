/*
 * Maps an activity list reply with a required success flag and inline activity entries, each
 * parsed into itemActivity.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainActivities implements Serializable{

	/**
	 * Required, so a reply without a success attribute fails to parse.
	 */
	@Attribute
	public int success;


	/**
	 * Also required, so a reply with no activity children fails too.
	 */
	@ElementList(name="activity", entry="activity", inline = true)
	public List<itemActivity> item;
	
	@Attribute(name="imagesURL",required = false)
	private String imagesURL;
	
	
	public mainActivities(){}
	
}
