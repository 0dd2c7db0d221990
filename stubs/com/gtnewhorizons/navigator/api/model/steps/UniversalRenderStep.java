package com.gtnewhorizons.navigator.api.model.steps;

import com.gtnewhorizons.navigator.api.model.locations.ILocationProvider;

/**
 * Stand-in for the Navigator API's UniversalRenderStep: draws one location. It stands at the
 * block of its location, and it is as wide and high as its size, in blocks.
 */
public abstract class UniversalRenderStep<T extends ILocationProvider> {

    protected final T location;
    private double size;

    public UniversalRenderStep(T location) {
        this.location = location;
    }

    public abstract void draw(double x, double y, float angle, double mapZoom);

    public void setSize(double size) {
        this.size = size;
    }

    public double getAdjustedWidth() {
        return size;
    }

    public double getAdjustedHeight() {
        return size;
    }

    public double getX() {
        return Math.floor(location.getBlockX());
    }

    public double getY() {
        return Math.floor(location.getBlockZ());
    }

    /**
     * The stand-in has the world map only.
     */
    public boolean isMinimap() {
        return false;
    }
}
