package zalrodex.prospecting;

import host.ExampleHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import javax.imageio.ImageIO;

/**
 * The mod started through the example host in a world folder, played by typed commands, with the
 * map's picture at hand. The player stands in chunk 0, 0, so the picture starts at block -128,
 * -128, 2 pixels a block.
 */
final class Game {

    static final int UNSURVEYED = 110 << 24 | 0x777777;
    static final int IRON = 0x999999;
    static final int GOLD = 0xC59334;

    final ExampleHost host;
    private final File dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private BufferedImage map;

    Game(File dir) throws IOException {
        this.dir = dir;
        host = new ExampleHost(dir, new PrintStream(output, true, "UTF-8"));
    }

    /**
     * Iron x3 under 5 5, gold x2 over iron x1 under 8 8, surveyed by a desh recorder at 0 63 0.
     */
    static Game surveyed(File dir) throws IOException {
        Game game = new Game(dir);
        game.run("fill 5 5 5 5 7 5 oreIron", "fill 8 5 8 8 6 8 oreGold", "setblock 8 7 8 oreIron",
                "setblock 0 63 0 prospectingcraft:seismic_recorder_desh", "use 0 63 0", "click Activate", "tick", "esc");
        return game;
    }

    /**
     * Runs the command lines and returns what they printed.
     */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            host.execute(line);
        }
        try {
            return output.toString("UTF-8");
        } catch (UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Opens the map with the ore survey layer on, lets the snapshots arrive, and reads the picture.
     */
    void drawMap(int ticks) throws IOException {
        if (run("map", "screen").contains("Layer Ore Survey: off")) {
            run("click Ore Survey");
        }
        File file = new File(dir, "map.png");
        run("tick " + ticks, "map " + file);
        map = ImageIO.read(file);
    }

    int pixel(int x, int z) {
        return map.getRGB((x + 128) * 2, (z + 128) * 2);
    }

    static int ore(int color, int alpha) {
        return alpha << 24 | color;
    }
}
