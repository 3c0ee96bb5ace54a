// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

public interface PsiSubstitutor extends PsiElement {
}
