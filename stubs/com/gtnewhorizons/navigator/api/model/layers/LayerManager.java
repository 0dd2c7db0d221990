package com.gtnewhorizons.navigator.api.model.layers;

import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.buttons.ButtonManager;
import com.gtnewhorizons.navigator.api.model.locations.ILocationProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Navigator API's LayerManager: a map layer with one location for each visible
 * chunk. A location is made and updated as its chunk comes into view; forceRefresh updates them
 * all and clearFullCache drops them all. A map's renderer is made once, when the map first opens.
 */
public abstract class LayerManager {

    /**
     * Stand-in: the layer's button.
     */
    public final ButtonManager buttonManager;
    private final Map<SupportedMods, LayerRenderer> renderers =
            new EnumMap<SupportedMods, LayerRenderer>(SupportedMods.class);
    private final Map<List<Integer>, ILocationProvider> locations =
            new LinkedHashMap<List<Integer>, ILocationProvider>();

    public LayerManager(ButtonManager buttonManager) {
        this.buttonManager = buttonManager;
    }

    protected abstract LayerRenderer addLayerRenderer(LayerManager manager, SupportedMods map);

    protected abstract ILocationProvider generateLocation(int chunkX, int chunkZ, int dimensionId);

    public abstract void updateElement(ILocationProvider location);

    public boolean isLayerActive() {
        return buttonManager.isActive();
    }

    public void onGuiOpened(SupportedMods map) {
        if (!renderers.containsKey(map)) {
            renderers.put(map, addLayerRenderer(this, map));
        }
    }

    /**
     * Null until the map has opened, or when the layer does not draw on it.
     */
    public LayerRenderer getLayerRenderer(SupportedMods map) {
        return renderers.get(map);
    }

    public void forceRefresh() {
        for (ILocationProvider location : locations.values()) {
            updateElement(location);
        }
    }

    public void clearFullCache() {
        locations.clear();
    }

    /**
     * Stand-in: the map shows these chunks, bounds included; locations out of view are dropped.
     */
    public void updateVisible(int dimensionId, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        Map<List<Integer>, ILocationProvider> visible = new LinkedHashMap<List<Integer>, ILocationProvider>();
        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                List<Integer> key = Arrays.asList(dimensionId, chunkX, chunkZ);
                ILocationProvider location = locations.get(key);
                if (location == null) {
                    location = generateLocation(chunkX, chunkZ, dimensionId);
                    updateElement(location);
                }
                visible.put(key, location);
            }
        }
        locations.clear();
        locations.putAll(visible);
    }

    /**
     * Stand-in: the locations in view.
     */
    public Collection<ILocationProvider> getVisibleLocations() {
        return locations.values();
    }
}
