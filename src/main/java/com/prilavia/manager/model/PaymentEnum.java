/*
 * Maps payment codes "0" to "7" to display labels and back, using a linear scan over the eight
 * constants.
 */
package com.prilavia.manager.model;

public enum PaymentEnum {
    NONE("0", "不限"),
    MONTH("1", "押一付一"),
    QUARTER("2", "押一付三"),
    HALFYEAR("3", "押一付六"),
    YEAR("4", "年付"),
    DISCUSS("5", "面议"),
    TWO("6", "押一付二"),
    THREE("7", "押二付三");


    PaymentEnum(String index, String name) {
        this.index = index;
        this.name = name;
    }

    private String index;
    private String name;

    /**
     * Returns the label whose code equals index; any unmatched code, null included, falls back to
     * DISCUSS's label.
     */
    public static String getName(String index) {
        for (PaymentEnum paymentEnum : PaymentEnum.values()) {
            if (paymentEnum.getIndex().equals(index)) {
                return paymentEnum.getName();
            }
        }
        return "面议";
    }

    /**
     * Does a reverse lookup by exact label and returns null when no constant matches.
     */
    public static String getIndex(String name) {
        for (PaymentEnum paymentEnum : PaymentEnum.values()) {
            if (paymentEnum.getName().equals(name)) {
                return paymentEnum.getIndex();
            }
        }
        return null;
    }


    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

}
