/*
 * Serializable user profile attached to comments and likes; it can choose an avatar background for
 * an ImageView.
 */
package com.prilavia.manager.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.manager.R;

import java.io.Serializable;

public class CommentUser implements Serializable {
    public boolean avatarModified;
    public String id;
    public String gender;
    public boolean genderModified;
    public String avatar;
    public String nickname;
    public boolean nicknameModified;
    public String brand;
    public boolean isAdministrators;
    public String organizationType;
    public int ageLabel;
    public boolean zmAuth; // 芝麻认证
    public String favorite;
    public String pushToken;
    public String career;
    public String personalProfile;

    /**
     * Administrator status wins over gender. After that, "1" and "2" get their own backgrounds and
     * any other value gets the unknown one. A null or empty gender is first replaced with "3", so
     * this call also changes the object's gender field.
     */
    public void setGender(ImageView view) {
        if (TextUtils.isEmpty(this.gender))
            this.gender = "3";
        if (isAdministrators)
            view.setBackgroundResource(R.drawable.admin_header_bg);
        else if (this.gender.equals("1"))
            view.setBackgroundResource(R.drawable.boy_header_bg);
        else if (this.gender.equals("2"))
            view.setBackgroundResource(R.drawable.girl_header_bg);
        else
            view.setBackgroundResource(R.drawable.unknown_header_bg);

    }
}
