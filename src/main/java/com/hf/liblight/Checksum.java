package com.hf.liblight;

import com.hf.liblight.packet.DeliPacketBuilder;
import com.hf.liblight.spec.CommandSpec;

/**
 * The state of one page: its sequence number and, for each control code, the sub command last
 * sent. Also the CRC that closes every frame.
 */
public class Checksum {
    public int id;
    private int seq;
    /** Last sub command per control code, indexed by the code's unsigned value; 0 before the first. */
    private final byte[] subCmds = new byte[256];

    public Checksum(int pageid) {
        this.id = pageid;
    }

    public int nextSeq() {
        return ++seq;
    }

    /**
     * The sub command to send ctlCode with: 1 the first time, then each next sub command the code
     * has in table B or C, and 1 again after the last. Example: code 27 gives 1, 2, 3, 1.
     */
    public byte calc(byte ctlCode, byte isGroup) {
        int i = ctlCode & 0xFF;
        byte next = (byte) (subCmds[i] + 1);
        if (EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, next) == null
                && EntryLookup.find(CommandSpec.FAMILY_C, ctlCode, next) == null) {
            next = 1;
        }
        subCmds[i] = next;
        return next;
    }

    /**
     * CRC-16 with polynomial 0x1021, most significant bit first and no final XOR, of length bytes
     * from offset, starting from init. From init 0 the bytes "123456789" give 0x31C3.
     */
    public static int calculate(byte[] data, int offset, int length, int init) {
        int crc = init;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    public static byte[] buildDeli16(byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {
        return DeliPacketBuilder.frame(DeliPacketBuilder.KIND_DELI16, device_mac, pageid, seq, code, ctrlPara);
    }

    public static byte[] buildFtd(byte[] device_mac, byte pageid, int seq, byte code, byte[] ctrlPara) {
        return DeliPacketBuilder.frame(DeliPacketBuilder.KIND_FTD, device_mac, pageid, seq, code, ctrlPara);
    }
}
