/* Stand-in for the crypto device SDK (device hardware that can't be had here): the driver's extra data of a device. */
package com.ralvalor.cryptodev.driver.xdja;

public class XdjaDevExtraInfo {
    private int type;

    public XdjaDevExtraInfo setType(int type) {
        this.type = type;
        return this;
    }
}
