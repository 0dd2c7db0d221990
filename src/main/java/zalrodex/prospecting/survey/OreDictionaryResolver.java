/*
 * Turns Forge Ore Dictionary entries into canonical ore names through OreNameNormalizer, either
 * for one item stack or for every registered name whose items include at least one block.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Reads and normalizes names from the Forge Ore Dictionary.
 */
public final class OreDictionaryResolver {

    private OreDictionaryResolver() {}

    /**
     * Names that do not normalize are dropped. normalizeAll keeps first-seen order and merges
     * duplicates, so "oreNetherQuartz" and "oreQuartz" yield a single "Quartz".
     */
    public static Set<String> getCanonicalOreNames(ItemStack stack) {
        int[] oreIds = OreDictionary.getOreIDs(stack);
        List<String> oreDictionaryNames = new ArrayList<String>(oreIds.length);
        for (int oreId : oreIds) {
            oreDictionaryNames.add(OreDictionary.getOreName(oreId));
        }
        return OreNameNormalizer.normalizeAll(oreDictionaryNames);
    }

    public static Set<String> getRegisteredCanonicalBlockOreNames() {
        // The set is case-insensitive, so canonical names that differ only in case collapse to the
        // first one added.
        Set<String> canonicalNames =
                new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (String oreDictionaryName : OreDictionary.getOreNames()) {
            String canonicalName = OreNameNormalizer.normalize(oreDictionaryName);
            if (canonicalName != null
                    && containsBlock(OreDictionary.getOres(oreDictionaryName))) {
                canonicalNames.add(canonicalName);
            }
        }
        return Collections.unmodifiableSet(canonicalNames);
    }

    /**
     * Returns true at the first stack whose item maps to a block other than Blocks.field_150350_a.
     * Null stacks and null items are skipped, and an empty list gives false.
     */
    private static boolean containsBlock(Iterable<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (stack != null && stack.func_77973_b() != null
                    && Block.func_149634_a(stack.func_77973_b())
                            != Blocks.field_150350_a) {
                return true;
            }
        }
        return false;
    }
}
