package com.alvero.y;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

public final class NameUtils {
    public static boolean isJavaFileName(@NotNull String fileName) {
        return fileName.endsWith(".java");
    }

    /**
     * Compiler-made methods hold '$' (lambda$run$0, access$000).
     */
    public static boolean isSyntheticMethodName(@NotNull String methodName) {
        return methodName.indexOf('$') >= 0;
    }

    public static boolean isStaticInitializerName(@NotNull String methodName) {
        return "<clinit>".equals(methodName);
    }

    /**
     * Drops the trailing anonymous parts, the '$' segments of digits alone: a.Outer$1$2 gives
     * a.Outer.
     */
    @NotNull
    public static String getNamedOuterClassName(@NotNull String className) {
        return className.replaceAll("(\\$[0-9]+)+$", "");
    }

    /**
     * The class itself, its top-level class, and the class named after the source file in its
     * package, without repeats.
     */
    @NotNull
    public static String[] getClassNamesToLookFor(@NotNull String className, @Nullable String sourceFileName) {
        Set<String> names = new LinkedHashSet<String>();
        names.add(className);
        int dollar = className.indexOf('$');
        names.add(dollar < 0 ? className : className.substring(0, dollar));
        if (sourceFileName != null) {
            int extension = sourceFileName.lastIndexOf('.');
            names.add(className.substring(0, className.lastIndexOf('.') + 1) +
                      (extension < 0 ? sourceFileName : sourceFileName.substring(0, extension)));
        }
        return names.toArray(new String[0]);
    }
}
