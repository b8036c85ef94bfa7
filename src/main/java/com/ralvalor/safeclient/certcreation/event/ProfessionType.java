/*
 * ProfessionBean plus one int position, given to the constructor and read back through
 * getPosition.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ProfessionBean;

public class ProfessionType extends ProfessionBean {

    int position;

    public ProfessionType(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
