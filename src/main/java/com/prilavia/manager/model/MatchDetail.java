/*
 * Holds the details of one match: the user, rent type and price, number of persons, wanted
 * subways, areas and communities, timing, feedback and similarity score.
 */
package com.prilavia.manager.model;

public class MatchDetail {

    public String id;
    public User user;
    public int type;
    public String rentType;
    public String price;
    public int numberOfPersons;
    public String subways;
    public String locations;
    public String requirement;
    public String description;
    public String home;

    public String businessAreas;
    public String checkInTime;
    public String communities;
    public String recommend;
    public long expectedTime;
    public String checkHouseTime;

    public String periodType;

    public int feedback;
    public double similar;
    public String businessSource;
}
