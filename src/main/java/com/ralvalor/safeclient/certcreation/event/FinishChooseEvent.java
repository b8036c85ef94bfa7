/*
 * Carries no data; only the type and its empty public constructor exist.
 */
package com.ralvalor.safeclient.certcreation.event;

public class FinishChooseEvent {

    public FinishChooseEvent() {
    }
}
