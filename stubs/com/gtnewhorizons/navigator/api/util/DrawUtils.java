package com.gtnewhorizons.navigator.api.util;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the Navigator API's DrawUtils: paints into the open map's picture, in blocks.
 */
public class DrawUtils {

    private static BufferedImage canvas;
    private static int originX;
    private static int originZ;
    private static int scale;

    /**
     * Stand-in: block originX, originZ lies at pixel 0, 0, and a block is scale pixels wide.
     */
    public static void setCanvas(BufferedImage image, int blockX, int blockZ, int pixelsPerBlock) {
        canvas = image;
        originX = blockX;
        originZ = blockZ;
        scale = pixelsPerBlock;
    }

    /**
     * Paints the color at the alpha, 0 to 255, over what is there.
     */
    public static void drawRect(double x, double y, double width, double height, int color, int alpha) {
        int minX = Math.max(0, (int) Math.floor((x - originX) * scale));
        int minY = Math.max(0, (int) Math.floor((y - originZ) * scale));
        int maxX = Math.min(canvas.getWidth(), (int) Math.floor((x + width - originX) * scale));
        int maxY = Math.min(canvas.getHeight(), (int) Math.floor((y + height - originZ) * scale));
        for (int pixelY = minY; pixelY < maxY; pixelY++) {
            for (int pixelX = minX; pixelX < maxX; pixelX++) {
                canvas.setRGB(pixelX, pixelY, blend(canvas.getRGB(pixelX, pixelY), color, alpha));
            }
        }
    }

    private static int blend(int under, int color, int alpha) {
        int underAlpha = under >>> 24;
        int outAlpha = alpha + underAlpha * (255 - alpha) / 255;
        if (outAlpha == 0) {
            return 0;
        }
        int result = outAlpha << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = (color >> shift & 0xFF) * alpha
                    + (under >> shift & 0xFF) * underAlpha * (255 - alpha) / 255;
            result |= channel / outAlpha << shift;
        }
        return result;
    }
}
