// Stand-in for SuspensionIndexBar 1.x (com.mcxtzhang.indexlib): an item indexed by the pinyin of its target text.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /**
     * Whether the tag comes from the pinyin of getTarget(); when false the item keeps the tag set with
     * setBaseIndexTag, or else its target is the tag.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The text that is turned into pinyin (a name). */
    public abstract String getTarget();
}
