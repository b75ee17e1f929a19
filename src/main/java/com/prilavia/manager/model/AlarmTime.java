/*
 * An id and a time, both kept as strings.
 */
package com.prilavia.manager.model;

public class AlarmTime {
    public String id;
    public String time;
}
