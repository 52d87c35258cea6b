/*
 * Maps a favorites element whose nested favorites child text becomes the single string field.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "favorites")
public class Favorities {
    @Element(required = false)
    public String favorites;
}
