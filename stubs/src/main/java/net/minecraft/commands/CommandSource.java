// Stand-in for Minecraft's net.minecraft.commands.CommandSource (1.20.1): something that receives command feedback.
package net.minecraft.commands;

public interface CommandSource {
    /** NULL: receives nothing */
    CommandSource f_80164_ = new CommandSource() {
    };
}
