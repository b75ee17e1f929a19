/*
 * Empty class with no fields or methods.
 */
package com.prilavia.manager.model;

public class CompayAccount {
}
