// Replacement for Mojang's Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException: a command error with its message and, when parsing, its position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The (last ten characters of the) input before the error with "<--[HERE]", or null without a position. */
    public String getContext() {
        if (input == null) {
            return null;
        }
        return (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }
}
