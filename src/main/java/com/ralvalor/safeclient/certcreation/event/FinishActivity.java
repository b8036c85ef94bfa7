/*
 * Carries no data; an explicit no-argument constructor is its only member.
 */
package com.ralvalor.safeclient.certcreation.event;

public class FinishActivity {

    public FinishActivity() {
    }
}
