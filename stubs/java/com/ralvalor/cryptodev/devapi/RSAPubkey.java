/* Stand-in for the crypto device SDK (device hardware that can't be had here): an RSA public key as the card hands it out (unsigned big-endian modulus of bits/8 bytes, exponent). */
package com.ralvalor.cryptodev.devapi;

public class RSAPubkey {
    int bits;
    byte[] m;
    byte[] e;

    public byte[] getM() {
        return m;
    }

    public byte[] getE() {
        return e;
    }
}
