package zalrodex.prospecting.client;

import com.gtnewhorizons.navigator.api.NavigatorApi;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import zalrodex.prospecting.BaseConfiguration;
import zalrodex.prospecting.ProspectingCraft;
import zalrodex.prospecting.client.map.OreSurveyLayerManager;
import zalrodex.prospecting.client.map.SurveyChunkClientHandler;
import zalrodex.prospecting.survey.SurveyMapStyleConfig;

/**
 * The client's part of the mod's start: the map style, the client's messages, the ore survey map
 * layer and the client's tick work.
 */
public final class ProspectingCraftClient {

    public static final ProspectingCraftClient INSTANCE = new ProspectingCraftClient();

    private ProspectingCraftClient() {}

    /**
     * Runs after the channel is made and before the config is saved.
     */
    public void init(BaseConfiguration config) {
        SurveyMapStyleConfig.configure(config);
        ProspectingCraft.channel.register(SurveyChunkClientHandler.INSTANCE);
        NavigatorApi.registerLayerManager(OreSurveyLayerManager.INSTANCE);
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            SurveyChunkClientHandler.INSTANCE.processQueues();
        }
    }

    @SubscribeEvent
    public void onDisconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        SurveyChunkClientHandler.INSTANCE.reset();
    }
}
