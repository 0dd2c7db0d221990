package zalrodex.prospecting;

import zalrodex.prospecting.survey.OreDictionaryResolver;
import zalrodex.prospecting.survey.PlayerSurveyData;
import zalrodex.prospecting.survey.SurveyArea;
import zalrodex.prospecting.survey.SurveyTier;
import zalrodex.prospecting.survey.network.SurveyChunkServerHandler;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * The Container of an open seismic recorder. Activating it surveys the ground under the recorder
 * into the player's survey data.
 */
public class SeismicRecorderContainer extends Container {

    /**
     * The survey covers 3 x 3 chunks centred on the recorder's chunk.
     */
    private static final int SURVEY_CHUNK_RADIUS = 1;
    /**
     * A player farther than 8 blocks from the recorder can no longer use it.
     */
    private static final double MAX_DISTANCE_SQ = 64.0D;

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private final SurveyTier tier;

    public SeismicRecorderContainer(World world, int x, int y, int z, SurveyTier tier) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.tier = tier;
    }

    public SurveyTier getTier() {
        return tier;
    }

    /**
     * The recorder must still stand there.
     */
    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return world.func_147439_a(x, y, z) instanceof SeismicRecorderBlock
                && player.func_70092_e(x + 0.5D, y + 0.5D, z + 0.5D) <= MAX_DISTANCE_SQ;
    }

    /**
     * Surveys every block column of the area from y 0 up to, not including, the recorder's y,
     * stores the area in the player's survey data and tells the player's client which chunks
     * changed. Nothing happens once the player may no longer use the recorder.
     */
    public void tryActivateFor(EntityPlayer player) {
        if (!func_75145_c(player)) {
            return;
        }
        int minX = ((x >> 4) - SURVEY_CHUNK_RADIUS) << 4;
        int minZ = ((z >> 4) - SURVEY_CHUNK_RADIUS) << 4;
        int width = (2 * SURVEY_CHUNK_RADIUS + 1) << 4;
        SurveyArea area = new SurveyArea(tier, world.field_73011_w.field_76574_g, minX, minZ, width, width);
        for (int columnZ = minZ; columnZ < minZ + width; columnZ++) {
            for (int columnX = minX; columnX < minX + width; columnX++) {
                area.markSurveyed(columnX, columnZ);
                for (int blockY = 0; blockY < y; blockY++) {
                    recordOres(area, columnX, blockY, columnZ);
                }
            }
        }
        PlayerSurveyData.get(world, player.func_110124_au()).addSurveyArea(area);
        SurveyChunkServerHandler.INSTANCE.notifySurveyChanged(player.func_110124_au(), area);
    }

    /**
     * Each ore name of the block adds 1 to its column. Only blocks with an item form have Ore
     * Dictionary names.
     */
    private void recordOres(SurveyArea area, int blockX, int blockY, int blockZ) {
        Block block = world.func_147439_a(blockX, blockY, blockZ);
        if (Item.func_150898_a(block) == null) {
            return;
        }
        ItemStack stack = new ItemStack(block, 1, world.func_72805_g(blockX, blockY, blockZ));
        for (String oreName : OreDictionaryResolver.getCanonicalOreNames(stack)) {
            area.recordOre(blockX, blockZ, oreName, 1);
        }
    }
}
