package com.alvero.y;

import org.jetbrains.annotations.NotNull;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands messages on to java.util.logging, which the IDE collects in its log, under a logger named
 * after the category.
 */
public final class Log {
    public static void debug(@NotNull String category, @NotNull String message) {
        Logger.getLogger(category).fine(message);
    }

    public static void error(@NotNull String category, @NotNull Throwable e) {
        Logger.getLogger(category).log(Level.SEVERE, String.valueOf(e), e);
    }
}
