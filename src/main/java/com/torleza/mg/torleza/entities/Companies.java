/*
 * Maps an activity-style XML element with Simple XML, where nearly every value comes from an
 * attribute and only acknowledge comes from a child element. Every mapping is optional, so absent
 * int attributes leave 0 and absent strings leave null. Only activityID, activity, type,
 * isPrivateClub, isBuildingService and availableInPanel are public. The other fields are private
 * and this class has no accessors, so they are filled during deserialization but cannot be read
 * from outside without reflection.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Companies implements Serializable {
    /**
     * Read as an int, so the attribute text must be a whole number for the element to deserialize.
     */
    @Attribute(required = false)
    public int activityID;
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
    public int activity;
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
    public int type;
    /**
     * This flag and the two below are ints, not booleans, so text such as 0 or 1 parses while true
     * or false would not.
     */
    @Attribute(required = false)
    public int isPrivateClub;
    @Attribute(required = false)
    public int isBuildingService;
    @Attribute(required = false)
    public int availableInPanel;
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
     * The one value here taken from a child element rather than an attribute.
     */
    @Element(name = "acknowledge", required = false)
    private String acknowledge;
    @Attribute(name = "concierge_FieldID", required = false)
    private String concierge_FieldID;
}
