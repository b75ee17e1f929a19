/*
 * Pairs a house with a list of ids and a message for a joint-renter result.
 */
package com.prilavia.manager.model;

import java.util.List;

public class JoinRenter {
    public HasHouse house;
    public List<String> ids;
    public String msg;
}
