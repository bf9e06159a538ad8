/*
 * Converts Android bitmaps to and from data packed by the native JBigEnc and JBigDec routines, and
 * also to mono dot or BMP bytes. Encoding passes the bitmap through BitmapConvertor to mono BMP
 * raw, then to the pbm4 raw form, then to JBigEnc. Decoding runs the same chain in reverse and
 * ends with BitmapFactory. A null from any stage makes the public method return null.
 */
package com.pax.imglib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgLib {
    /**
     * Lazily created on the first getInstance call; the context from that first call is kept, and
     * contexts passed later are ignored.
     */
    private static ImgLib instance = null;
    private Context context;

    private ImgLib(Context context) {
        this.context = context;
    }

    static {
        // Runs when the class loads, so the native methods are bound before any call reaches them.
        System.loadLibrary("imglib");
    }

    public abstract static class RgbToMonoAlgorithm {
        public abstract int evaluate(int r, int g, int b);
    }

    public static ImgLib getInstance(Context context) {
        if (instance == null) {
            instance = new ImgLib(context);
        }
        return instance;
    }

    public void setRgbToMonoAlgorithm(RgbToMonoAlgorithm algo) {
        BitmapConvertor.getIntance(context).setRgbToMonoAlgorithm(algo);
    }

    public byte[] bitmapToJbig(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Read first because the later conversion stages need these dimensions.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        byte[] monoBmpRaw = BitmapConvertor.getIntance(context).saveAsMonoBmpRaw(bitmap);
        if (monoBmpRaw == null) {
            return null;
        }

        byte[] monoPbm4Raw = BitmapConvertor.getIntance(context).bmpRaw2Pbm4Raw(monoBmpRaw, width, height);
        if (monoPbm4Raw == null) {
            return null;
        }

        return JBigEnc(width, height, monoPbm4Raw);
    }

    public Bitmap jbigToBitmap(byte[] jbig) {
        if (jbig == null) {
            return null;
        }

        // Four-byte output buffers that JBigDec fills with the decoded dimensions.
        byte[] returnWidth = new byte[4];
        byte[] returnHeight = new byte[4];

        byte[] pbm4Data = JBigDec(jbig, returnWidth, returnHeight);
        if (pbm4Data == null) {
            return null;
        }

        // The decoder returns width and height as big-endian 4-byte values
        int width = ((returnWidth[0] << 24) & 0xff000000) | ((returnWidth[1] << 16) & 0x00ff0000) | ((returnWidth[2] << 8) & 0x0000ff00) | (returnWidth[3] & 0x000000ff);
        // For example, bytes 00 00 01 80 give a height of 384.
        int height = ((returnHeight[0] << 24) & 0xff000000) | ((returnHeight[1] << 16) & 0x00ff0000) | ((returnHeight[2] << 8) & 0x0000ff00) | (returnHeight[3] & 0x000000ff);

        byte[] bmpRaw = BitmapConvertor.getIntance(context).pbm4Raw2BmpRaw(pbm4Data, width, height);
        if (bmpRaw == null) {
            return null;
        }

        byte[] bmpData = BMPFile.saveAsBuffer(bmpRaw, width, height);
        if (bmpData == null) {
            return null;
        }

        // Returns null if the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
    }

    public byte[] bitmapToMonoDots(Bitmap bitmap) {
        return BitmapConvertor.getIntance(context).convertArgbToMono(bitmap);
    }

    public byte[] bitmapToMonoBmp(Bitmap bitmap) {
        return BitmapConvertor.getIntance(context).saveAsMonoBmp(bitmap);
    }

    private static native byte[] JBigEnc(int iWidth, int iHeight, byte[] buffer);
    private static native byte[] JBigDec(byte[] data, byte[] bWidthRet, byte[] bHeightRet);

}
