package com.prilavia.manager.model;

/**
 * One row in a mixed list: type holds STATE, COMMENT or DIVIDER, and the matching dynamicState,
 * comment or dividerText field carries that row's data.
 */
public class StateComment {
    public static final int STATE = 1;
    public static final int COMMENT = 2;
    public static final int DIVIDER = 3;
    public DynamicProfiles dynamicState;
    public Comment comment;

    public String dividerText;

    //1为动态，2为评论，3为分割线
    public int type;
}
