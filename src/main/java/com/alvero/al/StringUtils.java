/*
 * Static string helpers: join with optional double quotes around each item, prefix removal, and
 * quoting.
 */
package com.alvero.al;

import org.jetbrains.annotations.NotNull;

public final class StringUtils {
    @NotNull
    public static String join(@NotNull String[] strings, @NotNull String separator, boolean quote) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            // The separator goes only between items, so an empty array gives "" and one item comes
            // back alone.
            if (i > 0) {
                result.append(separator);
            }
            result.append(quote ? quote(strings[i]) : strings[i]);
        }
        return result.toString();
    }

    @NotNull
    public static String removePrefix(@NotNull String s, @NotNull String prefix) {
        // Removes one occurrence at most; a string without the prefix returns unchanged.
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    @NotNull
    public static String quote(@NotNull String s) {
        // No escaping: quotes inside s stay as they are.
        return "\"" + s + "\"";
    }
}
