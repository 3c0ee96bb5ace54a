// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.StubFile;

import java.util.ArrayList;
import java.util.List;

public abstract class FileEditorManager {
    // Places opened, as "<project name>: <file name>:<1-based line>".
    public static final List<String> OPENED = new ArrayList<String>();

    private final Project project;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        // A new manager on each call, where IntelliJ gives the project's single instance.
        return new FileEditorManager(project) {
        };
    }

    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        final StubFile file = (StubFile) descriptor.file;
        // focusEditor and the column are ignored.
        int line = descriptor.line >= 0 ? descriptor.line : file.getLineNumber(descriptor.offset);
        String place = project.getName() + ": " + file.name + ":" + (line + 1);
        System.out.println("opened " + place);
        OPENED.add(place);
        return new Editor() {
            @Override
            public Document getDocument() {
                return file;
            }
        };
    }
}
