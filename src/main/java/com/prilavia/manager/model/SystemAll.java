package com.prilavia.manager.model;

import java.io.Serializable;

/**
 * Serializable bundle of three SystemInfo summaries, for comments, likes and seen houses.
 */
public class SystemAll implements Serializable {
    public SystemInfo commentMe;
    public SystemInfo likeMe;
    public SystemInfo seenHouse;

}
