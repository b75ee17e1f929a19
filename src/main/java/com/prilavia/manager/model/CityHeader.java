/*
 * Header row for the indexed city list that holds a group of cities under one title. The
 * suspension tag and the target both return that title. Pinyin conversion is turned off, so the
 * given index-bar tag is used exactly as passed.
 */
package com.prilavia.manager.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 城市列表头部：当前定位、热门城市
 */
public class CityHeader extends BaseIndexPinyinBean {
    private List<City> cityList;
    //悬停标题
    private String suspensionTag;

    public CityHeader(List<City> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<City> getCityList() {
        return cityList;
    }

    @Override
    public String getTarget() {
        return suspensionTag;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
