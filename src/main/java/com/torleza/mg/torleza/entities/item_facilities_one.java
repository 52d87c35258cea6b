/*
 * Describes one bookable facility parsed by the Simple XML framework. It carries limits,
 * availability flags, notes and a list of shift elements, each parsed into item_shifts. Limits are
 * strings, and the day counts and availability flags are ints that default to 0 when absent.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class item_facilities_one implements Serializable {

	@Attribute(required = false)
	public String facilityID;
	@Attribute(required = false)
	public String type;
	@Attribute(required = false)
	public String facility;
	@Attribute(required = false)
	public String location;
	@Attribute(required = false)
	public String image;
	@Attribute(required = false)
	public String chairs;
	@Attribute(required = false)
	public String until;
    @Attribute(required = false)
    public String maxNumDailyReservationsByUser;
    @Attribute(required = false)
    public String maxNumDailyReservationsByUnit;
    @Attribute(required = false)
    public String maxNumReservationsByUser;
    @Attribute(required = false)
    public String maxNumReservationsByUnit;

	@Element(required = false)
	public String notes;
    /**
     * One annotation covers all three fields in this declaration, so each of them is an optional
     * attribute named after its field.
     */
    @Attribute(required = false)
    public String minHoursByReservation, maxTimePermitted, allowCheckIn;
    /**
     * The shifts child element and the inline shift entries are distinct: shifts is a single text
     * value and shift elements repeat.
     */
    @Element(required = false)
    public String shifts;
	@Element(required = false)
	public String reason;

	/**
	 * ints: a missing attribute reads as 0 and a non-numeric value throws during parsing.
	 */
	@Attribute(required = false)
	public int available;
	@Attribute(required = false)
	public int availableInPanel;

	@ElementList(entry = "shift", inline = true, name = "shift", required = false)
	public List<item_shifts> itemshifts;

	@Attribute(required = false)
	public int maxUntilDays;
    @Attribute(required = false)
    public int minDaysInTheFuture;
}
