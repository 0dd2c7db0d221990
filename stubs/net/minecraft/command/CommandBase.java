package net.minecraft.command;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Stand-in for Minecraft's CommandBase (1.7.10).
 */
public abstract class CommandBase implements ICommand {

    /**
     * The sender as a player; a CommandException when the sender is not one.
     */
    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender;
        }
        throw new CommandException("Only a player can use this command");
    }
}
