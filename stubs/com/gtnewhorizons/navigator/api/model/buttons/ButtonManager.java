package com.gtnewhorizons.navigator.api.model.buttons;

import com.gtnewhorizons.navigator.api.model.SupportedMods;

import net.minecraft.util.ResourceLocation;

/**
 * Stand-in for the Navigator API's ButtonManager: a layer's button on the map, its label and icon;
 * toggle switches the layer on and off. A layer starts off.
 */
public abstract class ButtonManager {

    private boolean active;

    public abstract ResourceLocation getIcon(SupportedMods map, String theme);

    public abstract String getButtonText();

    public void toggle() {
        active = !active;
    }

    public boolean isActive() {
        return active;
    }
}
