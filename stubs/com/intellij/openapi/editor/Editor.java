// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.editor;

public interface Editor {
    Document getDocument();
}
