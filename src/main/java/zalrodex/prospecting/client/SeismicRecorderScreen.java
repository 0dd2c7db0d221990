package zalrodex.prospecting.client;

import zalrodex.prospecting.ProspectingCraft;
import zalrodex.prospecting.SeismicRecorderBlock;
import zalrodex.prospecting.SeismicRecorderContainer;
import zalrodex.prospecting.survey.SurveyTier;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.util.StatCollector;

/**
 * Screen of an open seismic recorder: its name and an Activate button, which asks the server to
 * run the survey.
 */
public final class SeismicRecorderScreen extends GuiContainer {

    private static final int ACTIVATE_BUTTON = 0;

    private final SurveyTier tier;

    public SeismicRecorderScreen(SeismicRecorderContainer container) {
        super(container);
        tier = container.getTier();
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.add(new GuiButton(ACTIVATE_BUTTON, field_146294_l / 2 - 40, field_146295_m / 2, 80, 20,
                StatCollector.func_74838_a("prospectingcraft.seismic_recorder.activate")));
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        String title = StatCollector.func_74838_a("tile." + SeismicRecorderBlock.getName(tier) + ".name");
        func_73732_a(field_146289_q, title, field_146294_l / 2, field_146295_m / 2 - 24, 0xFFFFFF);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The activation carries no payload: the server takes the container the sender has open.
        if (button.field_146127_k == ACTIVATE_BUTTON) {
            ProspectingCraft.channel.openServer("activateSurveyor").close();
        }
    }
}
