/*
 * Customer lead row for a multi-type list adapter; its category string decides which of two row
 * layouts is used.
 */
package com.prilavia.manager.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CustomerItem implements MultiItemEntity {
    public String requestId;

    public String category;

    public String status;

    public String id;

    public String type;

    public String price;

    public String communities;

    public String description;

    public String subways;

    public String wechatNumber;

    public String rentType;

    public String numberOfPersons;

    public String businessAreas;

    public String title;

    public String gender;

    public String recommend;

    public String packageTransactionReviewStatus;

    public boolean hasContacted;

    public boolean transferred;

    public String transferToNickname;

    public long deliveryTime;

    public boolean canTransfer;

    public String checkInTime;

    public String checkHouseTime;

    public boolean isClueVisible;

    public boolean isCanUploadDealRecord;

    public boolean fromTeam;
    public static final int A_CLUE = 1;//A类线索
    public static final int B_CLUE = 2;//B类线索

    /**
     * Maps category "1" to A_CLUE and "2" to B_CLUE. A null category or any other value also falls
     * back to A_CLUE, so this method only ever returns 1 or 2.
     */
    @Override
    public int getItemType() {
        if ("1".equals(this.category))
            return A_CLUE;
        else if ("2".equals(this.category))
            return B_CLUE;
        else
            return A_CLUE;
    }
}
