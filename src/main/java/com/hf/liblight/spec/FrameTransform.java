package com.hf.liblight.spec;

/**
 * Makes the three ctrlPara bytes of a command.
 */
public interface FrameTransform {
    byte[] build(byte[] payload, byte partition, byte index, byte[] payload2);
}
