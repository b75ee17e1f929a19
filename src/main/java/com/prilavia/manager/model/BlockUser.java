/*
 * Response wrapper holding a single blocked flag.
 */
package com.prilavia.manager.model;

public class BlockUser {
    public boolean blocked;//是否在该小区或公司的黑名单
}
