/*
 * Maps a user element whose profile, contact and identity details are all optional child elements
 * kept as strings. Even identifiers and dateOfBirth stay text, so any numeric or date parsing is
 * left to callers.
 */
package com.torleza.mg.torleza.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "user")
public class User {
    @Element(required = false)
    public String profile;
    @Element(required = false)
    public String userName;
    @Element(required = false)
    public String firstName;
    @Element(required = false)
    public String lastName;
    @Element(required = false)
    public String email;
    @Element(required = false)
    public String mobile;
    @Element(required = false)
    public String telephone;
    @Element(required = false)
    public String office;
    @Element(required = false)
    public String other;
    @Element(required = false)
    public String fax;
    @Element(required = false)
    public String profileID;
    @Element(required = false)
    public String userType;
    /**
     * Stored exactly as sent, with no date format enforced.
     */
    @Element(required = false)
    public String dateOfBirth;
    @Element(required = false)
    public String userID;
}
