/*
 * Plain mutable holder of a public int type and a String cardId.
 */
package com.ralvalor.safeclient.certcreation.event;

public class PhonePermissionResult {
    public int type;

    public String cardId;
}
