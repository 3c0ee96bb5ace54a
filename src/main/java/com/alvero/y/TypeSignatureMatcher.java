package com.alvero.y;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

/**
 * Matches the IDE's parameter types against JVM parameter types in Java form.
 */
public abstract class TypeSignatureMatcher {
    @NotNull
    protected abstract String typeText(@NotNull Object type);

    public boolean matches(@NotNull String[] params, @NotNull Object[] types, @NotNull Set<String> typeParams) {
        if (params.length != types.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            String type = rawText(typeText(types[i]));
            String dimensions = dimensions(type);
            String elementName = type.substring(0, type.length() - dimensions.length());
            // A type parameter stands for any type with the same dimensions.
            boolean matches = typeParams.contains(elementName)
                              ? dimensions.equals(dimensions(params[i]))
                              : type.equals(params[i].replace('$', '.'));
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    // Generic arguments are dropped, nested ones too, and varargs read as an array.
    @NotNull
    private static String rawText(@NotNull String text) {
        StringBuilder result = new StringBuilder();
        int depth = 0;
        for (char c : text.toCharArray()) {
            if (c == '<') {
                depth++;
            }
            else if (c == '>') {
                depth--;
            }
            else if (depth == 0) {
                result.append(c);
            }
        }
        String raw = result.toString();
        return raw.endsWith("...") ? raw.substring(0, raw.length() - 3) + "[]" : raw;
    }

    @NotNull
    private static String dimensions(@NotNull String type) {
        int bracket = type.indexOf('[');
        return bracket < 0 ? "" : type.substring(bracket);
    }
}
