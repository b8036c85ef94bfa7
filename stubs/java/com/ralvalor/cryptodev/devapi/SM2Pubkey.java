/* Stand-in for the crypto device SDK (device hardware that can't be had here): an SM2 public key as the card hands it out (X, Y, 32 bytes each). */
package com.ralvalor.cryptodev.devapi;

public class SM2Pubkey {
    private byte[] x;
    private byte[] y;

    public byte[] getX() {
        return x;
    }

    public void setX(byte[] x) {
        this.x = x;
    }

    public byte[] getY() {
        return y;
    }

    public void setY(byte[] y) {
        this.y = y;
    }
}
