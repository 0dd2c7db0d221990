/*
 * Plays the mod through the example host, mostly in the world that Game.surveyed builds, and
 * checks it by the map's pixels, the chat and the screen text. The tests cover the ores command,
 * recorder activation, the map layer and its tooltip, the selection screen, a restart and leaving
 * a server. Each test keeps its game in the field so that the shared teardown stops that host.
 */
package zalrodex.prospecting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalrodex.prospecting.Game.GOLD;
import static zalrodex.prospecting.Game.IRON;
import static zalrodex.prospecting.Game.UNSURVEYED;
import static zalrodex.prospecting.Game.ore;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProspectingCraftTest {

    @TempDir
    File dir;
    private Game game;

    @AfterEach
    void stop() throws IOException {
        game.host.stop();
    }

    @Test
    void oresCommandFormsResetTheMapAndRefusalsStoreNothing() throws IOException {
        game = Game.surveyed(dir);
        game.drawMap(20);
        // Three iron blocks give alpha 96; below, one block gives 72 and two give 84, so each
        // further block adds 12 in these cases.
        assertEquals(ore(IRON, 96), game.pixel(5, 5));
        assertTrue(game.run("/pcsurvey ores none").contains("Ore Survey display: no ores"));
        game.drawMap(20);
        // With no ores shown, the column draws as 0, fully transparent like a surveyed empty
        // column, not with the unsurveyed tint.
        assertEquals(0, game.pixel(5, 5));
        // Names match in any case and repeats are dropped; the reply lists gold before iron
        // although iron came first.
        assertTrue(game.run("/pcsurvey ORES only iron Gold iron").contains("Ore Survey display only: gold, iron"));
        // One unknown name refuses the whole command, and the check further down shows that the
        // earlier selection is kept.
        assertTrue(game.run("/pcsurvey ores only iron mithril")
                .contains("Ore is not a selectable registered block ore: mithril"));
        String usage = "Usage: /pcsurvey ores <all|none|only <ore>...>";
        assertTrue(game.run("/pcsurvey ores only").contains(usage));
        assertTrue(game.run("/pcsurvey ores all extra").contains(usage));
        assertTrue(game.run("/pcsurvey surveys").contains(usage));
        assertTrue(game.run("/pcsurvey ores").contains("Ore Survey display only: gold, iron"));
        assertTrue(game.run("/pcsurvey ores all").contains("Ore Survey display: all discovered ores"));
    }

    @Test
    void recorderActivationSurveysTheGroundUnderIt() throws IOException {
        game = new Game(dir);
        game.run("fill 5 5 5 5 7 5 oreIron", "setblock 6 62 5 oreIron", "setblock 7 63 5 oreIron",
                "setblock 0 10 60 oreIron", "setblock 0 63 0 prospectingcraft:seismic_recorder_desh");
        game.drawMap(20);
        assertEquals(UNSURVEYED, game.pixel(5, 5));
        assertTrue(game.run("use 0 63 0").contains("Screen: SeismicRecorderScreen"));
        assertTrue(game.run("screen").contains("Desh Seismic Recorder\n[Activate]"));
        // More than 8 blocks away, the recorder can no longer be used.
        game.run("tp 0.5 64 9.5", "click Activate", "tick");
        game.drawMap(5);
        // The player stood 81.25 squared blocks from the recorder's centre (0.5, 63.5, 0.5), over
        // the limit of 64, so the activation did nothing.
        assertEquals(UNSURVEYED, game.pixel(5, 5));
        game.run("tp 0.5 64 0.5", "use 0 63 0", "click Activate", "tick");
        game.drawMap(5);
        assertEquals(ore(IRON, 96), game.pixel(5, 5));
        assertEquals(ore(IRON, 72), game.pixel(6, 5));
        // The recorder's own level and what lies above it are not surveyed.
        assertEquals(0, game.pixel(7, 5));
        // The recorder in chunk 0, 0 surveys chunks -1 to 1, which is blocks -16 to 31 on both
        // axes: both corners are surveyed and empty, one block past them is not.
        assertEquals(0, game.pixel(-16, -16));
        assertEquals(0, game.pixel(31, 31));
        assertEquals(UNSURVEYED, game.pixel(32, 31));
        assertEquals(UNSURVEYED, game.pixel(0, 60));
    }

    @Test
    void mapLayerDrawsOreColumnsHoverListsTheirOresAndTheButtonSwitchesIt() throws IOException {
        game = Game.surveyed(dir);
        game.drawMap(20);
        assertEquals(ore(IRON, 96), game.pixel(5, 5));
        assertEquals(ore(GOLD, 84), game.pixel(8, 8));
        assertEquals(0, game.pixel(10, 10));
        assertEquals(UNSURVEYED, game.pixel(100, -100));
        // The tooltip lists both ores of the column, gold with two blocks before iron with one.
        assertTrue(game.run("hover 8 8").contains("Tooltip: Gold, Iron"));
        assertTrue(game.run("hover 10 10").contains("No tooltip"));
        assertTrue(game.run("screen").contains("Layer Ore Survey: on, icon prospectingcraft:textures/items/seismic_survey.png (16x16)"));
        game.run("click Ore Survey");
        assertTrue(game.run("screen").contains("Layer Ore Survey: off"));
        assertTrue(game.run("hover 8 8").contains("No tooltip"));
    }

    @Test
    void selectionScreenWaitsForTheStateThenAppliesOrCancels() throws IOException {
        game = Game.surveyed(dir);
        game.drawMap(20);
        // Holding shift while clicking the layer button opens the selection screen instead of
        // switching the layer.
        game.run("shift on");
        assertTrue(game.run("click Ore Survey").contains("Screen: OreSurveySelectionScreen"));
        String loading = game.run("screen");
        assertTrue(loading.contains("Loading ore selection...") && loading.contains("[Apply] (disabled)")
                && loading.contains("[All] (disabled)") && loading.contains("[Cancel]\n"), loading);
        // Two ticks let the selection state arrive, after which the screen shows it.
        game.run("tick 2");
        assertTrue(game.run("screen").contains("Showing all ores"));
        game.run("row " + row(game, "Iron"));
        assertTrue(game.run("screen").contains("[ ] Iron"));
        assertTrue(game.run("click Cancel").contains("Screen: GuiMap"));
        // Cancel drops the unticked Iron, so the stored selection is still all ores.
        assertTrue(game.run("tick", "/pcsurvey ores").contains("all discovered ores"));

        game.run("click Ore Survey", "tick 2", "click None");
        assertTrue(game.run("screen").contains("0 of "));
        game.run("row " + row(game, "Iron"));
        assertTrue(game.run("screen").contains("1 of "));
        assertTrue(game.run("click Apply").contains("Screen: GuiMap"));
        game.drawMap(20);
        assertTrue(game.run("/pcsurvey ores").contains("Ore Survey display only: iron"));
        // With only iron shown, column 8, 8 loses its two gold blocks and draws its single iron
        // block at alpha 72.
        assertEquals(ore(IRON, 72), game.pixel(8, 8));

        game.run("click Ore Survey", "tick 2", "click All", "esc", "shift off", "tick");
        assertTrue(game.run("/pcsurvey ores").contains("Ore Survey display only: iron"));
    }

    @Test
    void surveysAndSelectionSurviveARestart() throws IOException {
        game = Game.surveyed(dir);
        game.run("/pcsurvey ores only gold");
        // The restart keeps both the survey and the gold-only selection, so 5, 5, which holds only
        // iron, draws transparent.
        assertTrue(game.run("restart").contains("Server restarted"));
        assertTrue(game.run("/pcsurvey ores").contains("Ore Survey display only: gold"));
        game.drawMap(20);
        assertEquals(ore(GOLD, 84), game.pixel(8, 8));
        assertEquals(0, game.pixel(5, 5));
    }

    @Test
    void leavingAServerClearsTheClientCache() throws IOException {
        game = Game.surveyed(dir);
        game.drawMap(20);
        game.host.stop();
        game = new Game(new File(dir, "other"));
        // The client handler is one static instance shared by both games; with no ticks to fetch
        // anything, the first server's columns show as unsurveyed only because leaving reset it.
        game.drawMap(0);
        assertEquals(UNSURVEYED, game.pixel(5, 5));
    }

    private static int row(Game game, String oreName) {
        // Finds the ore's screen line, ticked or not, and returns its row number for the row
        // command; fails the test if the line is missing.
        Matcher matcher = Pattern.compile("row (\\d+): \\[.\\] " + oreName + "\n").matcher(game.run("screen"));
        assertTrue(matcher.find());
        return Integer.parseInt(matcher.group(1));
    }
}
