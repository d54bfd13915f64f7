package com.hf.liblight.spec;

/**
 * Makes the three ctrlPara bytes of a command.
 */
public interface FrameTransform {
    byte[] build(byte[] device_mac, byte ctlCode, byte subCmd, byte[] cus_bytes);
}
