/*
 * Sectioned list entry that is either a header with its count or a wrapped clue item.
 */
package com.prilavia.manager.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CustomerSection extends SectionEntity<CustomerOrderBean.CluesBean> {
    public String count;

    public CustomerSection(boolean isHeader, String header, String count) {
        super(isHeader, header);
        this.count = count;
    }

    /**
     * The item constructor leaves count null, so only headers carry a count.
     */
    public CustomerSection(CustomerOrderBean.CluesBean detailBean) {
        super(detailBean);
    }


}
