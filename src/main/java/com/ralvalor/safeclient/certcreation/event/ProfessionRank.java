/*
 * Adds an int position to ProfessionBean; the constructor sets it and getPosition returns it.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ProfessionBean;

public class ProfessionRank extends ProfessionBean {
    int position;

    public ProfessionRank(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
