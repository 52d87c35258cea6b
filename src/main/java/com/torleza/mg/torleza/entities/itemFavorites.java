/*
 * Reads the favorites child text straight into a String, without the nested Favorities object used
 * by itemDirectoryF.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemFavorites implements Serializable {
    @Element(name = "favorites", required = false)
    public String favorites;
}
