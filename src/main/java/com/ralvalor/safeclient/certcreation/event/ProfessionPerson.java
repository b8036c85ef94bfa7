/*
 * ProfessionBean subclass adding an int position, supplied at construction and read back through
 * getPosition.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ProfessionBean;

public class ProfessionPerson extends ProfessionBean {
    int position;

    public ProfessionPerson(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
