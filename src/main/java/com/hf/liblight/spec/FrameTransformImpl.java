package com.hf.liblight.spec;

final class FrameTransformImpl implements FrameTransform {
    @Override
    public final byte[] build(byte[] payload, byte partition, byte index, byte[] payload2) {
        // Drops payload2[0] and puts index in its place; payload2 needs at least three bytes.
        return new byte[]{index, payload2[1], payload2[2]};
    }
}
