package com.hf.liblight.packet;

import com.hf.liblight.Checksum;

/***
 * Deli, Deli16 and FTD packets: plain frames of 18 bytes.
 * */
public final class DeliPacketBuilder {
    public static final byte KIND_DELI = 1;
    public static final byte KIND_DELI16 = 2;
    public static final byte KIND_FTD = 3;

    public static byte[] build(byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {
        return frame(KIND_DELI, device_mac, pageid, seq, code, ctrlPara);
    }

    /**
     * Header 72, 70, 75, the kind, address bytes 0 to 4, page, sequence (low byte first), code,
     * ctrlPara 0 to 2, then the CRC of bytes 3 to 15 (low byte first).
     */
    public static byte[] frame(byte kind, byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {
        byte[] packet = new byte[18];
        packet[0] = (byte) 72;
        packet[1] = (byte) 70;
        packet[2] = (byte) 75;
        packet[3] = kind;
        System.arraycopy(device_mac, 0, packet, 4, 5);
        packet[9] = pageid;
        packet[10] = (byte) seq;
        packet[11] = (byte) (seq >> 8);
        packet[12] = code;
        System.arraycopy(ctrlPara, 0, packet, 13, 3);
        int crc = Checksum.calculate(packet, 3, 13, 0);
        packet[16] = (byte) crc;
        packet[17] = (byte) (crc >> 8);
        return packet;
    }
}
