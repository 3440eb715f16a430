package com.seldevex.tavola;

/** Formats each byte of a digest; kind 0, the only one, gives two lowercase hex digits. */
public final class ByteHexFormatter implements h5.l_2 {
    public final int kind;

    public ByteHexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object b(Object value) {
        return TavolaUpdateWorker.byteToHex((Byte) value);
    }
}
