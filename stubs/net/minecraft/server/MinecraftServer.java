package net.minecraft.server;

import cpw.mods.fml.common.FMLCommonHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;

/**
 * Stand-in for Minecraft's MinecraftServer (1.7.10): the integrated server of a world folder, its
 * dimensions made as they are first needed, its players and its chat commands.
 */
public class MinecraftServer {

    /**
     * Stand-in: the dimensions made so far, by id.
     */
    public final Map<Integer, World> worlds = new HashMap<Integer, World>();
    private final MapStorage mapStorage;
    private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();
    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    public MinecraftServer(File worldDir) {
        mapStorage = new MapStorage(worldDir);
        FMLCommonHandler.instance().setMinecraftServerInstance(this);
    }

    public ServerConfigurationManager func_71203_ab() {
        return configurationManager;
    }

    /**
     * Stand-in: the dimension's world.
     */
    public World getWorld(int dimensionId) {
        World world = worlds.get(dimensionId);
        if (world == null) {
            world = new World(dimensionId, mapStorage);
            worlds.put(dimensionId, world);
        }
        return world;
    }

    /**
     * Stand-in: makes the command known by its name.
     */
    public void registerCommand(ICommand command) {
        commands.put(command.func_71517_b().toLowerCase(Locale.ROOT), command);
    }

    /**
     * Stand-in: runs a chat command line, without its slash. A refusal reaches the sender as its
     * message, a wrong usage as "Usage: " and the message.
     */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        ICommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.func_145747_a(new ChatComponentText("Unknown command: " + words[0]));
            return;
        }
        try {
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (WrongUsageException exception) {
            sender.func_145747_a(new ChatComponentText("Usage: " + exception.getMessage()));
        } catch (CommandException exception) {
            sender.func_145747_a(new ChatComponentText(exception.getMessage()));
        }
    }

    /**
     * Stand-in: saves the world's data and stops the server.
     */
    public void stop() {
        mapStorage.saveAllData();
        FMLCommonHandler.instance().setMinecraftServerInstance(null);
    }
}
