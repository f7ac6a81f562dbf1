package com.telratia.keyboard.emoji.ios.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurBitmapUtil {

    /**
     * Returns a new bitmap of the image blurred by the radius, in pixels. The blur is a box blur
     * computed over the pixels, a row pass then a column pass, with the edge pixels repeated past
     * the border.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int radius = Math.round(blurRadius);
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rows, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rows, pixels, x, width, height, radius);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Sets each of the count pixels that start at start, step apart, to the mean of each channel
     * over the pixels within radius of it.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        int window = 2 * radius + 1;
        for (int i = 0; i < count; i++) {
            int alpha = 0, red = 0, green = 0, blue = 0;
            for (int k = i - radius; k <= i + radius; k++) {
                int pixel = in[start + step * Math.min(count - 1, Math.max(0, k))];
                alpha += pixel >>> 24;
                red += (pixel >> 16) & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += pixel & 0xff;
            }
            out[start + step * i] = (alpha / window) << 24 | (red / window) << 16
                    | (green / window) << 8 | blue / window;
        }
    }
}
