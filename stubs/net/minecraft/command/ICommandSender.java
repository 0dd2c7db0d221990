package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/**
 * Stand-in for Minecraft's ICommandSender (1.7.10): who runs a command and reads its answers.
 */
public interface ICommandSender {

    String func_70005_c_();

    void func_145747_a(IChatComponent message);
}
