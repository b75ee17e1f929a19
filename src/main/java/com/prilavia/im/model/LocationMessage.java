/*
 * Location message, either built from a description and coordinates or wrapped around a received
 * IM message.
 */
package com.prilavia.im.model;

import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 位置消息
 */
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Longitude comes before latitude in the parameter list; swapping the arguments swaps the
     * stored coordinates.
     */
    public LocationMessage(String desc, double longitude, double latitude) {
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setDesc(desc);
        elem.setLongitude(longitude);
        elem.setLatitude(latitude);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[位置]";
    }
}
