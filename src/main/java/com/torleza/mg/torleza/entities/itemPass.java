/*
 * Serializable root type that declares no fields, so it keeps no data read from XML.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root
public class itemPass implements Serializable {
}
