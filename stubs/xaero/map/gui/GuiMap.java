package xaero.map.gui;

import com.gtnewhorizons.navigator.api.NavigatorApi;
import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.layers.InteractableLayer;
import com.gtnewhorizons.navigator.api.model.layers.LayerManager;
import com.gtnewhorizons.navigator.api.util.DrawUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

/**
 * Stand-in for Xaero's world map: a screen that shows the 16 x 16 chunks around the player, with a
 * button for each registered Navigator layer. Each drawing paints the switched-on layers into a
 * picture, 2 pixels a block, on a clear background.
 */
public class GuiMap extends GuiScreen {

    public static final int CHUNK_RADIUS = 8;
    public static final int PIXELS_PER_BLOCK = 2;

    private final BufferedImage image = new BufferedImage(
            CHUNK_RADIUS * 32 * PIXELS_PER_BLOCK, CHUNK_RADIUS * 32 * PIXELS_PER_BLOCK, BufferedImage.TYPE_INT_ARGB);
    private final List<String> icons = new ArrayList<String>();

    @Override
    public void func_73866_w_() {
        icons.clear();
        for (int i = 0; i < NavigatorApi.layerManagers.size(); i++) {
            LayerManager manager = NavigatorApi.layerManagers.get(i);
            manager.onGuiOpened(SupportedMods.XaeroWorldMap);
            field_146292_n.add(new GuiButton(i, 4, 4 + 24 * i, 20, 20, manager.buttonManager.getButtonText()));
            icons.add(describeIcon(manager.buttonManager.getIcon(SupportedMods.XaeroWorldMap, "default")));
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        EntityPlayer player = field_146297_k.field_71439_g;
        // This stub always centres the view on the player's chunk and keeps one fixed scale,
        // whereas the real world map screen can be dragged and zoomed.
        int minChunkX = ((int) Math.floor(player.field_70165_t) >> 4) - CHUNK_RADIUS;
        int minChunkZ = ((int) Math.floor(player.field_70161_v) >> 4) - CHUNK_RADIUS;
        int maxChunkX = minChunkX + 2 * CHUNK_RADIUS - 1;
        int maxChunkZ = minChunkZ + 2 * CHUNK_RADIUS - 1;
        image.setRGB(0, 0, image.getWidth(), image.getHeight(), new int[image.getWidth() * image.getHeight()], 0,
                image.getWidth());
        DrawUtils.setCanvas(image, minChunkX << 4, minChunkZ << 4, PIXELS_PER_BLOCK);
        field_146289_q.func_78261_a("World map, dimension " + player.field_71093_bK + ", blocks "
                + (minChunkX << 4) + " " + (minChunkZ << 4) + " to " + ((maxChunkX << 4) + 15) + " "
                + ((maxChunkZ << 4) + 15), 0, 0, 0xFFFFFF);
        for (int i = 0; i < NavigatorApi.layerManagers.size(); i++) {
            LayerManager manager = NavigatorApi.layerManagers.get(i);
            field_146289_q.func_78261_a("Layer " + manager.buttonManager.getButtonText() + ": "
                    + (manager.isLayerActive() ? "on" : "off") + ", icon " + icons.get(i), 0, 12, 0xFFFFFF);
        }
        for (LayerManager manager : NavigatorApi.getEnabledLayers(SupportedMods.XaeroWorldMap)) {
            manager.updateVisible(player.field_71093_bK, minChunkX, minChunkZ, maxChunkX, maxChunkZ);
            manager.getLayerRenderer(SupportedMods.XaeroWorldMap).render();
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        NavigatorApi.layerManagers.get(button.field_146127_k).buttonManager.toggle();
    }

    /**
     * Stand-in: the mouse over block column x, z; the tooltip lines of the switched-on layers.
     */
    public List<String> hover(int x, int z) {
        List<String> lines = new ArrayList<String>();
        for (LayerManager manager : NavigatorApi.getEnabledLayers(SupportedMods.XaeroWorldMap)) {
            Object renderer = manager.getLayerRenderer(SupportedMods.XaeroWorldMap);
            if (renderer instanceof InteractableLayer) {
                ((InteractableLayer) renderer).onMouseMove(x, z);
                lines.addAll(((InteractableLayer) renderer).getTooltip());
            }
        }
        return lines;
    }

    /**
     * Stand-in: writes the picture of the last drawing as a PNG.
     */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static String describeIcon(ResourceLocation icon) {
        try (InputStream stream = GuiMap.class.getResourceAsStream(icon.getClassPathName())) {
            BufferedImage picture = stream == null ? null : ImageIO.read(stream);
            return icon + (picture == null ? " (missing)" : " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
        } catch (IOException exception) {
            return icon + " (unreadable)";
        }
    }
}
