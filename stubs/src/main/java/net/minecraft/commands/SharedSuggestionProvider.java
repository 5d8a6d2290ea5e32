// Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider (1.20.1): helpers that fill a SuggestionsBuilder.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** suggest(Iterable<String>, builder): the candidates starting with what was typed */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : candidates) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(s);
            }
        }
        return builder.buildFuture();
    }

    /** suggestResource(Iterable<ResourceLocation>, builder) */
    static CompletableFuture<Suggestions> m_82957_(Iterable<ResourceLocation> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : candidates) {
            String full = id.toString();
            if (full.startsWith(typed) || id.m_135815_().startsWith(typed)) {
                builder.suggest(full);
            }
        }
        return builder.buildFuture();
    }
}
