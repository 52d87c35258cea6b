/*
 * Reads an element's text as phone and its id attribute as an int, so <p id="2">text</p> gives id
 * 2; strict = false ignores any other content.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict=false)
public class itemPhone implements Serializable {
    @Text(required = false)
    public String phone;
    @Attribute(required = false)
    public int  id;
}
