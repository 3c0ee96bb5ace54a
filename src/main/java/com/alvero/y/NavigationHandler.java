package com.alvero.y;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens source in the IDE for a caller that knows code by JVM names. Class names are JVM names
 * (a.b.Outer$Inner$1), method parameters are JVM types in Java form (int, java.lang.String[],
 * a.b.Outer$Inner), and lines are 1-based. A navigation method answers whether some open project
 * resolved the target.
 */
public interface NavigationHandler {
    boolean navigateToClass(@NotNull String className, @Nullable String fieldName);

    /**
     * "&lt;init&gt;" names a constructor and "&lt;clinit&gt;" a static initializer; a line above 0
     * is opened when it lies in the method's body.
     */
    boolean navigateToMethod(@NotNull String className,
                             @NotNull String methodName,
                             @NotNull String[] params,
                             @Nullable String sourceFileName,
                             int line);

    boolean navigateToLine(@NotNull String className, int line);

    /**
     * Answers a reply, or null for a command it does not know.
     */
    @Nullable
    String handleCommand(@NotNull String command);
}
