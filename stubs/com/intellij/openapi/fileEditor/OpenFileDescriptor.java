// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
    final VirtualFile file;
    final int offset;
    // -1 when the place is given by offset
    final int line;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this.file = file;
        this.offset = offset;
        this.line = -1;
    }

    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this.file = file;
        this.offset = 0;
        this.line = line;
    }
}
