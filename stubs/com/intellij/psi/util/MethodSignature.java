// Stand-in of the IntelliJ Platform API.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

public interface MethodSignature {
    PsiType[] getParameterTypes();
}
