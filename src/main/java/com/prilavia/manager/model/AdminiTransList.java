/*
 * Wraps a list of MyTransac transaction records in one public field.
 */
package com.prilavia.manager.model;

import java.util.List;

public class AdminiTransList {

    public List<MyTransac> list;
}
