// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.application;

public interface Application {
    void runReadAction(Runnable runnable);

    void invokeLater(Runnable runnable, ModalityState state);

    <T> T getService(Class<T> serviceClass);
}
