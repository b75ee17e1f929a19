/*
 * Maps rent-type codes "1" to "4" to display labels; MyPublish uses getName to turn a
 * comma-separated code list into text.
 */
package com.prilavia.manager.model;

public enum RentTypeEnum {

    MASTER_ROOM("1", "主卧"),
    SECOND_ROOM("2", "次卧"),
    WHOLE("3", "整租"),
    OPEN_Room("4", "开间");

    RentTypeEnum(String index, String name) {
        this.index = index;
        this.name = name;
    }

    private String index;
    private String name;

    /**
     * Scans all four constants; an unmatched or null code returns an empty string rather than
     * null.
     */
    public static String getName(String index) {
        for (RentTypeEnum rentTypeEnum : RentTypeEnum.values()) {
            if (rentTypeEnum.getIndex().equals(index)) {
                return rentTypeEnum.getName();
            }
        }
        return "";
    }


    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

}
