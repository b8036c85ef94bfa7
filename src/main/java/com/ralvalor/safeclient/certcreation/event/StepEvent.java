/*
 * Carries no data; only the type and its empty constructor exist.
 */
package com.ralvalor.safeclient.certcreation.event;

public class StepEvent {

    public StepEvent() {
    }
}
