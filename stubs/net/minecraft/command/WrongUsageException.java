package net.minecraft.command;

/**
 * Stand-in for Minecraft's WrongUsageException (1.7.10): the sender is told "Usage: " and the
 * message.
 */
public class WrongUsageException extends CommandException {

    public WrongUsageException(String message) {
        super(message);
    }
}
