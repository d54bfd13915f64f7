package com.hf.liblight.spec;

/**
 * One entry of a command table: a function id and sub command of a device family, and the
 * command byte sent for them.
 */
public class CommandSpec {
    public static final int FAMILY_A = 1;
    public static final int FAMILY_B = 2;
    public static final int FAMILY_C = 3;

    public final byte funcId;
    public final byte subCmd;
    public final byte code;
    /** Makes the three ctrlPara bytes of this command. */
    public final FrameTransform builder = new FrameTransformImpl();

    /**
     * family and tag only name the table and the parameter layout of the entry; nothing reads
     * them back.
     */
    public CommandSpec(int family, byte funcId, byte subCmd, byte code, String tag) {
        this.funcId = funcId;
        this.subCmd = subCmd;
        this.code = code;
    }
}
