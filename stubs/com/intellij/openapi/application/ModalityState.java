// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.application;

public abstract class ModalityState {
    public static final ModalityState NON_MODAL = new ModalityState() {
    };
}
