/*
 * Paged company list with an item count and a show count.
 */
package com.prilavia.manager.model;

import java.util.List;

public class CompanyParent {
    public int count;
    public List<Object> extraItems;
    public List<Company> items;
    public int showCount;
}
