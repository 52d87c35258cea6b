/*
 * Maps a favorites reply: an optional success flag, a userID attribute, and favorites and
 * directory child elements kept as text.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class mainDirectoryFavority implements Serializable{

    /**
     * Optional, so 0 is read when absent.
     */
    @Attribute(required = false)
    public int success;
    @Attribute(required = false)
    public String userID;
    @Element(name = "favorites", required = false)
    public String favorites;
    @Element(name = "directory", required = false)
    public String directory;


    public mainDirectoryFavority(){}
}
