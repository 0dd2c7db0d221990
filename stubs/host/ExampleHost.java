package host;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

import xaero.map.gui.GuiMap;

/**
 * The example host: plays Minecraft's part for the mod, and no more. It starts the mod through FML,
 * opens (or creates) a world in a folder, with one player on an integrated server and the client
 * that plays it, and takes commands, one a line; README.md lists them. Every answer comes from the
 * mod through the stand-in.
 */
public final class ExampleHost {

    private static final String[] MODS = {"zalrodex.prospecting.ProspectingCraft"};

    private final File worldDir;
    private final PrintStream out;
    private final Minecraft minecraft = Minecraft.func_71410_x();
    private MinecraftServer server;
    private EntityPlayerMP player;
    private int chatShown;

    public ExampleHost(File worldDir, PrintStream out) throws IOException {
        this.worldDir = worldDir;
        this.out = out;
        File configDir = new File(worldDir, "config");
        Loader.loadMods(configDir, Side.CLIENT, MODS);
        if (GameRegistry.findBlock("minecraft", "stone") == null) {
            GameRegistry.registerBlock(new Block(Material.field_151576_e) {}, "stone");
        }
        File[] configFiles = configDir.listFiles();
        for (File file : configFiles == null ? new File[0] : configFiles) {
            out.println("Config file: " + file);
        }
        start(0, 0.5D, 64D, 0.5D);
    }

    public static void main(String[] arguments) throws IOException {
        // The mod's warnings are printed.
        System.setProperty("log4j2.level", "WARN");
        ExampleHost host = new ExampleHost(new File(arguments.length > 0 ? arguments[0] : "run"), System.out);
        boolean echo = System.console() == null;
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            if (echo) {
                System.out.println("> " + line);
            }
            if (!line.trim().isEmpty()) {
                host.execute(line);
            }
        }
        host.stop();
    }

    /**
     * Runs one command line and prints what the game shows: errors, a screen that opens or closes,
     * and new chat lines.
     */
    public void execute(String line) {
        GuiScreen screen = minecraft.field_71462_r;
        try {
            if (line.trim().startsWith("/")) {
                server.executeCommand(player, line.trim().substring(1));
            } else {
                run(line.trim().split("\\s+"), line.trim().replaceFirst("^\\S+\\s*", ""));
            }
        } catch (IOException | RuntimeException exception) {
            out.println("Error: " + exception);
        }
        if (minecraft.field_71462_r != screen) {
            out.println(minecraft.field_71462_r == null ? "Screen closed"
                    : "Screen: " + minecraft.field_71462_r.getClass().getSimpleName());
        }
        for (; chatShown < player.chat.size(); chatShown++) {
            out.println("[chat] " + player.chat.get(chatShown));
        }
    }

    /**
     * Saves the world; the client leaves and the server stops.
     */
    public void stop() throws IOException {
        List<String> lines = new ArrayList<String>();
        for (World world : server.worlds.values()) {
            for (Map.Entry<Long, Block> entry : world.blocks.entrySet()) {
                // Undoes World.key: x in the top 26 bits, z in the next 26, y in the low 12.
                long key = entry.getKey();
                lines.add(world.field_73011_w.field_76574_g + " " + (key >> 38) + " " + (key & 0xFFF) + " "
                        + (key << 26 >> 38) + " " + GameRegistry.getBlockName(entry.getValue()));
            }
        }
        worldDir.mkdirs();
        Files.write(new File(worldDir, "blocks.txt").toPath(), lines, StandardCharsets.UTF_8);
        minecraft.func_147108_a(null);
        minecraft.connection = null;
        minecraft.field_71439_g = null;
        minecraft.field_71441_e = null;
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        server.stop();
    }

    private void start(int dimensionId, double x, double y, double z) throws IOException {
        server = new MinecraftServer(worldDir);
        File blocks = new File(worldDir, "blocks.txt");
        if (blocks.isFile()) {
            for (String line : Files.readAllLines(blocks.toPath(), StandardCharsets.UTF_8)) {
                String[] words = line.split(" ");
                server.getWorld(number(words[0])).func_147449_b(
                        number(words[1]), number(words[2]), number(words[3]), block(words[4]));
            }
        }
        Loader.serverStarting(server);
        player = new EntityPlayerMP(server.getWorld(dimensionId), "Player");
        server.func_71203_ab().field_72404_b.add(player);
        // In the game the client holds a NetHandlerPlayClient and talks over a connection; here it
        // holds the player's server-side handler directly.
        minecraft.connection = new NetHandlerPlayServer(player);
        minecraft.field_71439_g = player;
        moveTo(dimensionId, x, y, z);
        chatShown = 0;
    }

    private void run(String[] words, String rest) throws IOException {
        World world = player.field_70170_p;
        GuiScreen screen = minecraft.field_71462_r;
        switch (words[0]) {
            case "setblock":
                world.func_147449_b(number(words[1]), number(words[2]), number(words[3]), block(words[4]));
                break;
            case "fill":
                Block block = block(words[7]);
                for (int x = Math.min(number(words[1]), number(words[4])); x <= Math.max(number(words[1]), number(words[4])); x++) {
                    for (int y = Math.min(number(words[2]), number(words[5])); y <= Math.max(number(words[2]), number(words[5])); y++) {
                        for (int z = Math.min(number(words[3]), number(words[6])); z <= Math.max(number(words[3]), number(words[6])); z++) {
                            world.func_147449_b(x, y, z, block);
                        }
                    }
                }
                break;
            case "tp":
                moveTo(words.length > 4 ? number(words[4]) : player.field_71093_bK,
                        Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                break;
            case "use":
                int x = number(words[1]);
                int y = number(words[2]);
                int z = number(words[3]);
                // Side 1 is the top face; unlike a real right-click, the hit is always the centre
                // of the top, whatever the player faces.
                if (!world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, 1, 0.5F, 0.5F, 0.5F)) {
                    out.println("Nothing happens");
                }
                break;
            case "tick":
                for (int i = words.length > 1 ? number(words[1]) : 1; i > 0; i--) {
                    tick();
                }
                break;
            case "map":
                if (!(screen instanceof GuiMap)) {
                    minecraft.func_147108_a(new GuiMap());
                }
                draw();
                if (words.length > 1) {
                    ((GuiMap) minecraft.field_71462_r).save(new File(words[1]));
                    out.println("Map written to " + words[1]);
                }
                break;
            case "hover":
                List<String> tooltip = screen instanceof GuiMap
                        ? ((GuiMap) screen).hover(number(words[1]), number(words[2])) : new ArrayList<String>();
                out.println(tooltip.isEmpty() ? "No tooltip" : "Tooltip: " + String.join(", ", tooltip));
                break;
            case "shift":
                // In the game isShiftKeyDown reads the keyboard's Shift keys; in this host it
                // returns this flag.
                GuiScreen.shiftKeyDown = "on".equals(words[1]);
                break;
            case "click":
                if (screen == null || !screen.clickButton(rest)) {
                    out.println("No button " + rest);
                }
                break;
            case "row":
                GuiSlot.clickedRow = number(words[1]);
                draw();
                if (GuiSlot.clickedRow >= 0) {
                    GuiSlot.clickedRow = -1;
                    out.println("No row " + words[1]);
                }
                break;
            case "esc":
                if (screen != null) {
                    screen.typeKey('\u001b', 1);
                }
                break;
            case "screen":
                draw();
                out.println(screen == null ? "No screen is open" : String.join("\n", minecraft.fontRenderer.drawn));
                break;
            case "restart":
                EntityPlayerMP old = player;
                stop();
                start(old.field_71093_bK, old.field_70165_t, old.field_70163_u, old.field_70161_v);
                out.println("Server restarted");
                break;
            default:
                out.println("Unknown command: " + words[0]);
        }
    }

    /**
     * A server tick, then a client tick, whose end draws the open screen.
     */
    private void tick() {
        EventBus bus = FMLCommonHandler.instance().bus();
        // The game runs the integrated server on its own thread; here one server tick and then one
        // client tick run in turn on the caller's thread.
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (minecraft.field_71462_r != null) {
            minecraft.field_71462_r.func_73876_c();
        }
        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // In the game a screen draws on every rendered frame; here it draws only after a tick and
        // for the commands that call draw.
        draw();
    }

    private void draw() {
        minecraft.fontRenderer.drawn.clear();
        if (minecraft.field_71462_r != null) {
            minecraft.field_71462_r.func_73863_a(0, 0, 0F);
        }
    }

    private void moveTo(int dimensionId, double x, double y, double z) {
        player.field_70170_p = server.getWorld(dimensionId);
        player.field_71093_bK = dimensionId;
        player.field_70165_t = x;
        player.field_70163_u = y;
        player.field_70161_v = z;
        // In the game the client keeps its own WorldClient, filled from packets; here its world is
        // taken from the server's world.
        minecraft.field_71441_e = player.field_70170_p.clientView();
    }

    /**
     * "air", a registered "modid:name" ("minecraft:" when left out), or an Ore Dictionary name such
     * as oreCopper, which the first time makes a plain ore block under that name, as another mod
     * would.
     */
    private static Block block(String name) {
        if (name.equals("air")) {
            return Blocks.field_150350_a;
        }
        String[] id = (name.contains(":") ? name : "minecraft:" + name).split(":", 2);
        Block block = GameRegistry.findBlock(id[0], id[1]);
        if (block == null && id[0].equals("minecraft") && id[1].startsWith("ore")) {
            block = GameRegistry.registerBlock(new Block(Material.field_151576_e) {}, id[1]);
            OreDictionary.registerOre(id[1], new ItemStack(block, 1, 0));
        }
        if (block == null) {
            throw new IllegalArgumentException("Unknown block: " + name);
        }
        return block;
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }
}
