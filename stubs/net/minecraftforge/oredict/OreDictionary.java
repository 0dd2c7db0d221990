package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

/**
 * Stand-in for Forge's OreDictionary (Minecraft 1.7.10): names given to item stacks. Each name has
 * an id, in the order names were first registered; a stack matches an entry of the same item and
 * damage.
 */
public class OreDictionary {

    private static final List<String> NAMES = new ArrayList<String>();
    private static final List<List<ItemStack>> ORES = new ArrayList<List<ItemStack>>();

    public static synchronized void registerOre(String name, ItemStack ore) {
        int id = NAMES.indexOf(name);
        if (id < 0) {
            NAMES.add(name);
            ORES.add(new ArrayList<ItemStack>());
            id = NAMES.size() - 1;
        }
        ORES.get(id).add(ore);
    }

    public static synchronized int[] getOreIDs(ItemStack stack) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int id = 0; id < ORES.size(); id++) {
            for (ItemStack ore : ORES.get(id)) {
                // Damage must be equal here. Forge also matches an entry registered with the
                // wildcard damage 32767 against any damage.
                if (ore.func_77973_b() == stack.func_77973_b()
                        && ore.func_77960_j() == stack.func_77960_j()) {
                    ids.add(id);
                    break;
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static synchronized String getOreName(int id) {
        return id >= 0 && id < NAMES.size() ? NAMES.get(id) : "Unknown";
    }

    public static synchronized String[] getOreNames() {
        return NAMES.toArray(new String[0]);
    }

    public static synchronized List<ItemStack> getOres(String name) {
        int id = NAMES.indexOf(name);
        return id < 0 ? new ArrayList<ItemStack>() : new ArrayList<ItemStack>(ORES.get(id));
    }
}
