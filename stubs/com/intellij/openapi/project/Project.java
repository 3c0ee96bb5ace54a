// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.project;

public interface Project {
    String getName();
}
