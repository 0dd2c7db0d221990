/*
 * Handles the "pcsurvey" command, whose one subcommand "ores" reports or changes which ores the
 * sending player's survey display shows. With no further arguments it only prints the stored
 * SurveyOreSelection. "all", "none" or "only <ore>..." build a new selection, store it in the
 * player's PlayerSurveyData, notify SurveyChunkServerHandler and echo the result. Names given to
 * "only" must match a selectable name from SurveyOreCatalog, ignoring case. They are stored in the
 * catalog's own spelling.
 */
package zalrodex.prospecting.survey;

import zalrodex.prospecting.survey.network.SurveyChunkServerHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

public class ProspectingSurveyCommand extends CommandBase {
    public String func_71517_b() {
        return "pcsurvey";
    }

    public String func_71518_a(ICommandSender sender) {
        return "/pcsurvey ores <all|none|only <ore>...>";
    }

    public int func_82362_a() {
        return 0;
    }

    public void func_71515_b(ICommandSender sender, String[] arguments) {
        // The subcommand is matched ignoring case, so "ORES" works too; an empty argument array or
        // any other word throws the usage message.
        if (arguments.length > 0 && "ores".equalsIgnoreCase(arguments[0])) {
            processOreSelection(sender, arguments);
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    private void processOreSelection(ICommandSender sender, String[] arguments) {
        final EntityPlayerMP player = func_71521_c(sender);
        final PlayerSurveyData data = PlayerSurveyData.get(
                player.field_70170_p, player.func_110124_au());
        // A bare "ores" only reports the selection: nothing is stored and the handler is not
        // notified.
        if (arguments.length == 1) {
            showOreSelection(sender, data.getOreSelection());
            return;
        }
        final SurveyOreSelection selection;
        // "all" and "none" need exactly two arguments, so "ores all x" has length 3 with
        // arguments[1] not "only" and ends in the usage error.
        if (arguments.length == 2 && "all".equalsIgnoreCase(arguments[1])) {
            selection = SurveyOreSelection.showAll();
        } else if (arguments.length == 2 && "none".equalsIgnoreCase(arguments[1])) {
            // "none" is kept as a custom selection with an empty list rather than a mode of its
            // own; showOreSelection reports that as "no ores".
            selection = SurveyOreSelection.custom(Collections.<String>emptyList());
        } else if (arguments.length >= 3 && "only".equalsIgnoreCase(arguments[1])) {
            selection = SurveyOreSelection.custom(resolveDiscoveredOreNames(data, arguments));
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Storing, notifying and echoing happen only after a selection was built, so any rejected
        // input leaves the stored selection unchanged.
        data.setOreSelection(selection);
        SurveyChunkServerHandler.INSTANCE.notifySelectionChanged(player);
        showOreSelection(sender, selection);
    }

    /**
     * Resolves every ore argument after "only", or throws on the first unknown one, so a partly
     * valid list is never applied. Repeated arguments are added again each time they appear.
     */
    private static List<String> resolveDiscoveredOreNames(PlayerSurveyData data, String[] arguments) {
        final Set<String> discoveredOreNames = SurveyOreCatalog.getSelectableOreNames(data);
        final List<String> resolvedNames = new ArrayList<String>();
        for (int i = 2; i < arguments.length; i++) {
            final String resolvedName = findIgnoringCase(discoveredOreNames, arguments[i]);
            if (resolvedName == null) {
                throw new CommandException("Ore is not a selectable registered block ore: " + arguments[i]);
            }
            resolvedNames.add(resolvedName);
        }
        return resolvedNames;
    }

    /**
     * Linear scan returning the set's own spelling of the first case-insensitive match, or null
     * when there is none. If the set held two names differing only in case, iteration order would
     * decide which one is returned.
     */
    private static String findIgnoringCase(Set<String> names, String requestedName) {
        for (String name : names) {
            if (name.equalsIgnoreCase(requestedName)) {
                return name;
            }
        }
        return null;
    }

    private static void showOreSelection(ICommandSender sender, SurveyOreSelection selection) {
        // Show-all mode is checked first, so any names a show-all selection might carry are never
        // printed.
        if (selection.getMode() == SurveyOreSelection.Mode.SHOW_ALL) {
            sender.func_145747_a(new ChatComponentText("Ore Survey display: all discovered ores"));
        } else if (selection.getSelectedOreNames().isEmpty()) {
            sender.func_145747_a(new ChatComponentText("Ore Survey display: no ores"));
        } else {
            sender.func_145747_a(new ChatComponentText(
                    "Ore Survey display only: " + join(selection.getSelectedOreNames())));
        }
    }

    /**
     * Joins names with ", " and puts no separator before the first name: ["Iron", "Gold"] becomes
     * "Iron, Gold", and an empty input gives "".
     */
    private static String join(Iterable<String> names) {
        final StringBuilder result = new StringBuilder();
        for (String name : names) {
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(name);
        }
        return result.toString();
    }
}
