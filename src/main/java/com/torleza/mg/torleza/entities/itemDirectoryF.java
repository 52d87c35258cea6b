/*
 * Wraps a Favorities object read from a favorites child, pre-created so it stays non-null when
 * that child is absent.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemDirectoryF implements Serializable {
    @Element(name = "favorites", required = false)
    public Favorities favorites = new Favorities();
}
