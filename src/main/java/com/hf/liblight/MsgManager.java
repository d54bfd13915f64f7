/*
 * Turns a control code into one or more byte packets for a light, keyed by a small page number.
 * One shared instance keeps a Checksum for each page id in a list. msgPacker finds or creates the
 * page, then asks it for a sub-command derived from ctlCode and isGroup and for the next sequence
 * number. It looks up a CommandSpec by family, code and sub-command, and passes the built
 * parameter bytes to frame builders. The key argument picks which frame formats go into the
 * returned list, and the overload without a key returns only a random frame and a Deli16 packet.
 */
package com.hf.liblight;

import com.hf.liblight.packet.AdvPacketBuilder;
import com.hf.liblight.packet.DeliPacketBuilder;
import com.hf.liblight.packet.RandomFrameBuilder;
import com.hf.liblight.spec.CommandSpec;

import java.util.ArrayList;
import java.util.List;

public class MsgManager {
    /**
     * Created eagerly when the class loads; every caller shares this instance and its page list.
     */
    private static MsgManager instance = new MsgManager();

    /**
     * Holds one Checksum per page id; because addPage keeps ids unique, findPage can return the
     * first match.
     */
    private List<Checksum> pages = new ArrayList<>();

    private MsgManager() {
    }

    public static MsgManager getInstance() {
        return instance;
    }

    /**
     * Scans the list linearly by id and returns null when no page has that id.
     */
    private Checksum findPage(int pageid) {
        for (Checksum page : this.pages) {
            if (page.id == pageid) return page;
        }
        return null;
    }

    /**
     * A repeated id returns the existing page instead of adding a second one, so later calls keep
     * using the same Checksum.
     */
    public Checksum addPage(int pageid) {
        Checksum page = findPage(pageid);
        if (page == null) {
            page = new Checksum(pageid);
            this.pages.add(page);
        }
        return page;
    }

    /**
     * Ids that are not present are ignored; after a removal, a later addPage with the same id
     * starts a new Checksum.
     */
    public void delPage(int pageid) {
        Checksum p = findPage(pageid);
        if (p != null) this.pages.remove(p);
    }

    /**
     * key 1 yields a random frame plus a Deli packet, key 2 a random frame plus a Deli16 packet,
     * key 3 a random frame plus an FTD frame, and key 4 one AdvPacketBuilder packet; any other key
     * returns an empty list. An entry is added only when its lookup finds a spec.
     */
    public List<byte[]> msgPacker(int key, byte[] device_mac, int pageid, byte ctlCode, byte isGroup, byte[] cus_bytes) {
        String TAG = "HF::";
        // Writes into the caller's array: only the high nibble of byte 1 is kept, bytes 2 and 3
        // are cleared, and byte 4 is set to -86. device_mac therefore needs at least five bytes,
        // and the caller sees these changes afterwards.
        device_mac[1] = (byte) (device_mac[1] & 0xF0);
        device_mac[2] = 0;
        device_mac[3] = 0;
        device_mac[4] = -86;

        // Out-of-range ids collapse to the single page 255: pageid 0 or 16 becomes 255, while 7
        // stays 7. When cast to byte later, 255 is passed as -1.
        if ((pageid <= 0) || (pageid > 15)) pageid = 255;
        Checksum p = findPage(pageid);
        if (p == null) p = addPage(pageid);
        // The page is created and its sequence advanced before any spec lookup, so a call that
        // yields no packets still uses up a sequence number.
        byte subCmd = p.calc(ctlCode, isGroup);
        int seq = p.nextSeq();
        List<byte[]> packets = new ArrayList<>();

        byte[] ctrlPara;
        if (key == 1) {
            CommandSpec spec = EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, subCmd);
            if (spec != null) {
                ctrlPara = spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
                // For code -76 the first three parameter bytes are overwritten, and byte 0 takes
                // device_mac[4], which the normalisation above set to -86. The builder's result
                // must hold at least three bytes, since indexes 0 to 2 are also read for the log
                // text.
                if (spec.code == -76) {
                    ctrlPara[0] = device_mac[4];
                    ctrlPara[1] = 102;
                    ctrlPara[2] = 85;
                }
                TAG = TAG + "ctrlCode=" + String.format("%02x", spec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(RandomFrameBuilder.buildFrame(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
                packets.add(DeliPacketBuilder.build(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
            }
        } else if (key == 2) {
            CommandSpec spec = EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, subCmd);
            if (spec != null) {
                ctrlPara = spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
                if (spec.code == -76) {
                    ctrlPara[0] = device_mac[4];
                    ctrlPara[1] = 102;
                    ctrlPara[2] = 85;
                }
                TAG = TAG + "ctrlCode=" + String.format("%02x", spec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(RandomFrameBuilder.buildFrame(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
                // These three bytes are cleared only after the random frame has been built, so the
                // zeros apply to the Deli16 packet built next.
                if (spec.code == -76) {
                    ctrlPara[0] = 0;
                    ctrlPara[1] = 0;
                    ctrlPara[2] = 0;
                }
                TAG = "Deli16::ctrlCode=" + String.format("%02x", spec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(Checksum.buildDeli16(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
            }
        } else if (key == 3) {
            CommandSpec spec = EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, subCmd);
            if (spec != null) {
                ctrlPara = spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
                if (spec.code == -76) {
                    ctrlPara[0] = device_mac[4];
                    ctrlPara[1] = 102;
                    ctrlPara[2] = 85;
                }
                TAG = TAG + "ctrlCode=" + String.format("%02x", spec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(RandomFrameBuilder.buildFrame(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
            }
            // The FTD lookup runs regardless of the family-B result, so this branch can return
            // either frame, both, or none.
            CommandSpec ftdSpec = EntryLookup.find(CommandSpec.FAMILY_C, ctlCode, subCmd);
            if (ftdSpec != null) {
                ctrlPara = ftdSpec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
                // The FTD frame carries id 0 for the shared page 255, while ids 1 to 15 pass
                // through; for example, pageid 20 becomes 255 above and 0 here.
                int id = pageid == 255 ? 0 : pageid;
                // For code 27 the first two bytes follow subCmd: 1 gives FF 00, 2 gives 00 FF, and
                // anything else gives FF FF. Byte 2 is always 0x40.
                if (ctlCode == 27) {
                    if (subCmd == 1) {
                        ctrlPara[0] = -1;
                        ctrlPara[1] = 0;
                    } else if (subCmd == 2) {
                        ctrlPara[0] = 0;
                        ctrlPara[1] = -1;
                    } else {
                        ctrlPara[0] = -1;
                        ctrlPara[1] = -1;
                    }
                    ctrlPara[2] = 64;
                }
                TAG = "FTD::ctrlCode=" + String.format("%02x", ftdSpec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(Checksum.buildFtd(device_mac, (byte) id, seq, ftdSpec.code, ctrlPara));
            }
        } else if (key == 4) {
            CommandSpec spec = EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, subCmd);
            if (spec != null) {
                ctrlPara = spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
                if (spec.code == -76) {
                    ctrlPara[0] = device_mac[4];
                    ctrlPara[1] = 102;
                    ctrlPara[2] = 85;
                }
                TAG = "EC::ctrlCode=" + String.format("%02x", spec.code);
                TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
                packets.add(AdvPacketBuilder.buildPacket(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
            }
        }
        return packets;
    }

    /**
     * Prepares the address, page, sub-command and sequence in the same way as the keyed overload,
     * and adds packets to the list only from the family-B spec.
     */
    public List<byte[]> msgPacker(byte[] device_mac, int pageid, byte ctlCode, byte isGroup, byte[] cus_bytes) {
        String TAG = "HF::";
        device_mac[1] = (byte) (device_mac[1] & 0xF0);
        device_mac[2] = 0;
        device_mac[3] = 0;
        device_mac[4] = -86;

        if ((pageid <= 0) || (pageid > 15)) pageid = 255;
        Checksum p = findPage(pageid);
        if (p == null) p = addPage(pageid);
        byte subCmd = p.calc(ctlCode, isGroup);
        int seq = p.nextSeq();
        List<byte[]> packets = new ArrayList<>();

        CommandSpec spec = EntryLookup.find(CommandSpec.FAMILY_B, ctlCode, subCmd);

        byte[] ctrlPara;
        if (spec != null) {
            ctrlPara = spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
            if (spec.code == -76) {
                ctrlPara[0] = device_mac[4];
                ctrlPara[1] = 102;
                ctrlPara[2] = 85;
            }
            TAG = TAG + "ctrlCode=" + String.format("%02x", spec.code);
            TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
            packets.add(RandomFrameBuilder.buildFrame(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
            // As with key 2, the parameter bytes are zeroed after the random frame and before the
            // Deli16 packet is built.
            if (spec.code == -76) {
                ctrlPara[0] = 0;
                ctrlPara[1] = 0;
                ctrlPara[2] = 0;
            }
            TAG = "Deli16::ctrlCode=" + String.format("%02x", spec.code);
            TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
            packets.add(Checksum.buildDeli16(device_mac, (byte) pageid, seq, spec.code, ctrlPara));
        }

        CommandSpec ftdSpec = EntryLookup.find(CommandSpec.FAMILY_C, ctlCode, subCmd);
        if (ftdSpec != null) {
            ctrlPara = ftdSpec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
            if (ctlCode == 27) {
                if (subCmd == 1) {
                    ctrlPara[0] = -1;
                    ctrlPara[1] = 0;
                } else if (subCmd == 2) {
                    ctrlPara[0] = 0;
                    ctrlPara[1] = -1;
                } else {
                    ctrlPara[0] = -1;
                    ctrlPara[1] = -1;
                }
                ctrlPara[2] = 64;
            }
            TAG = "FTD::ctrlCode=" + String.format("%02x", ftdSpec.code);
            TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
        }

        CommandSpec deli26Spec = EntryLookup.find(CommandSpec.FAMILY_A, ctlCode, subCmd);
        if (deli26Spec != null) {
            ctrlPara = deli26Spec.builder.build(device_mac, ctlCode, subCmd, cus_bytes);
            TAG = "Deli26::ctrlCode=" + String.format("%02x", deli26Spec.code);
            TAG = TAG + ",ctrlPara=" + String.format("%02X %02X %02X", ctrlPara[0], ctrlPara[1], ctrlPara[2]);
        }
        return packets;
    }
}
