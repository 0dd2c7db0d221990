package com.gtnewhorizons.navigator.api.model.locations;

/**
 * Stand-in for the Navigator API's ILocationProvider: a place on the map, in blocks.
 */
public interface ILocationProvider {

    int getDimensionId();

    double getBlockX();

    double getBlockZ();
}
