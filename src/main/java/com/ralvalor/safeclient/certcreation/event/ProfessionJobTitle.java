/*
 * Extends ProfessionBean with an int position, taken by the constructor and returned by
 * getPosition; no setter exists.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ProfessionBean;

public class ProfessionJobTitle extends ProfessionBean {

    int position;

    public ProfessionJobTitle(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
