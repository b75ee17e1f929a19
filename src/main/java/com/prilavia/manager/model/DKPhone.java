/*
 * Phone number result with a virtual flag and a toast message.
 */
package com.prilavia.manager.model;

public class DKPhone {
    public String mobileNumber;
    public boolean isVirtual;
    public String toast;
}
