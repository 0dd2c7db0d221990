/*
 * Writes a config with a changed iron colour and with out-of-range or malformed style and accuracy
 * values before the mod starts, then checks what the map shows and what the saved file holds.
 */
package zalrodex.prospecting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SurveyConfigTest {

    @TempDir
    File dir;

    @Test
    void configValuesReachTheMapAndDefaultsAreWrittenBack() throws IOException {
        File config = new File(dir, "config/prospectingcraft.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), Arrays.asList("surveymapcolors {", "    Iron=#00FF00", "}",
                "surveymapstyle {", "    oreOpacityPercent=500", "    unsurveyedColor=bogus", "}",
                "surveyAccuracy {", "    deshTooltipLimit=0", "}"));
        Game game = Game.surveyed(dir);
        game.drawMap(20);
        // 500 % is clamped to 200 %, which doubles the three iron blocks' alpha of 96.
        assertEquals(Game.ore(0x00FF00, 192), game.pixel(5, 5));
        // The malformed unsurveyed colour falls back to its default.
        assertEquals(Game.UNSURVEYED, game.pixel(100, 100));
        // A tooltip limit of 0 is clamped to 1.
        assertTrue(game.run("hover 8 8").contains("Tooltip: Gold\n"));
        String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Saving keeps the given iron colour and adds the keys the file lacked; the opacity of 110
        // is the alpha of Game.UNSURVEYED.
        assertTrue(written.contains("Iron=#00FF00") && written.contains("baseCellSize=24")
                && written.contains("unsurveyedOpacity=110"), written);
        game.host.stop();
    }
}
