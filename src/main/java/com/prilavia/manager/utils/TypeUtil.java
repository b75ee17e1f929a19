/*
 * Converts stored codes or labels into the Chinese display labels for payment terms, rental type
 * and tenant age band. Each method is a standalone static lookup with its own fallback for input
 * it does not recognise.
 */
package com.prilavia.manager.utils;

public class TypeUtil {

    /**
     * 支付状态
     */
    public static String checkPayState(String payType) {
        String state;
        // Accepts either the label itself or its numeric code "1" to "7", so a value that is
        // already a label passes through unchanged; for example, "2" and "押一付三" both yield "押一付三".
        if("押一付一".equals(payType) || "1".equals(payType)){
            state = "押一付一";
        }else if("押一付三".equals(payType) || "2".equals(payType)){
            state = "押一付三";
        }else if("押一付六".equals(payType) || "3".equals(payType)){
            state = "押一付六";
        }else if("年付".equals(payType) || "4".equals(payType)){
            state = "年付";
        }else if("面议".equals(payType) || "5".equals(payType)){
            state = "面议";
        }else if("押一付二".equals(payType) || "6".equals(payType)){
            state = "押一付二";
        }else if("押二付三".equals(payType) || "7".equals(payType)){
            state = "押二付三";
        }else {
            // Any other input falls back to "面议", the same result as code "5"; null also lands
            // here because equals is called on the literal.
            state = "面议";
        }

        return state;
    }

    //1主卧 2次卧 3整租 4开间
    public static String getRentType(String type){
        if(type == null){
            return "";
        }

        // Uses contains rather than equals, so the first digit found in the order 1, 2, 3, 4 wins:
        // "12" and "10" give "主卧", and "34" gives "整租".
        if(type.contains("1")){
            return "主卧";
        }else if(type.contains("2")){
            return "次卧";
        }else if(type.contains("3")){
            return "整租";
        }else if(type.contains("4")){
            return "开间";
        }else {
            // A non-null string with none of the digits 1 to 4 gives "暂无", while null gives the
            // empty string.
            return "暂无";
        }
    }

    /**
     * ageType 1:80前 2:80后 3:85后 4:90后 5:95后
     */
    public static String getAgeLabel(int type){
        String str = "";
        // Values outside 1 to 5 match no case and return the empty string.
        switch (type){
            case 1:
                str = "80前";
                break;
            case 2:
                str = "80后";
                break;
            case 3:
                str = "85后";
                break;
            case 4:
                str = "90后";
                break;
            case 5:
                str = "95后";
                break;
        }

        return str;
    }

}
