package com.prilavia.manager.model;

import java.io.Serializable;

/**
 * Serializable profile of a recommended user, used by NoHouseInfo's users list. ageLabel is an int
 * code, and three boolean flags sit alongside nickname, gender and avatar.
 */
public class RecommendFriend implements Serializable {

    public boolean zmAuth;
    public String pf;
    public String favorite;
    public String career;
    public String birthday;
    public String personalProfile;
    public int id;
    public String mobileNumber;
    public int ageLabel;
    public String nickname;
    public String avatar;
    public String gender;
    public boolean nicknameModified;
    public boolean genderModified;
    public boolean avatarModified;
}
