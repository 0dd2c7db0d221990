package net.minecraft.command;

/**
 * Stand-in for Minecraft's ICommand (1.7.10): a chat command.
 */
public interface ICommand {

    String func_71517_b();

    String func_71518_a(ICommandSender sender);

    void func_71515_b(ICommandSender sender, String[] arguments);
}
