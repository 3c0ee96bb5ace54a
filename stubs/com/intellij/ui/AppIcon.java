// Stand-in of the IntelliJ Platform API.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIcon {
    // Names of the projects that asked for attention.
    public static final List<String> ATTENTION = new ArrayList<String>();

    public static AppIcon getInstance() {
        return new AppIcon() {
        };
    }

    public void requestAttention(Project project, boolean critical) {
        System.out.println("attention " + project.getName());
        ATTENTION.add(project.getName());
    }
}
