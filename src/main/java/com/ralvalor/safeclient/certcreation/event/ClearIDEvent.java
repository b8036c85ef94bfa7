/*
 * Empty class with no members; its type alone is the signal.
 */
package com.ralvalor.safeclient.certcreation.event;

public class ClearIDEvent {

}
