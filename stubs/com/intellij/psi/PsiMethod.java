// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignature;

public interface PsiMethod extends PsiTypeParameterListOwner {
    String getName();

    boolean isConstructor();

    MethodSignature getSignature(PsiSubstitutor substitutor);

    PsiCodeBlock getBody();
}
