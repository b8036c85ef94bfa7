/*
 * Checked exception with no message or cause; its type is the only information.
 */
package com.ralvalor.safeclient.certcreation.exception;

public class CardNotExistException extends Exception {


    public CardNotExistException() {
    }
}
