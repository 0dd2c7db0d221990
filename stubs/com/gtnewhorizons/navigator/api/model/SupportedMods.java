package com.gtnewhorizons.navigator.api.model;

/**
 * Stand-in for the Navigator API's SupportedMods: the maps that layers draw on. Here there is
 * only Xaero's world map.
 */
public enum SupportedMods {
    XaeroWorldMap
}
