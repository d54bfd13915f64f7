package com.hf.liblight.spec;

final class FrameTransformImpl implements FrameTransform {
    @Override
    public byte[] build(byte[] device_mac, byte ctlCode, byte subCmd, byte[] cus_bytes) {
        // Drops cus_bytes[0] and puts subCmd in its place; cus_bytes needs at least three bytes.
        return new byte[]{subCmd, cus_bytes[1], cus_bytes[2]};
    }
}
