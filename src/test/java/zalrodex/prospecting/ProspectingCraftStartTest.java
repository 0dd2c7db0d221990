/*
 * Starts the mod in a fresh world folder and checks that the start writes the config's defaults,
 * and that the ores command of /pcsurvey reports, refuses and stores a selection.
 */
package zalrodex.prospecting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProspectingCraftStartTest {

    @TempDir
    File dir;

    @Test
    void startWritesTheConfigAndTheCommandStoresASelectionOfARegisteredOre() throws IOException {
        Game game = new Game(dir);
        String config = new String(Files.readAllBytes(new File(dir, "config/prospectingcraft.cfg").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(config.contains("baseCellSize=24") && config.contains("Copper=#BA633C")
                && config.contains("oreOpacityPercent=100"), config);
        // A new world shows all discovered ores until a selection is stored.
        assertEquals("[chat] Ore Survey display: all discovered ores\n", game.run("/pcsurvey ores"));
        assertTrue(game.run("/pcsurvey ores only copper").contains("Ore is not a selectable registered block ore: copper"));
        // Copper is refused above; once an oreCopper block has been placed, the name is taken in
        // any case and stored lower-cased, as the last line shows.
        game.run("setblock 0 1 0 oreCopper");
        assertTrue(game.run("/pcsurvey ores only COPPER").contains("Ore Survey display only: copper"));
        assertTrue(game.run("/pcsurvey ores").contains("Ore Survey display only: copper"));
        game.host.stop();
    }
}
