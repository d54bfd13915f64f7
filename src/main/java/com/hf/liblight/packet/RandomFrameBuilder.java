/*
 * Builds a 26-byte frame whose 16-byte core is encrypted with a key table derived once from
 * keySeed. buildFrame fills the core, encrypts bytes 9-13 unless code is -76, and appends a
 * checksum. It then encrypts the whole core again and wraps it in four fixed leading bytes and six
 * fixed trailing bytes.
 */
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
    private static byte[] keyTable;
    private static int frameKeyOffset = 86;

    // 对指定区间逐字节异或后再加上密钥表中的值
    private static void encrypt(byte[] data, int offset, int length, int keyOffset) {
        // The seed is read once before the loop, so rewriting data[offset + 1] does not change the
        // key. The key index is the XOR of the seed's two nibbles, so it is always 0-15.
        int seed = data[offset + 1];
        byte key = keyTable[((seed >> 4) & 15) ^ (seed & 15)];
        for (int i = 0; i < length; i++) {
            int pos = offset + i;
            // Each byte is XORed with the key, then a table entry chosen by position is added,
            // wrapping at 8 bits. With keyOffset 86, the first byte uses keyTable[6], since 86 &
            // 15 = 6.
            data[pos] = (byte) ((data[pos] ^ key) + keyTable[(i + keyOffset) & 15]);
        }
    }

    /**
     * Needs device_mac to hold at least five bytes and ctrlPara at least three.
     */
    public static byte[] buildFrame(byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {

        // The table is built on the first call and reused after that. Each 8-byte half of keySeed
        // goes through Scrambler.scramble, and the first 8 bytes of each result fill one half of
        // the table.
        if (keyTable == null) {
            keyTable = new byte[16];
            byte[] half = new byte[8];
            System.arraycopy(keySeed, 0, half, 0, 8);
            System.arraycopy(Scrambler.scramble(half), 0, keyTable, 0, 8);
            System.arraycopy(keySeed, 8, half, 0, 8);
            System.arraycopy(Scrambler.scramble(half), 0, keyTable, 8, 8);
        }

        byte[] body = new byte[16];

        body[0] = (byte) -1;
        // Gives a value from 0 to 254, which becomes the seed of the outer encryption.
        body[1] = (byte) (Math.random() * 255.0d);
        body[2] = (byte) seq;
        body[3] = device_mac[0];
        body[4] = device_mac[1];
        body[5] = device_mac[2];
        body[6] = device_mac[3];
        body[7] = code;
        body[8] = pageid;
        body[9] = (byte) -1;
        body[10] = (byte) seq;
        body[11] = ctrlPara[0];
        body[12] = ctrlPara[1];
        body[13] = ctrlPara[2];

        // For code -76, bytes 9-13 stay plain and byte 11 carries device_mac[4] instead.
        if (code != (byte) -76) {
            encrypt(body, 9, 5, device_mac[4]);
        } else {
            body[11] = device_mac[4];
        }

        int crc = Checksum.calculate(body, 0, 13, 0);

        body[14] = (byte) crc;
        body[15] = (byte) (crc >> 8);

        encrypt(body, 0, 16, frameKeyOffset);
        byte[] packet = new byte[26];

        packet[0] = (byte) 72;
        packet[1] = (byte) 70;
        packet[2] = (byte) 75;
        packet[3] = (byte) 74;

        System.arraycopy(body, 0, packet, 4, 16);

        packet[20] = (byte) 16;
        packet[21] = (byte) 17;
        packet[22] = (byte) 18;
        packet[23] = (byte) 19;
        packet[24] = (byte) 20;
        packet[25] = (byte) 21;
        return packet;
    }
}
