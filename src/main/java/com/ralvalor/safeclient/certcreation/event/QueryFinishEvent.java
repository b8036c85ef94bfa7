/*
 * Carries no data; only its type and empty constructor exist.
 */
package com.ralvalor.safeclient.certcreation.event;

public class QueryFinishEvent {

    public QueryFinishEvent() {
    }
}
