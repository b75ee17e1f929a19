/*
 * Visitor summary with three counts, a new-post count kept as a string, and a visitor list. Each
 * visitor carries contact and profile fields plus an isContact flag.
 */
package com.prilavia.manager.model;

import java.util.List;

public class DynamicVisitors {

    public int wxVisitCount;

    public int platformVisitCount;

    public int interactCount;

    public String newDynamicCount;

    public List<DynamicVisitor> dynmicList;

    public static class DynamicVisitor {
        public String mobileNumber;
        public String userId;
        public String platform;
        public String organizationType;
        public String nickname;
        public String icon;
        public String avatar;
        public String gender;
        public String actionStr;
        public boolean isContact;
    }
}
