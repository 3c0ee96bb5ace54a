// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

public interface PsiClass extends PsiTypeParameterListOwner {
    PsiField[] getAllFields();

    PsiMethod[] getMethods();
}
