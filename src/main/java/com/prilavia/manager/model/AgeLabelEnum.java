/*
 * Maps the numeric age-label codes 1 to 5 to their display text.
 */
package com.prilavia.manager.model;

public enum AgeLabelEnum {
    BEFORE_EIGHTY(1, "80前"),
    AFTER_EIGHTY(2, "80后"),
    AFTER_EIGHTY_FIVE(3, "85后"),
    AFTER_NINETY(4, "90后"),
    AFTER_NINETY_FIVE(5, "95后");
    private int index;
    private String name;

    AgeLabelEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Does a linear search over the five constants; a code with no match, such as 0 or 6, returns
     * an empty string rather than null.
     */
    public static String getName(int code) {
        for (AgeLabelEnum enm : AgeLabelEnum.values()) {
            if (enm.getIndex() == code) {
                return enm.getName();
            }
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
