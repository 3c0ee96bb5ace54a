// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
}
