/*
 * Carries an avatar URL together with the gender and user type used to show it.
 */
package com.prilavia.manager.model;

public class Header {
    public String userType;
    public String url;
    public String sex;

    public Header() {
    }

    /**
     * The argument order is url, sex, userType, which differs from the field declaration order.
     */
    public Header(String url, String sex, String userType) {

        this.url = url;
        this.sex = sex;
        this.userType = userType;
    }
}
