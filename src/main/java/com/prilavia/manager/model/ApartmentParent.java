/*
 * Pairs an apartment record with a user record.
 */
package com.prilavia.manager.model;

public class ApartmentParent {
    public Apartment apartment;
    public User user;
}
