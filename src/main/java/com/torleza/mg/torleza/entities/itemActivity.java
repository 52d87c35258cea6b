/*
 * Maps an activity element with the same attribute layout as Companies, plus usesWaiver,
 * usesAcknowledgement, waiverAdditionalInfo and waiverSigned attributes. Unlike in Companies,
 * acknowledge and concierge_FieldID are public here, so callers can read them directly. The ids
 * and flags are ints and every other value is kept as text. All mappings are optional, so absent
 * ints stay 0 and absent strings stay null.
 */
package com.torleza.mg.torleza.entities;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class itemActivity implements Serializable {
    /**
     * Simple XML converts this attribute to int, so its text must be a whole number when present.
     */
    @Attribute(required = false)
    public int activityID;
    /**
     * Private fields like this one have no accessor in this class, so outside code cannot read
     * them after deserialization without reflection.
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
    /**
     * type and the three flags below are ints, so text such as 0 or 1 parses while words such as
     * true do not.
     */
    @Attribute(required = false)
    public int type;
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
     * The only value in this class read from a child element; all the others are attributes.
     */
    @Element(name = "acknowledge", required = false)
    public String acknowledge;
    @Attribute(name = "concierge_FieldID", required = false)
    public String concierge_FieldID;
    /**
     * The waiver values are strings, so flags such as usesWaiver must be compared as text rather
     * than as numbers.
     */
    @Attribute(name = "usesWaiver", required = false)
    public String usesWaiver;
    @Attribute(name = "usesAcknowledgement", required = false)
    public String usesAcknowledgement;
    @Attribute(name = "waiverAdditionalInfo", required = false)
    public String waiverAdditionalInfo;
    @Attribute(name = "waiverSigned", required = false)
    public String waiverSigned;





}
