package zalrodex.prospecting;

import zalrodex.prospecting.survey.SurveyTier;

import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * A seismic recorder of one survey tier. A right-click opens it.
 */
public class SeismicRecorderBlock extends Block {

    private final SurveyTier tier;

    public SeismicRecorderBlock(SurveyTier tier) {
        super(Material.field_151576_e);
        this.tier = tier;
        func_149663_c(getName(tier));
        // One texture serves every tier.
        func_149658_d(ProspectingCraft.MODID + ":seismic_recorder");
    }

    /**
     * The registry name, which also names the block in the lang file: "seismic_recorder_base"
     * gives "tile.seismic_recorder_base.name".
     */
    public static String getName(SurveyTier tier) {
        return "seismic_recorder_" + tier.name().toLowerCase(Locale.ROOT);
    }

    public SurveyTier getTier() {
        return tier;
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side,
            float hitX, float hitY, float hitZ) {
        // The server opens the recorder, and FML opens its screen on the client.
        if (!world.field_72995_K) {
            player.openGui(ProspectingCraft.instance, ProspectingCraft.SEISMIC_RECORDER_GUI, world, x, y, z);
        }
        return true;
    }
}
