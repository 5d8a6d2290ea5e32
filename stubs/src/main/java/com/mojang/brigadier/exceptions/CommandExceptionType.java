// Replacement for Mojang's Brigadier com.mojang.brigadier.exceptions.CommandExceptionType: marker of an error kind.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
