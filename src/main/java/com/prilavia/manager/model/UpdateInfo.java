package com.prilavia.manager.model;

import java.io.Serializable;

/**
 * Update notice: an int version, tip text, a force flag and a download path.
 */
public class UpdateInfo implements Serializable {

    public int version;
    public String tips;
    public boolean forceUpgrade;
    public String downloadPath;
}
