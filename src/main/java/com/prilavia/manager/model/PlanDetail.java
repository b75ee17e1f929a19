/*
 * Plain holder for one plan: id, description, term, bonus and tip texts, and an active flag.
 */
package com.prilavia.manager.model;

public class PlanDetail {

    public int id;
    public String description;
    public String term;
    public String bonus;
    public String tips;
    public String obtainBonusTips;
    public boolean active;
}
