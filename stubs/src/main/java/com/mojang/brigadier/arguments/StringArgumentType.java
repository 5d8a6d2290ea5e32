// Replacement for Mojang's Brigadier com.mojang.brigadier.arguments.StringArgumentType: a word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
    /** Letters, digits and _ - . + */
    public static ArgumentType<String> word() {
        return reader -> reader.readWhile(c -> Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '-' || c == '.' || c == '+');
    }

    public static ArgumentType<String> greedyString() {
        return reader -> reader.readWhile(c -> true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
