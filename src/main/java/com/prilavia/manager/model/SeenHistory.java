/*
 * Profile of one viewer in a history list. It builds a one-line description from age label, career
 * and constellation, and picks a header background drawable for an ImageView.
 */
package com.prilavia.manager.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.manager.R;

public class SeenHistory {

    public String id;
    public String nickname;
    public String gender;
    public String avatar;
    public String pf;
    public int ageLabel;
    public String constellation;
    public String brand;
    public String mobileNumber;
    public String organizationType;
    public boolean isAdministrators;
    public boolean nicknameModified;
    public boolean genderModified;
    public boolean avatarModified;
    public boolean zmAuth;
    public String career;
    public String favorite;
    public boolean isPublishHouse;
    public boolean isPublishHouseRequest;


    /**
     * Puts " | " only between the parts that are present: ageLabel 2, career "X" and constellation
     * "Y" give the label for 2, then " | X | Y". With a positive ageLabel but both texts empty,
     * the result ends with " | ".
     */
    public String getPerson() {
        StringBuffer mStringBuffer = new StringBuffer();
        if (ageLabel > 0) {

            mStringBuffer.append(AgeLabelEnum.getName(ageLabel));
            mStringBuffer.append(" | ");
        }
        if (!TextUtils.isEmpty(career)) {
            mStringBuffer.append(career);

        }
        if (!TextUtils.isEmpty(career) && !TextUtils.isEmpty(constellation)) {
            mStringBuffer.append(" | ");
        }
        if (!TextUtils.isEmpty(constellation)) {
            mStringBuffer.append(constellation);
        }
        return mStringBuffer.toString();
    }

    /**
     * Organization type is checked before gender: "1" and "2" pick the agency and admin
     * backgrounds, then gender "1" and "2" pick boy and girl, and anything else, null included,
     * gets the unknown background.
     */
    public void setGender(ImageView gender_iv) {
        if ("1".equals(organizationType)) {
            gender_iv.setBackgroundResource(R.drawable.agency_head_bg);
        } else if ("2".equals(organizationType)) {
            gender_iv.setBackgroundResource(R.drawable.admin_header_bg);
        } else if ("1".equals(gender)) {
            gender_iv.setBackgroundResource(R.drawable.boy_header_bg);
        } else if ("2".equals(gender)) {
            gender_iv.setBackgroundResource(R.drawable.girl_header_bg);
        } else {
            gender_iv.setBackgroundResource(R.drawable.unknown_header_bg);
        }

    }
}
