/*
 * Serializable viewer summary in which every field, even seenCount, is a string.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class Seen implements Serializable {

    public String seenCount;
    public String isAdministrators;
    public String avatar;
    public String userType;
    public String gender;
}
