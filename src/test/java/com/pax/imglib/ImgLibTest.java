/*
 * Runs on Robolectric to check conversion of a 9x2 bitmap through mono dots, BMP, and a JBIG round
 * trip, and that invalid JBIG input yields null.
 */
package com.pax.imglib;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgLibTest {
    @Test
    public void convertsBitmaps() {
        ImgLib lib = ImgLib.getInstance(RuntimeEnvironment.getApplication());
        Bitmap b = Bitmap.createBitmap(9, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // Fills row 1 with zero ints (transparent black), so that row reads as dark.
        b.setPixels(new int[9], 0, 9, 0, 1, 9, 1);
        // Row 0 is white, giving 0,0. In row 1, the ninth pixel lands in the top bit of the second
        // byte, giving -1,-128.
        byte[] dots = {0, 0, -1, -128};
        assertArrayEquals(dots, lib.bitmapToMonoDots(b));
        // Offset 62 holds the first BMP row, which is the bottom, black one.
        assertEquals(-1, lib.bitmapToMonoBmp(b)[62]);
        assertArrayEquals(dots, lib.bitmapToMonoDots(lib.jbigToBitmap(lib.bitmapToJbig(b))));
        assertNull(lib.jbigToBitmap(new byte[] {1, 2, 3}));
    }
}
