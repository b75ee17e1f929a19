/*
 * Pairs a merchant user with a house summary that carries only a count.
 */
package com.prilavia.manager.model;

public class Merchant {

    public User user;
    public House housePages;

    public static class House {

        public int count;
    }
}
