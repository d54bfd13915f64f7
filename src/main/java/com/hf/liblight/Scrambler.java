package com.hf.liblight;

/**
 * Turns an 8-byte block of key seed into 8 key bytes.
 */
public final class Scrambler {

    /**
     * All eight input bytes are first folded into one state byte, so every output byte depends on
     * every input byte. Multiplying by the odd 31 modulo 256 loses no input.
     */
    public static byte[] scramble(byte[] block) {
        int state = 0;
        for (byte b : block) {
            state = (state * 31 + (b & 0xFF)) & 0xFF;
        }
        byte[] key = new byte[8];
        for (int i = 0; i < 8; i++) {
            state = (state * 31 + (block[i] & 0xFF) + i) & 0xFF;
            key[i] = (byte) state;
        }
        return key;
    }
}
