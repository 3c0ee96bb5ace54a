// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

public interface PsiField extends PsiElement {
    String getName();
}
