/*
 * Maps an activity detail element that carries the core attributes also found in itemActivity,
 * without its waiver and acknowledge values. Every value here, including activityID, type and the
 * flags, is kept as a String. It adds two inline lists, one entry per sectionsList child and one
 * per facilitiesList child. Because nothing is converted to int, non-numeric ids still
 * deserialize, and any numeric use needs the caller to parse them.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class itemDetailActivity implements Serializable {
    /**
     * A String here, unlike the int activityID of itemActivity, so an id such as "12" must be
     * parsed before any numeric comparison.
     */
    @Attribute(required = false)
    public String activityID;
    /**
     * Private and without accessors, like the other private attributes here, so only the
     * serializer fills it.
     */
    @Attribute(required = false)
    private String notificationAddress1;
    @Attribute(required = false)
    private String notificationAddress2;
    @Attribute(required = false)
    private String notificationAddress3;
    @Attribute(required = false)
    private String maxUntilDays;
    @Attribute(required = false)
    private String maxNumDailyReservationsByUnit;
    @Attribute(required = false)
    private String maxNumReservationsByUnit;
    @Attribute(required = false)
    private String maxNumDailyReservationsByUser;
    @Attribute(required = false)
    private String maxNumReservationsByUser;
    @Attribute(required = false)
    public String activity;
    @Attribute(required = false)
    private String activityExpressionIDs;
    @Attribute(required = false)
    private String available;
    @Attribute(required = false)
    private String instructorsDenomination;
    @Attribute(required = false)
    private String instructorsDenominationIDs;
    @Attribute(required = false)
    private String minHoursByReservation;
    @Attribute(required = false)
    private String minDaysInTheFuture;
    @Attribute(required = false)
    private String maxTimePermitted;
    @Attribute(required = false)
    public String type;
    @Attribute(required = false)
    public String isPrivateClub;
    @Attribute(required = false)
    public String isBuildingService;
    @Attribute(required = false)
    public String availableInPanel;
    @Attribute(required = false)
    private String image;
    @Attribute(required = false)
    private String imagesURL;
    @Attribute(required = false)
    private String facilitiesDenomination;
    @Attribute(required = false)
    private String facilitiesDenominationIDs;
    @Attribute(required = false)
    private String hasFacilities;
    @Attribute(required = false)
    private String hasInstructors;

    /**
     * Inline with the entry name sectionsList, so each <sectionsList> child becomes one
     * item_section; the list is null when none appear.
     */
    @ElementList(entry = "sectionsList", inline = true, name = "sectionsList",required = false)
    public List<item_section> itemsection;

    /**
     * Each <facilitiesList> child becomes one item_facilities entry; the list is null when none
     * appear.
     */
    @ElementList(entry = "facilitiesList", inline = true, name = "facilitiesList",required = false)
    public List<item_facilities> itemfacilities;



}
