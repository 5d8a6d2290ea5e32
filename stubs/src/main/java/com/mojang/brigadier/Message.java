// Replacement for Mojang's Brigadier com.mojang.brigadier.Message: a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
