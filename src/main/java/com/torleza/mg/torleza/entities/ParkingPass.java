/*
 * Wraps a single Parking read from a child element named passe.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Element;

public class ParkingPass {
    @Element(required = false)
    public Parking passe;
}
