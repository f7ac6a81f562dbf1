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
        // 2.6 rounds to 3, a 7-pixel window; 0 gives an unchanged copy.
        int radius = Math.round(blurRadius);
        int[] pixels = new int[width * height];
        // Row-pass output; the column pass writes back into pixels.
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
     * over the pixels within radius of it. The window's sums move along the line: one pixel leaves
     * and one enters at each step.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        // Clamped repeats keep every window full, so all means divide by this.
        int window = 2 * radius + 1;
        int[] sums = new int[4];
        for (int k = -radius; k <= radius; k++) {
            addPixel(sums, in[start + step * clamp(k, count)], 1);
        }
        for (int i = 0; i < count; i++) {
            // Written before the slide, while the sums cover i ± radius; each mean is at most 255,
            // one byte.
            out[start + step * i] = (sums[0] / window) << 24 | (sums[1] / window) << 16
                    | (sums[2] / window) << 8 | sums[3] / window;
            addPixel(sums, in[start + step * clamp(i - radius, count)], -1);
            addPixel(sums, in[start + step * clamp(i + radius + 1, count)], 1);
        }
    }

    /**
     * Adds the pixel's alpha, red, green and blue, times sign, to the sums.
     */
    private static void addPixel(int[] sums, int pixel, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            // Channel 0 is alpha at bits 24–31, channel 3 blue at bits 0–7.
            sums[channel] += sign * ((pixel >>> (24 - 8 * channel)) & 0xff);
        }
    }

    private static int clamp(int index, int count) {
        return Math.min(count - 1, Math.max(0, index));
    }
}
