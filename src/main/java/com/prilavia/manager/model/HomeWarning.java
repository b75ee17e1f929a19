/*
 * A home screen warning message, and whether tapping it should react.
 */
package com.prilavia.manager.model;

public class HomeWarning {

    public String msg;
    public boolean clickable;

}
