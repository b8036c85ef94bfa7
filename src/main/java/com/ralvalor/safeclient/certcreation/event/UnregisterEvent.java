/*
 * Empty event with only a public no-argument constructor and no state.
 */
package com.ralvalor.safeclient.certcreation.event;

public class UnregisterEvent {

    public UnregisterEvent() {
    }
}
