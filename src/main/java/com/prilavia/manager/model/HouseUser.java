/*
 * Holds a house owner's or user's profile and turns it into display text. setGender picks an
 * avatar background drawable from the admin flag and gender code. The getPerson variants and the
 * share helpers build labels from the age label, career and constellation. getCommentUser and
 * getUser copy selected fields into the lighter CommentUser and User types. Gender code "1" and
 * "2" select the two gendered outputs, and anything else, including empty, is treated as "3".
 */
package com.prilavia.manager.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prilavia.manager.R;

import java.io.Serializable;

public class HouseUser  implements Serializable {

    public String id;
    public int ageLabel;
    public String gender;
    public String career;
    public String nickname;
    public boolean zmAuth;
    public String personalProfile;
    public String realName;
    public String avatar;
    public boolean virtual;
    public boolean isAdministrators;
    public String pf;
    public String mobileNumber;
    public String birthday;
    public String favorite;
    public String privacy;
    public String background;
    public String organizationType;
    public String constellation;
    public String apartmentName;
    public String brand;
    public int authenticationStatus;
    public boolean genderModified;
    public boolean avatarModified;
    public boolean nicknameModified;





    /**
     * This mutates the gender field, so an empty gender is stored as "3" after the call. The admin
     * flag wins over gender. "1" and "2" pick the gendered backgrounds, and every other value gets
     * the unknown one.
     */
    public void setGender(ImageView imageView) {

        if(TextUtils.isEmpty(gender)){
            gender = "3";
        }

        if (isAdministrators) {
            imageView.setBackgroundResource(R.drawable.admin_header_bg);
        } else if (gender.equals("1")) {
            imageView.setBackgroundResource(R.drawable.boy_header_bg);
        } else if (gender.equals("2")) {
            imageView.setBackgroundResource(R.drawable.girl_header_bg);
        }else{
            imageView.setBackgroundResource(R.drawable.unknown_header_bg);
        }
    }


    /**
     * With ageLabel 2, career "C" and constellation "S" the result is the age name, " | C | S".
     * The separator between career and constellation appears only when both exist. An age label
     * with neither career nor constellation leaves a trailing " | ".
     */
    public String getPerson() {

        StringBuffer stringBuffer = new StringBuffer();
        if (ageLabel > 0){
            stringBuffer.append(AgeLabelEnum.getName(ageLabel));
            stringBuffer.append(" | ");
        }        if (!TextUtils.isEmpty(career)){
            stringBuffer.append(career);
        }

        if (!TextUtils.isEmpty(career) && !TextUtils.isEmpty(constellation)){
            stringBuffer.append(" | ");
        }

        if (!TextUtils.isEmpty(constellation)){
            stringBuffer.append(constellation);
        }

        return stringBuffer.toString();
    }

    /**
     * Parts are separated by two spaces instead of " | ". The space after the age label and after
     * career is always appended, so trailing spaces remain when later parts are missing.
     */
    public String getPersonV2() {

        StringBuffer stringBuffer = new StringBuffer();
        if (ageLabel > 0){
            stringBuffer.append(AgeLabelEnum.getName(ageLabel));
            stringBuffer.append("  ");
        }
        if (!TextUtils.isEmpty(career)){
            stringBuffer.append(career);
            stringBuffer.append("  ");
        }
        if (!TextUtils.isEmpty(constellation)){
            stringBuffer.append(constellation);
        }

        return stringBuffer.toString();
    }

    /**
     * Only id, nickname, avatar and gender are copied.
     */
    public CommentUser getCommentUser(){
        CommentUser commentUser = new CommentUser();
        commentUser.id = this.id;
        commentUser.nickname = this.nickname;
        commentUser.avatar = this.avatar;
        commentUser.gender = this.gender;
        return commentUser;
    }

    /**
     * Thirteen fields are copied. realName, privacy, brand, the auth status and the modified flags
     * are not carried over.
     */
    public User getUser(){
        User user = new User();
        user.id = this.id;
        user.nickname = this.nickname;
        user.avatar = this.avatar;
        user.gender = this.gender;
        user.mobileNumber = this.mobileNumber;
        user.ageLabel = this.ageLabel;
        user.birthday = this.birthday;
        user.career = this.career;
        user.favorite = this.favorite;
        user.personalProfile = this.personalProfile;
        user.zmAuth = this.zmAuth;
        user.constellation = this.constellation;
        user.background = this.background;
        return user;
    }

    /**
     * Unlike setGender, an empty gender is defaulted only in a local variable, so the field is
     * left unchanged. ageLabel 1 to 5 combined with gender "1" or "2" adds a term of address.
     * Other combinations add nothing, and the suffix then depends only on wholeLease.
     */
    public String getShareTitle(boolean wholeLease) {
        String gender = TextUtils.isEmpty(this.gender) ? "3" : this.gender;

        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(AgeLabelEnum.getName(ageLabel))) {
            stringBuffer.append(AgeLabelEnum.getName(ageLabel));
        }
        if (ageLabel == 1) {
            if (gender.equals("1")) {
                stringBuffer.append("叔叔");
            } else if (gender.equals("2")) {
                stringBuffer.append("阿姨");
            }
        } else if (ageLabel == 2) {
            if (gender.equals("1")) {
                stringBuffer.append("小叔叔");
            } else if (gender.equals("2")) {
                stringBuffer.append("大姐姐");
            }
        } else if (ageLabel == 3) {
            if (gender.equals("1")) {
                stringBuffer.append("大哥哥");
            } else if (gender.equals("2")) {
                stringBuffer.append("小姐姐");
            }
        } else if (ageLabel == 4) {
            if (gender.equals("1")) {
                stringBuffer.append("小哥哥");
            } else if (gender.equals("2")) {
                stringBuffer.append("小姑娘");
            }
        } else if (ageLabel == 5) {
            if (gender.equals("1")) {
                stringBuffer.append("小弟弟");
            } else if (gender.equals("2")) {
                stringBuffer.append("小妹妹");
            }
        }

        if (wholeLease) {
            stringBuffer.append("邀你来住！");
        } else {
            stringBuffer.append("邀你合租！");
        }
        return stringBuffer.toString();
    }

    /**
     * Career and constellation are concatenated with no separator. A comma is added only if either
     * was present, so two empty values give "".
     */
    public String getShareProfession() {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(career)) {
            stringBuffer.append(career);
        }

        if (!TextUtils.isEmpty(constellation)){
            stringBuffer.append(constellation);
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.append(",");
        }

        return stringBuffer.toString();
    }

    /**
     * nickname is appended twice, at the start and again before the fixed suffix. A null nickname
     * appends the text null in both places.
     */
    public String getShareTimeline() {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(nickname);
        stringBuffer.append(" ");

        if (ageLabel > 0){
            stringBuffer.append(AgeLabelEnum.getName(ageLabel));
            stringBuffer.append(" ");
        }

        if (!TextUtils.isEmpty(career)){
            stringBuffer.append(career);
            stringBuffer.append("|");
        }

        stringBuffer.append(nickname);
        stringBuffer.append("趣租房");
        return stringBuffer.toString();
    }
}
