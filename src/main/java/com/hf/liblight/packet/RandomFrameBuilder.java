package com.hf.liblight.packet;

import com.hf.liblight.Checksum;
import com.hf.liblight.Scrambler;

/***
 *
 * 创建的那个产生需要发送出去的数据spi的工具
 * */
public final class RandomFrameBuilder {
    // 密钥种子（占位，需填入协议规定的值）
    private static byte[] keySeed = new byte[16];
    /**
     * Built once, on the first buildFrame call. Each 8-byte half of keySeed is scrambled
     * separately.
     */
    private static byte[] keyTable;
    private static int frameKeyOffset = 86;

    // 对指定区间逐字节异或后再加上密钥表中的值
    private static void encrypt(byte[] bArr, int offset, int length, int keyOffset) {
        // The key comes from the byte at offset+1, read before the loop changes it. Its two
        // nibbles are XORed into an index from 0 to 15. Example: 0x3A gives 3 ^ 10 = 9.
        int i2 = bArr[offset + 1];
        byte key = keyTable[(byte) (((i2 >> 4) & 15) ^ (i2 & 15))];
        for (int i3 = 0; i3 < length; i3++) {
            int i4 = offset + i3;
            // The & 15 keeps the table index between 0 and 15 even for a negative keyOffset.
            bArr[i4] = (byte) ((bArr[i4] ^ key) + keyTable[(byte) ((i3 + keyOffset) & 15)]);
        }
    }

    /**
     * Needs payload to hold at least five bytes and payload2 at least three.
     */
    public static byte[] buildFrame(byte[] payload, byte sequence, int partition, byte index, byte[] payload2) {

        if (keyTable == null) {
            keyTable = new byte[16];
            byte[] newa = new byte[8];
            System.arraycopy(keySeed, 0, newa, 0, 8);
            System.arraycopy(Scrambler.scramble(newa), 0, keyTable, 0, 8);
            System.arraycopy(keySeed, 8, newa, 0, 8);
            System.arraycopy(Scrambler.scramble(newa), 0, keyTable, 8, 8);
        }

        byte[] dArr = new byte[16];

        dArr[0] = (byte) -1;
        // This random value is the byte the outer encrypt keys on, so the outer key changes from
        // frame to frame.
        dArr[1] = (byte) ((int) (Math.random() * 255.0d));
        dArr[2] = (byte) partition;
        dArr[3] = payload[0];
        dArr[4] = payload[1];
        dArr[5] = payload[2];
        dArr[6] = payload[3];
        dArr[7] = index;
        dArr[8] = sequence;
        dArr[9] = (byte) -1;
        dArr[10] = (byte) partition;
        dArr[11] = payload2[0];
        dArr[12] = payload2[1];
        dArr[13] = payload2[2];

        // For index -76, bytes 9-13 stay plain and byte 11 carries payload[4] instead.
        if (index != (byte) -76) {
            encrypt(dArr, 9, 5, payload[4]);
        } else {
            dArr[11] = payload[4];
        }

        // Taken after the inner step and before the outer one.
        int crc = Checksum.calculate(dArr, 0, 13, 0);

        dArr[14] = (byte) crc;
        dArr[15] = (byte) (crc >> 8);

        // The outer step also covers the checksum. 86 & 15 = 6, so position 0 adds keyTable[6].
        encrypt(dArr, 0, 16, frameKeyOffset);
        byte[] packet = new byte[26];

        packet[0] = (byte) 72;
        packet[1] = (byte) 70;
        packet[2] = (byte) 75;
        packet[3] = (byte) 74;

        System.arraycopy(dArr, 0, packet, 4, 16);

        packet[20] = (byte) 16;
        packet[21] = (byte) 17;
        packet[22] = (byte) 18;
        packet[23] = (byte) 19;
        packet[24] = (byte) 20;
        packet[25] = (byte) 21;
        return packet;
    }
}
