// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiElement {
    PsiElement[] getChildren();

    PsiFile getContainingFile();

    int getTextOffset();

    TextRange getTextRange();

    PsiElement getNavigationElement();
}
