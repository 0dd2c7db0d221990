package com.gtnewhorizons.navigator.api.model.layers;

import com.gtnewhorizons.navigator.api.model.locations.ILocationProvider;
import com.gtnewhorizons.navigator.api.model.steps.UniversalRenderStep;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the Navigator API's UniversalLayerRenderer: turns each visible location into a
 * render step and draws the steps, each at its own point.
 */
public class UniversalLayerRenderer extends LayerRenderer {

    private final List<UniversalRenderStep<?>> renderSteps = new ArrayList<UniversalRenderStep<?>>();
    private Function<ILocationProvider, ? extends UniversalRenderStep<?>> stepFactory;

    public UniversalLayerRenderer(LayerManager manager) {
        super(manager);
    }

    protected UniversalLayerRenderer withRenderStep(
            Function<ILocationProvider, ? extends UniversalRenderStep<?>> stepFactory) {
        this.stepFactory = stepFactory;
        return this;
    }

    /**
     * The steps of the last drawing.
     */
    public List<UniversalRenderStep<?>> getRenderSteps() {
        return renderSteps;
    }

    @Override
    public void render() {
        renderSteps.clear();
        for (ILocationProvider location : manager.getVisibleLocations()) {
            renderSteps.add(stepFactory.apply(location));
        }
        for (UniversalRenderStep<?> step : renderSteps) {
            step.draw(step.getX(), step.getY(), 0F, 1D);
        }
    }
}
