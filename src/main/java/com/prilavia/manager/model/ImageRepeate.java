/*
 * Reports whether uploaded images duplicate existing ones, with a hint and the repeated image
 * entries.
 */
package com.prilavia.manager.model;

import java.util.List;

public class ImageRepeate {
    public boolean isRepeated;
    public String hint;
    public List<String> repeatedImages;
}
