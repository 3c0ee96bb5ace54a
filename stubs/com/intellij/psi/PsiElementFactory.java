// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

public interface PsiElementFactory extends PsiElement {
    PsiSubstitutor createRawSubstitutor(PsiTypeParameterListOwner owner);
}
