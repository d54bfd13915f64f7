/*
 * Builds a 26-byte advertising frame for a light device from its address, page id, sequence,
 * command code and three control bytes. buildPacket lays out a 23-byte body as pairs of values,
 * each followed by a parity byte from mix. It then adds a checksum byte and three second-level
 * parity bytes, XORs the body with xorMask by position, and puts three fixed bytes in front. mix
 * keeps no state, and xorMask is only read.
 */
package com.hf.liblight.packet;

import com.hf.liblight.Checksum;

/***
 * 广播包生成工具
 * */
public final class AdvPacketBuilder {

    // 广播包异或掩码（占位，需填入协议规定的值）
    private static byte[] xorMask = new byte[26];

    /***
     * 按照一定规则将两个数混成一个
     * */
    private static byte mix(byte b, byte d) {
        // Works as a parity code. Bit 0 of the result is the parity of b's low nibble and bit 1
        // the parity of b's high nibble; bits 2 and 3 do the same for d. Bits 4-7 each take the
        // parity of one bit position across all four nibbles: bit 4 from bits 0 and 4 of b and d,
        // and so on up to bit 7 from bits 3 and 7. For example, b = 0x01 and d = 0x00 set bits 0
        // and 4, giving 0x11.
        byte b2 = (byte) (b & 1);
        byte b3 = b2;
        if ((b & 2) != 0) {
            b3 = (byte) (b2 ^ 1);
        }
        if ((b & 4) != 0) {
            b3 = (byte) (b3 ^ 1);
        }
        if ((b & 8) != 0) {
            b3 = (byte) (b3 ^ 1);
        }
        if ((b & 16) != 0) {
            b3 = (byte) (b3 ^ 2);
        }
        if ((b & 32) != 0) {
            b3 = (byte) (b3 ^ 2);
        }
        if ((b & 64) != 0) {
            b3 = (byte) (b3 ^ 2);
        }
        if ((b & 128) != 0) {
            b3 = (byte) (b3 ^ 2);
        }
        if ((d & 1) != 0) {
            b3 = (byte) (b3 ^ 4);
        }
        if ((d & 2) != 0) {
            b3 = (byte) (b3 ^ 4);
        }
        if ((d & 4) != 0) {
            b3 = (byte) (b3 ^ 4);
        }
        if ((d & 8) != 0) {
            b3 = (byte) (b3 ^ 4);
        }
        if ((d & 16) != 0) {
            b3 = (byte) (b3 ^ 8);
        }
        if ((d & 32) != 0) {
            b3 = (byte) (b3 ^ 8);
        }
        if ((d & 64) != 0) {
            b3 = (byte) (b3 ^ 8);
        }
        if ((d & 128) != 0) {
            b3 = (byte) (b3 ^ 8);
        }
        if ((b & 1) != 0) {
            b3 = (byte) (b3 ^ 16);
        }
        if ((b & 16) != 0) {
            b3 = (byte) (b3 ^ 16);
        }
        if ((d & 1) != 0) {
            b3 = (byte) (b3 ^ 16);
        }
        if ((d & 16) != 0) {
            b3 = (byte) (b3 ^ 16);
        }
        if ((b & 2) != 0) {
            b3 = (byte) (b3 ^ 32);
        }
        if ((b & 32) != 0) {
            b3 = (byte) (b3 ^ 32);
        }
        if ((d & 2) != 0) {
            b3 = (byte) (b3 ^ 32);
        }
        if ((d & 32) != 0) {
            b3 = (byte) (b3 ^ 32);
        }
        if ((b & 4) != 0) {
            b3 = (byte) (b3 ^ 64);
        }
        if ((b & 64) != 0) {
            b3 = (byte) (b3 ^ 64);
        }
        if ((d & 4) != 0) {
            b3 = (byte) (b3 ^ 64);
        }
        if ((d & 64) != 0) {
            b3 = (byte) (b3 ^ 64);
        }
        if ((b & 8) != 0) {
            b3 = (byte) (b3 ^ Byte.MIN_VALUE);
        }
        if ((b & 128) != 0) {
            b3 = (byte) (b3 ^ Byte.MIN_VALUE);
        }
        if ((d & 8) != 0) {
            b3 = (byte) (b3 ^ Byte.MIN_VALUE);
        }
        if ((d & 128) != 0) {
            b3 = (byte) (b3 ^ Byte.MIN_VALUE);
        }
        return b3;
    }

    /**
     * Needs device_mac and ctrlPara to hold at least three bytes each. Returns 26 bytes: a 3-byte
     * header and a 23-byte body. The body is mostly (value, value, mix) triples.
     */
    public static byte[] buildPacket(byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {
        // Bytes 3, 6, 9, 12, 15 and 18 each hold the mix of the two bytes before them. Bytes 19-21
        // then mix those six in pairs.
        byte[] packet = new byte[23];

        packet[0] = 25;

        packet[2] = (byte) -3;
        // Only the high nibble of code survives here; the low nibble is fixed at 2.
        packet[1] = (byte) (2 | (code & 240));
        packet[3] = mix(packet[1], packet[2]);

        packet[4] = device_mac[0];
        packet[5] = device_mac[1];
        packet[6] = mix(packet[4], packet[5]);

        // Low nibble is pageid and high nibble is code's low nibble. The byte cast drops
        // the bits shifted above bit 7.
        packet[8] = (byte) ((pageid == (byte) 255 ? (byte) 0 : pageid) & 15 | (code << 4));
        packet[7] = device_mac[2];
        // pageid 0xFF was turned into 0 before masking, so it lands in packet[8] the same as page
        // 0. mix takes packet[7] and packet[8] in index order, even though they were written the
        // other way round.
        packet[9] = mix(packet[7], packet[8]);

        // Only the low 8 bits of seq are kept.
        packet[10] = (byte) seq;
        packet[11] = code;
        packet[12] = mix(packet[10], packet[11]);

        packet[13] = ctrlPara[0];
        packet[14] = ctrlPara[1];
        packet[15] = mix(packet[13], packet[14]);

        // This runs before packets 16-18 are written, so ctrlPara[2] and the checksum byte cannot
        // affect the result.
        int crcResult = Checksum.calculate(packet, 1, 13, 0);

        packet[16] = ctrlPara[2];

        // Shift binds tighter than XOR, so the checksum's second byte is folded into its low byte:
        // 0x1234 gives 0x34 ^ 0x12 = 0x26.
        packet[17] = (byte) (crcResult ^ crcResult >> 8);

        packet[18] = mix(packet[16], packet[17]);

        packet[19] = mix(packet[3], packet[6]);
        packet[20] = mix(packet[9], packet[12]);
        packet[21] = mix(packet[15], packet[18]);
        packet[22] = (byte) 16;

        /***亦或混写*/
        for (int i = 0; i < packet.length; i++) {
            // The mask is applied by index after all parity and checksum bytes are computed, so
            // they are computed on unmasked values. xorMask needs at least 23 entries.
            packet[i] = (byte) (packet[i] ^ xorMask[i]);
        }

        // The three leading bytes are not masked.
        byte[] frame = new byte[(packet.length + 3)];
        frame[0] = (byte) 72;
        frame[1] = (byte) 70;
        frame[2] = (byte) 75;
        System.arraycopy(packet, 0, frame, 3, packet.length);
        return frame;
    }
}
