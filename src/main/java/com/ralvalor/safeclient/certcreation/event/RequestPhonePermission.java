/*
 * Mutable holder of a public int type and a String cardID, with a capital ID.
 */
package com.ralvalor.safeclient.certcreation.event;

public class RequestPhonePermission {
    public int type;
    public String cardID;


}
