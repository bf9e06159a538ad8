/*
 * Turns an Android bitmap into 1-bit pixel data, one bit per pixel, with the most significant bit
 * leftmost. It can also reorder that data into BMP row layout and wrap it as a complete BMP file.
 * A pluggable RGB-to-mono rule decides which pixels become dark.
 */
package com.pax.imglib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConvertor {
    private static final BitmapConvertor instance = new BitmapConvertor();
    /**
     * Default rule: a channel sum below 384 counts as dark (1). Mid grey 128,128,128 sums to
     * exactly 384, so it becomes white.
     */
    private ImgLib.RgbToMonoAlgorithm algo = new ImgLib.RgbToMonoAlgorithm() {
        public int evaluate(int r, int g, int b) {
            return r + g + b < 384 ? 1 : 0;
        }
    };

    /**
     * The context is ignored and the one shared instance is always returned, so an algorithm set
     * here affects every caller.
     */
    public static BitmapConvertor getIntance(Context context) {
        return instance;
    }

    public void setRgbToMonoAlgorithm(ImgLib.RgbToMonoAlgorithm algo) {
        this.algo = algo;
    }

    public byte[] convertArgbToMono(Bitmap bitmap) {
        // Each row is padded to whole bytes: a width of 9 gives 2 bytes per row.
        int width = bitmap.getWidth(), height = bitmap.getHeight(), line = (width + 7) / 8;
        byte[] raw = new byte[line * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                if (algo.evaluate(Color.red(c), Color.green(c), Color.blue(c)) == 1) {
                    // For x=8 this sets mask 0x80 in the row's second byte.
                    raw[y * line + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return raw;
    }

    public byte[] saveAsMonoBmpRaw(Bitmap bitmap) {
        return pbm4Raw2BmpRaw(convertArgbToMono(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    public byte[] saveAsMonoBmp(Bitmap bitmap) {
        return BMPFile.saveAsBuffer(saveAsMonoBmpRaw(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    public byte[] bmpRaw2Pbm4Raw(byte[] raw, int width, int height) {
        // BMP rows are padded to 4 bytes, so a width of 9 uses 4 bytes per row instead of 2.
        return copyRows(raw, (width + 31) / 32 * 4, (width + 7) / 8, height);
    }

    public byte[] pbm4Raw2BmpRaw(byte[] raw, int width, int height) {
        return copyRows(raw, (width + 7) / 8, (width + 31) / 32 * 4, height);
    }

    // PBM P4 raw: rows top-down, padded to a byte; BMP raw: rows bottom-up, padded to 4 bytes
    private static byte[] copyRows(byte[] src, int srcLine, int dstLine, int height) {
        byte[] dst = new byte[dstLine * height];
        for (int y = 0; y < height; y++) {
            // Rows are written in reverse order, which makes the same routine work in both
            // directions. Copying the shorter length drops the BMP padding, or leaves it as zeros
            // when going the other way.
            System.arraycopy(src, y * srcLine, dst, (height - 1 - y) * dstLine, Math.min(srcLine, dstLine));
        }
        return dst;
    }
}
