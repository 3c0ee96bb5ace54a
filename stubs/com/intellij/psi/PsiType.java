// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

public abstract class PsiType {
    public abstract String getCanonicalText();
}
