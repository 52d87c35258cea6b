/*
 * Maps a directory reply: a required success flag and optional inline resident entries parsed into
 * itemDirectory.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainDirectory implements Serializable{

	/**
	 * Required: a reply without the success attribute fails.
	 */
	@Attribute
	public int success;
	@Attribute(required = false)
	@ElementList(entry = "resident", inline = true, name = "resident", required = false)
	public List<itemDirectory> item;


	public mainDirectory(){}
	
}
