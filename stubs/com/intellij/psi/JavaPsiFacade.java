// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.StubProject;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class JavaPsiFacade {
    private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)");

    public static JavaPsiFacade getInstance(final Project project) {
        return new JavaPsiFacade() {
            @Override
            public PsiElementFactory getElementFactory() {
                return new StubElement.ElementFactory();
            }

            @Override
            public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
                // The scope is ignored and every file of the project is searched; IntelliJ looks
                // only within the scope.
                for (StubElement.File file : ((StubProject) project).files) {
                    Matcher packageName = PACKAGE.matcher(file.getVirtualFile().text);
                    PsiClass found = file.findClass(packageName.find() ? packageName.group(1) + "." : "", qualifiedName);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        };
    }

    public abstract PsiElementFactory getElementFactory();

    public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);
}
