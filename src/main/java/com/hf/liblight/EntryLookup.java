/*
 * Maps a device family, a function id and a sub command to a fixed CommandSpec entry held in
 * static arrays. Callers use find, which picks an array by comparing the family value with the
 * three family constants and passes it to findIn. findIn scans that array from the start and
 * returns the first entry whose function id and sub command both match. The arrays are filled once
 * when the class is initialised, and no code here changes them afterwards, so lookups need no call
 * order and keep no other state. One function id can carry several sub commands, as function 14
 * does with sub commands 1 and 2, so both parts of the key are needed to reach one entry.
 */
package com.hf.liblight;

import com.hf.liblight.spec.CommandSpec;
import com.hf.liblight.spec.Tags;

/**
 * Static command tables, one per device family.
 * Entries are looked up by family, function id and sub command.
 */
public final class EntryLookup {

    // Table A
    private static CommandSpec[] TABLE_A = {
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 1, (byte) 1, (byte) 0xa2, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 2, (byte) 1, (byte) 0xa6, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 3, (byte) 1, (byte) 0xa5, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 11, (byte) 1, (byte) 0xae, Tags.FAMILY_A_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 12, (byte) 1, (byte) 0xad, Tags.FAMILY_A_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 13, (byte) 1, (byte) 0xca, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 14, (byte) 1, (byte) 0xc7, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 14, (byte) 2, (byte) 0xc6, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 15, (byte) 1, (byte) 0xc8, Tags.FAMILY_A_FUNC_15),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 16, (byte) 1, (byte) 0xd3, Tags.FAMILY_A_FUNC_15),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 17, (byte) 1, (byte) 0xd2, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 17, (byte) 2, (byte) 0xd1, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 18, (byte) 1, (byte) 0xad, Tags.FAMILY_A_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 19, (byte) 1, (byte) 0xad, Tags.FAMILY_A_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 21, (byte) 1, (byte) 0xa8, Tags.FUNC_21),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 22, (byte) 1, (byte) 0xa8, Tags.FUNC_22),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 23, (byte) 1, (byte) 0xa8, Tags.FUNC_23),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 24, (byte) 1, (byte) 0xa7, Tags.FUNC_24),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 25, (byte) 1, (byte) 0xb0, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 25, (byte) 2, (byte) 0xb1, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 26, (byte) 1, (byte) 0xb2, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 27, (byte) 1, (byte) 0xa8, Tags.FUNC_22),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 27, (byte) 2, (byte) 0xa8, Tags.FUNC_21),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 27, (byte) 3, (byte) 0xa8, Tags.FUNC_23),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 28, (byte) 1, (byte) 0xbc, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 29, (byte) 1, (byte) 0xbe, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 31, (byte) 1, (byte) 0xca, Tags.FUNC_22),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 32, (byte) 1, (byte) 0xca, Tags.FUNC_21),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 33, (byte) 1, (byte) 0xca, Tags.FAMILY_A_FUNC_33),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 34, (byte) 1, (byte) 0xca, Tags.FUNC_23),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 35, (byte) 1, (byte) 0xca, Tags.FAMILY_A_FUNC_35),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 36, (byte) 1, (byte) 0xca, Tags.FAMILY_A_FUNC_36),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 41, (byte) 1, (byte) 0xd9, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 42, (byte) 1, (byte) 0xd9, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 43, (byte) 1, (byte) 0xd9, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 44, (byte) 1, (byte) 0xd9, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 45, (byte) 1, (byte) 0xda, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 46, (byte) 1, (byte) 0xdb, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 51, (byte) 1, (byte) 0xd7, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 52, (byte) 1, (byte) 0xd6, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 53, (byte) 1, (byte) 0xd5, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 54, (byte) 1, (byte) 0xd4, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 91, (byte) 1, (byte) 0xb3, null),
        new CommandSpec(CommandSpec.FAMILY_A, (byte) 92, (byte) 1, (byte) 0xa3, null),
    };

    // Table B
    private static CommandSpec[] TABLE_B = {
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 1, (byte) 1, (byte) 0xb4, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 2, (byte) 1, (byte) 0xb2, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 3, (byte) 1, (byte) 0xb3, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 11, (byte) 1, (byte) 0xb7, Tags.FAMILY_B_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 12, (byte) 1, (byte) 0xb5, Tags.FAMILY_B_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 13, (byte) 1, (byte) 0xca, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 14, (byte) 1, (byte) 0xc7, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 14, (byte) 2, (byte) 0xc6, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 15, (byte) 1, (byte) 0xc8, Tags.FAMILY_B_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 17, (byte) 1, (byte) 0xd2, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 17, (byte) 2, (byte) 0xd1, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 18, (byte) 1, (byte) 0xb5, Tags.FAMILY_B_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 19, (byte) 1, (byte) 0xb5, Tags.FAMILY_B_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 21, (byte) 1, (byte) 0xa3, Tags.FUNC_21),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 22, (byte) 1, (byte) 0xa2, Tags.FUNC_22),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 23, (byte) 1, (byte) 0xa4, Tags.FUNC_23),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 24, (byte) 1, (byte) 0xa1, Tags.FUNC_24),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 25, (byte) 1, (byte) 0xa6, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 25, (byte) 2, (byte) 0xa6, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 26, (byte) 1, (byte) 0xa5, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 26, (byte) 2, (byte) 0xa9, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 27, (byte) 1, (byte) 0xa7, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 27, (byte) 2, (byte) 0xa7, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 27, (byte) 3, (byte) 0xa7, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 28, (byte) 1, (byte) 0xbc, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 29, (byte) 1, (byte) 0xbe, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 1, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 2, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 3, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 4, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 5, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 6, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 7, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 8, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 9, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 9, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 10, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 11, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 12, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 13, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 14, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 15, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 16, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 17, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 18, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 19, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 20, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 21, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 22, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 23, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 24, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 30, (byte) 25, (byte) 0xcb, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 31, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 32, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 33, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 34, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 35, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 36, (byte) 1, (byte) 0xca, Tags.FAMILY_B_FUNC_31),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 39, (byte) 1, (byte) 0xca, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 40, (byte) 1, (byte) 0xce, Tags.FUNC_13),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 41, (byte) 1, (byte) 0xd4, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 42, (byte) 1, (byte) 0xd4, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 43, (byte) 1, (byte) 0xd4, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 44, (byte) 1, (byte) 0xd4, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 45, (byte) 1, (byte) 0xda, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 46, (byte) 1, (byte) 0xd9, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 47, (byte) 1, (byte) 0xdb, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 48, (byte) 1, (byte) 0xde, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 48, (byte) 2, (byte) 0xde, Tags.FAMILY_B_FUNC_25),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 49, (byte) 1, (byte) 0xd4, Tags.FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 51, (byte) 1, (byte) 0xd8, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 52, (byte) 1, (byte) 0xd2, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 53, (byte) 1, (byte) 0xd1, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 54, (byte) 1, (byte) 0xd0, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 55, (byte) 1, (byte) 0xdc, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 56, (byte) 1, (byte) 0xdd, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 60, (byte) 1, (byte) 0xd1, null),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 61, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 62, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 63, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 64, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 65, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 66, (byte) 1, (byte) 0xd3, Tags.FAMILY_B_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_B, (byte) 92, (byte) 1, (byte) 0xb0, null),
    };

    // Table C
    private static CommandSpec[] TABLE_C = {
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 1, (byte) 1, (byte) 0x28, Tags.FAMILY_C_FUNC_1),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 2, (byte) 1, (byte) 0x11, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 3, (byte) 1, (byte) 0x10, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 11, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_11),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 12, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_12),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 14, (byte) 1, (byte) 0x31, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 14, (byte) 2, (byte) 0x31, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 18, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 19, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_18),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 21, (byte) 1, (byte) 0x21, Tags.FUNC_21),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 22, (byte) 1, (byte) 0x21, Tags.FUNC_22),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 23, (byte) 1, (byte) 0x21, Tags.FUNC_23),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 24, (byte) 1, (byte) 0x23, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 25, (byte) 1, (byte) 0x12, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 25, (byte) 2, (byte) 0x13, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 27, (byte) 1, (byte) 0x21, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 27, (byte) 2, (byte) 0x21, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 27, (byte) 3, (byte) 0x21, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 29, (byte) 1, (byte) 0x1e, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 1, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 2, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 3, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 4, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 5, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 39, (byte) 6, (byte) 0x22, null),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 41, (byte) 1, (byte) 0x51, Tags.FAMILY_C_FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 42, (byte) 1, (byte) 0x51, Tags.FAMILY_C_FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 43, (byte) 1, (byte) 0x51, Tags.FAMILY_C_FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 44, (byte) 1, (byte) 0x51, Tags.FAMILY_C_FUNC_41),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 61, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 62, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 63, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 64, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 65, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 66, (byte) 1, (byte) 0x32, Tags.FAMILY_C_FUNC_61),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 71, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_71),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 72, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_71),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 73, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_71),
        new CommandSpec(CommandSpec.FAMILY_C, (byte) 74, (byte) 1, (byte) 0x21, Tags.FAMILY_C_FUNC_71),
    };

    /**
     * deviceType is compared with the family constants by plain int equality, so only those exact
     * values reach a table. The family field stored in each entry is never checked, so the array
     * an entry sits in, not its own family value, decides which family it answers for. funcId
     * should be in the range 0 to 255, because findIn compares it with a function id masked to
     * eight bits. Example: find(CommandSpec.FAMILY_A, 14, (byte) 2) selects the A array and
     * returns its function 14, sub command 2 entry, not the sub command 1 entry listed just before
     * it.
     */
    public static CommandSpec find(int deviceType, int funcId, byte subCmd) {
        // Each test returns at once, so a call searches at most one array. The same key can give a
        // different entry in each family: function 1 with sub command 1 exists in the A, B and C
        // arrays, each with its own constructor values, so the family argument must be correct
        // even when the function id and sub command are.
        if (deviceType == CommandSpec.FAMILY_C) return findIn(TABLE_C, funcId, subCmd);
        // In the B array, function 30 spreads its entries over sub commands 1 to 25. Sub commands
        // are matched by exact equality, not by range, so a caller must pass the exact listed sub
        // command. Any value outside that set returns null rather than a nearby entry.
        if (deviceType == CommandSpec.FAMILY_B) return findIn(TABLE_B, funcId, subCmd);
        // In the A array, function 27 has sub commands 1, 2 and 3, each paired with a different
        // tag. The sub command alone chooses between them: asking for sub command 3 skips the
        // first two entries and returns the third.
        if (deviceType == CommandSpec.FAMILY_A) return findIn(TABLE_A, funcId, subCmd);
        // Any other deviceType returns null without scanning any array and without throwing. This
        // applies to any value that equals none of the three family constants. Callers must check
        // for null before reading fields of the result.
        return null;
    }

    /**
     * findIn is the search that find uses for every family. It relies on the caller having already
     * chosen the right array, so it looks only at function id and sub command. The scan is linear,
     * so its cost grows with the array length. A key that appears more than once resolves to its
     * earliest entry. A funcId below 0 or above 255 can never equal a value masked with 0xFF, so
     * such input always ends in null.
     */
    private static CommandSpec findIn(CommandSpec[] table, int funcId, byte subCmd) {
        // The enhanced for loop walks the array in declaration order. This is why initialiser
        // order matters when two entries share a key: reordering them changes which one is
        // returned. An empty array skips the loop and falls through to null.
        for (CommandSpec entry : table) {
            // function ids are stored as bytes, compare them unsigned
            if ((entry.funcId & 0xFF) == funcId && entry.subCmd == subCmd) {
                // A match needs both parts. First, the masked function id: a stored byte of -56
                // becomes 200, so it matches funcId 200. Second, the sub command, compared byte to
                // byte with no mask: (byte) 200 and a stored (byte) 200 are both -56, so they are
                // equal. The entry returned is the array element itself, not a new object made
                // here, so repeated calls with the same key return the same instance.
                return entry;
            }
        }
        // This is reached when no entry matches both values. That includes a function id that
        // exists but has no entry for the given sub command, such as function 1 with sub command 2
        // in any of the three arrays. Null is the only signal of a failed lookup.
        return null;
    }
}
