/*
 * Screen where the player picks which ores the survey map shows. On the first func_73866_w_ call
 * it asks SurveyChunkClientHandler for the selection state. Each func_73876_c call polls
 * getSelectionState; when a different state object arrives, it rebuilds the
 * OreSurveySelectionModel and enables the all, none and apply buttons. The OreList rows show the
 * model's ore names and toggle the entry at the given index. Apply sends model.toSelection()
 * through updateSelection. Apply, cancel and key code 1 all refresh the enabled XaeroWorldMap
 * layers and return to the parent.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.NavigatorApi;
import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.layers.LayerManager;

import zalrodex.prospecting.survey.SurveyOreSelectionState;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.StatCollector;

public final class OreSurveySelectionScreen extends GuiScreen {

    private static final int ALL_BUTTON = 0;
    private static final int NONE_BUTTON = 1;
    private static final int APPLY_BUTTON = 2;
    private static final int CANCEL_BUTTON = 3;

    private final GuiScreen parent;

    private OreSurveySelectionModel model;
    private OreList oreList;
    private GuiButton allButton;
    private GuiButton noneButton;
    private GuiButton applyButton;
    /**
     * Set on the first func_73866_w_ call so that later calls do not request the state again.
     */
    private boolean requestedState;
    /**
     * Compared by identity, so a new model is built, and unapplied edits are discarded, only when
     * the handler returns a different object.
     */
    private SurveyOreSelectionState acceptedState;

    public OreSurveySelectionScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        oreList = new OreList();

        int buttonWidth = 72;
        int gap = 4;
        // Centres the four buttons: with field_146294_l of 400, 200 - (288 + 12) / 2 = 50, placing
        // buttons at 50, 126, 202 and 278.
        int buttonLeft = field_146294_l / 2 - (buttonWidth * 4 + gap * 3) / 2;
        int buttonTop = field_146295_m - 28;
        allButton = new GuiButton(ALL_BUTTON, buttonLeft, buttonTop, buttonWidth, 20, translate("all"));
        noneButton = new GuiButton(NONE_BUTTON, buttonLeft + buttonWidth + gap, buttonTop, buttonWidth, 20, translate("none"));
        applyButton = new GuiButton(
            APPLY_BUTTON,
            buttonLeft + (buttonWidth + gap) * 2,
            buttonTop,
            buttonWidth,
            20,
            translate("apply"));

        field_146292_n.add(allButton);
        field_146292_n.add(noneButton);
        field_146292_n.add(applyButton);
        field_146292_n.add(
            new GuiButton(
                CANCEL_BUTTON,
                buttonLeft + (buttonWidth + gap) * 3,
                buttonTop,
                buttonWidth,
                20,
                translate("cancel")));

        // Buttons start disabled until a model exists; if func_73866_w_ runs again after a model
        // is built, they are enabled at once.
        updateButtonAvailability();
        if (!requestedState) {
            requestedState = true;
            SurveyChunkClientHandler.INSTANCE.requestSelectionState();
        }
    }

    @Override
    public void func_73876_c() {
        SurveyOreSelectionState state = SurveyChunkClientHandler.INSTANCE.getSelectionState();
        // A null state means nothing has arrived yet, so the screen keeps showing the loading
        // text.
        if (state != null && state != acceptedState) {
            acceptedState = state;
            model = new OreSurveySelectionModel(state);
            updateButtonAvailability();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        oreList.func_148128_a(mouseX, mouseY, partialTicks);
        func_73732_a(field_146289_q, translate("title"), field_146294_l / 2, 12, 0xFFFFFF);
        func_73732_a(field_146289_q, getStatusText(), field_146294_l / 2, 30, 0xC0C0C0);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ignoring disabled buttons also keeps the handlers below from using a null model.
        if (!button.field_146124_l) {
            return;
        }
        if (button.field_146127_k == ALL_BUTTON) {
            model.selectAll();
        } else if (button.field_146127_k == NONE_BUTTON) {
            model.selectNone();
        } else if (button.field_146127_k == APPLY_BUTTON) {
            SurveyChunkClientHandler.INSTANCE.updateSelection(model.toSelection());
            returnToParent();
        } else if (button.field_146127_k == CANCEL_BUTTON) {
            returnToParent();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // 1 is the Escape key code
        if (keyCode == 1) {
            returnToParent();
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private void updateButtonAvailability() {
        boolean loaded = model != null;
        if (allButton != null) {
            allButton.field_146124_l = loaded;
        }
        if (noneButton != null) {
            noneButton.field_146124_l = loaded;
        }
        if (applyButton != null) {
            applyButton.field_146124_l = loaded;
        }
    }

    private String getStatusText() {
        if (model == null) {
            return translate("loading");
        }
        if (model.isShowAll()) {
            return translate("show_all");
        }
        // The selected count and the total ore count are passed as format arguments to the
        // translated key.
        return StatCollector.func_74837_a("prospectingcraft.map.ore_selection.selected", model.getSelectedCount(), model.getOreNames().size());
    }

    private static String translate(String name) {
        return StatCollector.func_74838_a("prospectingcraft.map.ore_selection." + name);
    }

    private void returnToParent() {
        // With a parent, each enabled XaeroWorldMap layer gets onGuiOpened and forceRefresh before
        // the parent is shown. Without a parent, this is skipped and null is passed to
        // func_147108_a.
        if (parent != null) {
            for (LayerManager manager : NavigatorApi.getEnabledLayers(SupportedMods.XaeroWorldMap)) {
                manager.onGuiOpened(SupportedMods.XaeroWorldMap);
                manager.forceRefresh();
            }
        }
        field_146297_k.func_147108_a(parent);
    }

    private final class OreList extends GuiSlot {

        private OreList() {
            // Rows run from 44 down to 36 above the bottom, 20 units each, which keeps them above
            // the button row at field_146295_m - 28.
            super(field_146297_k, field_146294_l, field_146295_m, 44, field_146295_m - 36, 20);
            func_148130_a(false);
        }

        @Override
        protected int func_148127_b() {
            // Zero rows until a model exists.
            return getOreNames().size();
        }

        @Override
        protected void func_148144_a(int index, boolean doubleClick, int mouseX, int mouseY) {
            if (model != null) {
                model.toggle(getOreNames().get(index));
            }
        }

        @Override
        protected boolean func_148131_a(int index) {
            return false;
        }

        @Override
        protected void func_148123_a() {}

        @Override
        protected void func_148126_a(int index, int x, int y, int slotHeight, Tessellator tessellator, int mouseX, int mouseY) {
            String oreName = getOreNames().get(index);
            // model is non-null here because getOreNames is empty, giving no rows to draw, while
            // model is null.
            boolean selected = model.isSelected(oreName);
            String label = (selected ? "[x] " : "[ ] ") + oreName;
            // Selected rows are drawn in light green and unselected rows in grey.
            field_146289_q.func_78261_a(label, x + 4, y + 5, selected ? 0x80FF80 : 0xA0A0A0);
        }

        private List<String> getOreNames() {
            return model == null ? Collections.<String>emptyList() : model.getOreNames();
        }
    }
}
