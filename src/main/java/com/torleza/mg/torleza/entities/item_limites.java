/*
 * Maps one facility's reservation counts, by user and by unit, for today and overall, as optional
 * string attributes; mainLimites lists them as facility entries.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class item_limites implements Serializable {
    /**
     * Matches this entry to a facility by ID as text; the numeric counts are also kept as unparsed
     * strings.
     */
    @Attribute(required = false)
    public String facilityID;
    @Attribute(required = false)
    public String activeReservationsByUser;
    @Attribute(required = false)
    public String activeReservationsByUnit;
    @Attribute(required = false)
    public String todayReservationsByUser;
    @Attribute(required = false)
    public String todayReservationsByUnit;

}
