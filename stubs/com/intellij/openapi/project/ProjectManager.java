// Stand-in of the IntelliJ Platform API.
package com.intellij.openapi.project;

public abstract class ProjectManager {
    public static ProjectManager getInstance() {
        return new ProjectManager() {
        };
    }

    public Project[] getOpenProjects() {
        return StubProject.OPEN.toArray(new Project[0]);
    }
}
