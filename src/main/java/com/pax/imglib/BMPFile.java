/*
 * Prefixes 1-bit pixel rows with a 14-byte file header, 40-byte info header and two-entry palette,
 * returning the whole BMP file as one array.
 */
package com.pax.imglib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BMPFile {
    // 1-bit BMP, palette white (0) and black (1)
    public static byte[] saveAsBuffer(byte[] raw, int width, int height) {
        // 62 is the combined header and palette size, so it is both the pixel-data offset and the
        // amount added to raw.length for the file size.
        return ByteBuffer.allocate(62 + raw.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 'B').put((byte) 'M').putInt(62 + raw.length).putInt(0).putInt(62)
                .putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 1)
                .putInt(0).putInt(raw.length).putLong(0).putLong(0)
                .putInt(0xffffff).putInt(0).put(raw).array();
    }
}
