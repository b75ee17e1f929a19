/*
 * Describes a match member's profile and house count. Here gender is an int, while other profile
 * types hold it as a String.
 */
package com.prilavia.manager.model;

public class MatchMember {

    public String id;
    public int ageLabel;
    public int gender;
    public String nickname;
    public String realName;
    public String background;
    public String mobileNumber;
    public boolean isAdministrators;
    public String avatar;
    public String organizationType;

    public String houseCount;
}
