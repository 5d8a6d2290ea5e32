// Replacement for Mojang's Brigadier com.mojang.brigadier.arguments.IntegerArgumentType: an int within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min, int max) {
        return reader -> {
            int start = reader.getCursor();
            String text = reader.readWhile(c -> c >= '0' && c <= '9' || c == '.' || c == '-');
            if (text.isEmpty()) {
                throw new CommandSyntaxException("Expected integer", reader.getString(), start);
            }
            int value;
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + text + "'", reader.getString(), start);
            }
            // On a bound failure the cursor stays past the number; Brigadier resets it to the
            // start first, though both report the start.
            if (value < min) {
                throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value, reader.getString(), start);
            }
            if (value > max) {
                throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + value, reader.getString(), start);
            }
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
