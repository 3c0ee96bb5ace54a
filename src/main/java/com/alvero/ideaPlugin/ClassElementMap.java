package com.alvero.ideaPlugin;

import com.alvero.y.NameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Anonymous classes numbered as javac does: in source order within the class (null: the named
 * class) they are directly inside, so a.Outer$2$1 is the 1st one inside the 2nd one of a.Outer.
 */
final class ClassElementMap<T> {
    private final Map<T, List<T>> elements = new HashMap<T, List<T>>();

    void add(@Nullable T parent, @NotNull T element) {
        List<T> list = elements.get(parent);
        if (list == null) {
            list = new ArrayList<T>();
            elements.put(parent, list);
        }
        list.add(element);
    }

    @Nullable
    T find(@NotNull String className) {
        String outerName = NameUtils.getNamedOuterClassName(className);
        if (outerName.equals(className)) {
            return null;
        }
        T element = null;
        for (String number : className.substring(outerName.length() + 1).split("\\$")) {
            List<T> list = elements.get(element);
            int index = Integer.parseInt(number) - 1;
            if (list == null || index < 0 || index >= list.size()) {
                return null;
            }
            element = list.get(index);
        }
        return element;
    }
}
