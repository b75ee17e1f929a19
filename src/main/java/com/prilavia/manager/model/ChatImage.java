/*
 * Serializable chat image with large, original and thumbnail URLs, a uuid and a path.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class ChatImage implements Serializable{
    public String large;
    public String original;
    public String thumb;
    public String uuid;
    public String path;
}
