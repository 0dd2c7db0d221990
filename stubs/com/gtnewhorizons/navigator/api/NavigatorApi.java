package com.gtnewhorizons.navigator.api;

import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.layers.LayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Navigator API's NavigatorApi: the registered map layers.
 */
public class NavigatorApi {

    /**
     * Stand-in: every registered layer manager, in order.
     */
    public static final List<LayerManager> layerManagers = new ArrayList<LayerManager>();

    public static void registerLayerManager(LayerManager manager) {
        layerManagers.add(manager);
    }

    /**
     * The switched-on layers that draw on that map.
     */
    public static List<LayerManager> getEnabledLayers(SupportedMods map) {
        List<LayerManager> enabled = new ArrayList<LayerManager>();
        for (LayerManager manager : layerManagers) {
            if (manager.isLayerActive() && manager.getLayerRenderer(map) != null) {
                enabled.add(manager);
            }
        }
        return enabled;
    }
}
