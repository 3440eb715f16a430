/*
 * Wraps the update worker's static byteToHex as a Kotlin one-argument function object, so a single
 * byte can be formatted wherever such a function is expected.
 */
package com.seldevex.tavola;

import kotlin.jvm.functions.Function1;

/** Formats each byte of a digest; kind 0, the only one, gives two lowercase hex digits. */
public final class ByteHexFormatter implements Function1<Byte, CharSequence> {
    public final int kind;

    public ByteHexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return TavolaUpdateWorker.byteToHex(value);
    }
}
