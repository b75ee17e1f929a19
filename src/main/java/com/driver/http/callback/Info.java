/*
 * A plain holder for one public string field, tsid, with no behavior.
 */
package com.driver.http.callback;

/**
 * 错误返回中附带的数据
 */
public class Info {
    public String tsid;
}
