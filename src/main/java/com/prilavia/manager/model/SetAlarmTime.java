package com.prilavia.manager.model;

/**
 * Carries one field, the track time as a string, the same form as SeeRecord.Record.trackTime.
 */
public class SetAlarmTime {
    public String trackTime;
}
