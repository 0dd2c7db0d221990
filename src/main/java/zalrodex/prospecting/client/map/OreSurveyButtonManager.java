/*
 * Supplies the map button for the ore survey layer: the same icon for every map and theme, and
 * tooltip text looked up through StatCollector. toggle branches on GuiScreen.func_146272_n(). When
 * it is true, toggle opens OreSurveySelectionScreen; otherwise it falls back to the base
 * ButtonManager toggle. OreSurveyLayerManager hands INSTANCE to its superclass.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.buttons.ButtonManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

public class OreSurveyButtonManager extends ButtonManager {

    public static final OreSurveyButtonManager INSTANCE = new OreSurveyButtonManager();

    private static final ResourceLocation ICON = new ResourceLocation(
        "prospectingcraft",
        "textures/items/seismic_survey.png");

    private OreSurveyButtonManager() {}

    @Override
    public ResourceLocation getIcon(SupportedMods map, String theme) {
        return ICON;
    }

    @Override
    public String getButtonText() {
        return StatCollector.func_74838_a("prospectingcraft.map.ore_survey.tooltip");
    }

    @Override
    public void toggle() {
        if (GuiScreen.func_146272_n()) {
            Minecraft minecraft = Minecraft.func_71410_x();
            // The selection screen keeps minecraft.field_71462_r as its parent and goes back to it
            // on apply, cancel or escape.
            minecraft.func_147108_a(new OreSurveySelectionScreen(minecraft.field_71462_r));
            // Returning here skips super.toggle, so the layer's toggle state is left unchanged.
            return;
        }

        super.toggle();
    }
}
