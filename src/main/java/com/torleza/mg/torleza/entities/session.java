package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Attribute;

/**
 * Class for parsing the XML file containing
 * a valid session, for init session requests
 */

public class session extends BaseResponse {
    /**
     * Text, so absence gives null rather than a parse failure.
     */
    @Attribute(name = "success", required = false)
    public String success;
}
