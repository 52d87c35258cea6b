/*
 * Simple XML model for a user profile reply, holding only the resident entries listed under the
 * root, each read as an itemDirectory.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainUserProfile implements Serializable {

    @ElementList(name = "resident", inline = true, required = false, entry = "resident")
    public List<itemDirectory> item;

}
