// Replacement for Mojang's Brigadier com.mojang.brigadier.CommandDispatcher: holds the registered command trees, parses a line along them and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /**
     * Returns nothing here, while Brigadier's register returns the built node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree word by word (nodes separated by one space) and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.getCursor() + 1 >= input.length()) {
                    throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
                }
                reader.setCursor(reader.getCursor() + 1);
            }
            node = next(node, reader, arguments, source);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown command", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The child matching at the reader: the literal equal to the next word, else the first argument that parses. */
    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readWhile(c -> c != ' ');
        CommandSyntaxException error = new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                reader.getString(), start);
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                if (child.canUse(source)) {
                    return child;
                }
                throw error;
            }
        }
        CommandSyntaxException firstError = null;
        // Returns the first argument child that parses; Brigadier tries every usable child and
        // keeps the best parse, so with several argument children the chosen one can differ.
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.canUse(source)) {
                try {
                    reader.setCursor(start);
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                reader.getString(), reader.getCursor());
                    }
                    arguments.put(argument.getName(), value);
                    return child;
                } catch (CommandSyntaxException e) {
                    firstError = firstError == null ? e : firstError;
                }
            }
        }
        throw firstError != null ? firstError : error;
    }
}
