package com.gtnewhorizons.navigator.api.model.layers;

/**
 * Stand-in for the Navigator API's LayerRenderer: draws a layer's locations on one map.
 */
public abstract class LayerRenderer {

    protected final LayerManager manager;

    public LayerRenderer(LayerManager manager) {
        this.manager = manager;
    }

    /**
     * Stand-in: draws the manager's visible locations.
     */
    public abstract void render();
}
