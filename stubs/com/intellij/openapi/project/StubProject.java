// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.project;

import com.intellij.psi.StubElement;

import java.util.ArrayList;
import java.util.List;

// A project opened in the stand-in: open projects in the order they were opened.
public class StubProject implements Project {
    public static final List<Project> OPEN = new ArrayList<Project>();

    public final List<StubElement.File> files = new ArrayList<StubElement.File>();
    private final String name;

    public StubProject(String name) {
        this.name = name;
        OPEN.add(this);
    }

    @Override
    public String getName() {
        return name;
    }

    public StubElement.File addFile(String name, String text) {
        StubElement.File file = new StubElement.File(name, text);
        files.add(file);
        return file;
    }
}
