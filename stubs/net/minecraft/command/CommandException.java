package net.minecraft.command;

/**
 * Stand-in for Minecraft's CommandException (1.7.10): a command's refusal; the sender is told its
 * message.
 */
public class CommandException extends RuntimeException {

    public CommandException(String message) {
        super(message);
    }
}
