/*
 * Checks the liblight packers directly, with no Android device. MsgManager.msgPacker turns a type,
 * address, page, control code and three custom bytes into frames, and each page keeps its own
 * Checksum for sequence and sub command. fields() checks the length and CRC of an 18-byte frame
 * and pulls out the bytes the tests compare. MsgManager is a shared singleton whose pages outlive
 * a test, so each test deletes the pages it uses before packing, so that sequences start again at
 * 1.
 */
package com.hf.liblight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hf.liblight.spec.CommandSpec;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PackerTest {
    private static final byte[] CUSTOM = {0, 16, 32};
    private final MsgManager manager = MsgManager.getInstance();

    private static byte[] mac() {
        return new byte[]{17, 34, 51, 68, 85};
    }

    private List<byte[]> pack(int type, int page, int code) {
        return manager.msgPacker(type, mac(), page, (byte) code, (byte) 0, CUSTOM);
    }

    /** The Deli, Deli16 or FTD frame's kind, page, sequence, code and ctrlPara. */
    private static byte[] fields(byte[] frame) {
        assertEquals(18, frame.length);
        // The CRC covers bytes 3 to 15 and is stored low byte first in bytes 16 and 17, as
        // DeliPacketBuilder.frame writes it.
        int crc = Checksum.calculate(frame, 3, 13, 0);
        assertArrayEquals(new byte[]{(byte) crc, (byte) (crc >> 8)}, new byte[]{frame[16], frame[17]});
        // Returns the kind, page, sequence low byte, code and the three ctrlPara bytes; the
        // address and the sequence high byte are left out.
        return new byte[]{frame[3], frame[9], frame[10], frame[12], frame[13], frame[14], frame[15]};
    }

    @Test
    public void pagesAreKeptByIdAndBothPackersPackACommand() {
        manager.delPage(7);
        Checksum page = manager.addPage(7);
        // addPage returns the existing page for an id it already holds, and a new page once
        // delPage has removed it.
        assertSame(page, manager.addPage(7));
        manager.delPage(7);
        assertNotSame(page, manager.addPage(7));

        List<byte[]> packets = pack(1, 7, 1);
        assertEquals(2, packets.size());
        assertArrayEquals(new byte[]{72, 70, 75, 74}, Arrays.copyOf(packets.get(0), 4));
        assertEquals(26, packets.get(0).length);
        // Address bytes 4 to 8 of the Deli frame are 17, 32, 0, 0, 0xAA here, not the five bytes
        // passed in.
        assertArrayEquals(new byte[]{17, 32, 0, 0, (byte) 0xAA}, Arrays.copyOfRange(packets.get(1), 4, 9));
        assertArrayEquals(new byte[]{1, 7, 1, (byte) 0xB4, (byte) 0xAA, 0x66, 0x55}, fields(packets.get(1)));

        manager.delPage(8);
        // The five-argument msgPacker gives a Deli16 frame (kind 2) with ctrlPara 0, 0, 0 for the
        // same code 1.
        List<byte[]> fiveArgument = manager.msgPacker(mac(), 8, (byte) 1, (byte) 0, CUSTOM);
        assertEquals(2, fiveArgument.size());
        assertEquals(74, fiveArgument.get(0)[3]);
        assertArrayEquals(new byte[]{2, 8, 1, (byte) 0xB4, 0, 0, 0}, fields(fiveArgument.get(1)));
    }

    @Test
    public void findLooksUpByFamilyFunctionAndSubCommand() {
        assertEquals((byte) 0xC6, EntryLookup.find(CommandSpec.FAMILY_A, 14, (byte) 2).code);
        assertEquals((byte) 0xA7, EntryLookup.find(CommandSpec.FAMILY_B, 27, (byte) 3).code);
        assertEquals((byte) 0x21, EntryLookup.find(CommandSpec.FAMILY_C, 27, (byte) 3).code);
        // find returns null both for a sub command the entry does not have and for an unknown
        // family such as 99.
        assertNull(EntryLookup.find(CommandSpec.FAMILY_A, 14, (byte) 3));
        assertNull(EntryLookup.find(99, 1, (byte) 1));
    }

    @Test
    public void eachTypeGivesItsPackets() {
        manager.delPage(9);
        List<byte[]> deli16 = pack(2, 9, 1);
        assertEquals(74, deli16.get(0)[3]);
        assertEquals(2, fields(deli16.get(1))[0]);

        // Page 9 is packed four times with code 27, so its sub command steps 1, 2, 3, 1 as in
        // Checksum.calc, and each step gives the ctrlPara listed in the same position.
        byte[][] ftdPara = {{-1, 0, 64}, {0, -1, 64}, {-1, -1, 64}, {-1, 0, 64}};
        for (byte[] para : ftdPara) {
            List<byte[]> ftd = pack(3, 9, 27);
            assertEquals(74, ftd.get(0)[3]);
            byte[] fields = fields(ftd.get(1));
            assertEquals(3, fields[0]);
            assertArrayEquals(para, Arrays.copyOfRange(fields, 4, 7));
        }

        // Type 4 gives a single 26-byte frame with kind byte 25 and no trailing 18-byte frame.
        List<byte[]> adv = pack(4, 9, 1);
        assertEquals(1, adv.size());
        assertArrayEquals(new byte[]{72, 70, 75, 25}, Arrays.copyOf(adv.get(0), 4));
        assertEquals(26, adv.get(0).length);
        // Page 255 is written as page 0: the page nibble beside the code's low nibble is 0.
        assertEquals(0x40, pack(4, 16, 1).get(0)[11]);

        // Code 99 is in no table, so every type from 1 to 5 returns an empty list; type 5 is empty
        // even for code 1.
        for (int type = 1; type <= 5; type++) {
            assertTrue(pack(type, 9, 99).isEmpty());
        }
        assertTrue(pack(5, 9, 1).isEmpty());
    }

    @Test
    public void sequenceAndSubCommandStepPerPage() {
        manager.delPage(3);
        manager.delPage(4);
        manager.delPage(255);
        // Page 3 with code 27 gives sequence 1 and sub command 1, then sequence 2 and sub command
        // 2, since the sequence grows per page and the sub command per code.
        assertArrayEquals(new byte[]{1, 3, 1, (byte) 0xA7, 1}, Arrays.copyOf(fields(pack(1, 3, 27).get(1)), 5));
        assertArrayEquals(new byte[]{1, 3, 2, (byte) 0xA7, 2}, Arrays.copyOf(fields(pack(1, 3, 27).get(1)), 5));
        // Code 2 repeats sub command 1: calc finds no entry for sub command 2 in table B or C, so
        // it wraps back to 1 while the sequence goes on to 3 and 4.
        assertArrayEquals(new byte[]{1, 3, 3, (byte) 0xB2, 1}, Arrays.copyOf(fields(pack(1, 3, 2).get(1)), 5));
        assertArrayEquals(new byte[]{1, 3, 4, (byte) 0xB2, 1}, Arrays.copyOf(fields(pack(1, 3, 2).get(1)), 5));
        // Page 4 has its own counters, so its first frame has sequence 1 and sub command 1.
        assertArrayEquals(new byte[]{1, 4, 1, (byte) 0xA7, 1}, Arrays.copyOf(fields(pack(1, 4, 27).get(1)), 5));

        // Pages outside 1 to 15 share page 255, which the FTD packet names 0.
        pack(1, 0, 27);
        // Pages 0 and 16 both map to page 255, so after the page-0 call this FTD frame is that
        // page's second, with sequence 2, and it is written as page 0.
        byte[] ftd = fields(pack(3, 16, 27).get(1));
        assertArrayEquals(new byte[]{3, 0, 2}, Arrays.copyOf(ftd, 3));
    }

    @Test
    public void crcIsCrc16Xmodem() {
        byte[] data = "xx123456789".getBytes(StandardCharsets.US_ASCII);
        // Offset 2 skips the "xx" prefix, so only the nine digits are checked against 0x31C3.
        assertEquals(0x31C3, Checksum.calculate(data, 2, 9, 0));
    }
}
