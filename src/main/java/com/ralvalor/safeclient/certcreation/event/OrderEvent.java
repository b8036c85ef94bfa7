/*
 * Carries one int position, set by the constructor and read through getPosition; there is no
 * setter.
 */
package com.ralvalor.safeclient.certcreation.event;

public class OrderEvent {
    int position;

    public OrderEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
