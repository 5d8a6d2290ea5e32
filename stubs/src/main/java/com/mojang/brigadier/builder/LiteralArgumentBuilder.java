// Replacement for Mojang's Brigadier com.mojang.brigadier.builder.LiteralArgumentBuilder: a fixed word of a command.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }
}
