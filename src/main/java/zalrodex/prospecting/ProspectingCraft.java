package zalrodex.prospecting;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;

import zalrodex.prospecting.client.ProspectingCraftClient;
import zalrodex.prospecting.client.SeismicRecorderScreen;
import zalrodex.prospecting.survey.ProspectingSurveyCommand;
import zalrodex.prospecting.survey.SurveyTier;
import zalrodex.prospecting.survey.network.SurveyChunkServerHandler;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * The mod's start. Forge loads it, and it reads the config, opens the channel, registers the
 * recorders, the tick work and, when a server starts, the /pcsurvey command. It is also the GUI
 * handler of the seismic recorder.
 */
@Mod(modid = ProspectingCraft.MODID, name = "ProspectingCraft", version = "1.0")
public class ProspectingCraft implements IGuiHandler {

    public static final String MODID = "prospectingcraft";
    public static final int SEISMIC_RECORDER_GUI = 0;

    @Mod.Instance(MODID)
    public static ProspectingCraft instance;

    public static BaseDataChannel channel;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        BaseConfiguration config = new BaseConfiguration(event.getSuggestedConfigurationFile());
        SurveyTier.configure(config);
        channel = new BaseDataChannel(MODID);
        channel.register(SurveyChunkServerHandler.INSTANCE);
        channel.register(SurveyorActivationServerHandler.INSTANCE);
        // Classes under client exist on the client only, so only the client side calls into them.
        if (event.getSide().isClient()) {
            ProspectingCraftClient.INSTANCE.init(config);
        }
        // Saving writes back the default of every key that the file lacked.
        config.save();

        for (SurveyTier tier : SurveyTier.values()) {
            GameRegistry.registerBlock(new SeismicRecorderBlock(tier), SeismicRecorderBlock.getName(tier));
        }
        NetworkRegistry.INSTANCE.registerGuiHandler(this, this);
        FMLCommonHandler.instance().bus().register(this);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new ProspectingSurveyCommand());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            SurveyChunkServerHandler.INSTANCE.processRequests();
            SurveyorActivationServerHandler.INSTANCE.processRequests();
        }
    }

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        return openSeismicRecorder(id, world, x, y, z);
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        SeismicRecorderContainer container = openSeismicRecorder(id, world, x, y, z);
        return container == null ? null : new SeismicRecorderScreen(container);
    }

    /**
     * Null unless a seismic recorder stands at that spot.
     */
    private static SeismicRecorderContainer openSeismicRecorder(int id, World world, int x, int y, int z) {
        Block block = world.func_147439_a(x, y, z);
        if (id != SEISMIC_RECORDER_GUI || !(block instanceof SeismicRecorderBlock)) {
            return null;
        }
        return new SeismicRecorderContainer(world, x, y, z, ((SeismicRecorderBlock) block).getTier());
    }
}
