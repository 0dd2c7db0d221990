package com.gtnewhorizons.navigator.api.model.layers;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;

/**
 * Stand-in for the Navigator API's InteractableLayer: a layer that the mouse and keys reach. On the
 * map stand-in, mouse positions are block coordinates.
 */
public interface InteractableLayer {

    void onMouseMove(int mouseX, int mouseY);

    boolean onMapClick(boolean fullscreenMap, int mouseX, int mouseY, int mouseBlockX, int mouseBlockZ);

    List<String> getTooltip();

    void drawCustomTooltip(FontRenderer fontRenderer, int mouseX, int mouseY, int screenWidth, int screenHeight);

    boolean onKeyPressed(int keyCode);
}
