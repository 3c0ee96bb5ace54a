/*
 * A mutable boolean holder, false until set, that prints as true or false.
 */
package com.alvero.al;

import org.jetbrains.annotations.NotNull;

public final class ResultFlag {
    private boolean value;

    public void set(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    @NotNull
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
