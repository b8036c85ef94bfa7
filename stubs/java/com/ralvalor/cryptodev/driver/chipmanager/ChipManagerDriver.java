/* Stand-in for the crypto device SDK (device hardware that can't be had here): the driver of the phone's crypto devices. */
package com.ralvalor.cryptodev.driver.chipmanager;

public class ChipManagerDriver {
    public static final String NAME = "ChipManager-key";

    public String getName() {
        return NAME;
    }
}
