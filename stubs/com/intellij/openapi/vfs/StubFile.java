// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.vfs;

import com.intellij.openapi.editor.Document;

// A file of a project opened in the stand-in, with its Document.
public class StubFile extends VirtualFile implements Document {
    public final String name;
    public final String text;

    public StubFile(String name, String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }
}
