/*
 * City row for a pinyin-indexed list; name is the field that the index, getCity and setCity all
 * use.
 */
package com.prilavia.manager.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class City extends BaseIndexPinyinBean {
    public String open;
    public String city;
    public String id;
    public boolean hot;//是否是最热城市
    public String listName;
    public String provinceId;
    public String name;

    public City() {

    }

    public City(String name) {
        this.name = name;
    }

    public String getCity() {
        return name;
    }

    /**
     * Writes to name, not to the city field, and returns this so calls can be chained.
     */
    public City setCity(String city) {
        this.name = city;
        return this;
    }

    /**
     * Supplies the text the pinyin base class indexes by, which here is the name.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
