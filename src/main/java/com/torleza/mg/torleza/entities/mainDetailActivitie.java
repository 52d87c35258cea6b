/*
 * Maps an activity detail reply for the Simple XML framework. It holds configuration attributes,
 * limits, denominations and notification addresses, plus inline activity entries parsed into
 * itemDetailActivity. success is the only mandatory value. Most values are private strings, while
 * a few flags and IDs are ints that read as 0 when absent and must parse as integers when present.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class mainDetailActivitie implements Serializable {

    @Attribute(required = false)
    private String hasFacilities;
    @Attribute(required = false)
    private String image;
    @Attribute(required = false)
    private String imagesURL;
    /**
     * Mandatory: a reply missing the success attribute fails to parse.
     */
    @Attribute
    public int success;
    /**
     * XML keeps attributes and child elements apart, so this activity attribute and the activity
     * child entries below can share a name.
     */
    @Attribute(required = false)
    public int activity;
    @Attribute(required = false)
    private String activityExpressionIDs;
    @Attribute(required = false)
    private String facilitiesDenominationIDs;
    @Attribute(required = false)
    public int activityID;
    @Attribute(required = false)
    private String maxUntilDays;
    @Attribute(required = false)
    private String minDaysInTheFuture;
    @Attribute(required = false)
    private String hasInstructors;
    /**
     * ints, so absent attributes leave 0.
     */
    @Attribute(required = false)
    public int  isBuildingService ;
    @Attribute(required = false)
    public int  isPrivateClub;

    @ElementList(name = "activity", entry="activity", inline = true, required = false)
    public List<itemDetailActivity> itemDA;
    @Attribute(required = false)
    private String instructorsDenominationIDs;
    @Attribute(required = false)
    private String  notificationAddress3;
    @Attribute(required = false)
    private String notificationAddress2;
    @Attribute(required = false)
    private String notificationAddress1;
    @Attribute(required = false)
    private String instructorsDenomination;
    /**
     * Here available is a string, while item_facilities_one maps an attribute of the same name as
     * an int.
     */
    @Attribute(required = false)
    private String available;
    @Attribute(required = false)
    public int availableInPanel;
    @Attribute(required = false)
    private String maxTimePermitted;
    @Attribute(required = false)
    private String minHoursByReservation;
    @Attribute(required = false)
    private String maxNumReservationsByUnit;
    @Attribute(required = false)
    private String maxNumReservationsByUser;
    @Attribute(required = false)
    private String maxNumDailyReservationsByUnit;
    @Attribute(required = false)
    private String maxNumDailyReservationsByUser;
    @Attribute(required = false)
    private String facilitiesDenomination;

    public mainDetailActivitie() {
    }

}
