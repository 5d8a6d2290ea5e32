// Replacement for Mojang's Brigadier com.mojang.brigadier.StringReader: a cursor over the typed command line.
package com.mojang.brigadier;

import java.util.function.IntPredicate;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    /** Reads the characters from the cursor on as long as they match. */
    public String readWhile(IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }
}
