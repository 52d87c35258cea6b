/*
 * Maps a reply with a required success flag and inline complex entries, each parsed into
 * itemDetailComplex.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainLoadPhoneDepartment implements Serializable {
    @Attribute
    public int success;

    @Attribute(required = false)
    @ElementList(name = "complex", entry = "complex", inline = true, required = false)
    public List<itemDetailComplex> item;

    /**
     * Simple instantiates the class through this constructor when reading.
     */
    public mainLoadPhoneDepartment() {

    }

}
