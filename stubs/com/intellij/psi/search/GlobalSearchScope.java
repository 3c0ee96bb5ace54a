// Stand-in of the IntelliJ Platform API.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope {
    public static GlobalSearchScope allScope(Project project) {
        return new GlobalSearchScope() {
        };
    }
}
