// Stand-in of the IntelliJ Platform API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.StubFile;
import com.intellij.psi.util.MethodSignature;

import java.util.ArrayList;
import java.util.List;

// The PSI of a file opened in the stand-in, declared in source order. Each element starts at the
// first occurrence of its snippet after its parent's start; a snippet that ends with '{' runs to
// the matching '}'.
public class StubElement implements PsiElement {
    final List<StubElement> children = new ArrayList<StubElement>();
    private final List<PsiTypeParameter> typeParameters = new ArrayList<PsiTypeParameter>();
    StubElement parent;
    File file;
    String name;
    int start;
    int end;

    <E extends StubElement> E add(E child, String name, String snippet) {
        String text = file.getVirtualFile().text;
        child.parent = this;
        child.file = file;
        child.name = name;
        child.start = text.indexOf(snippet, start);
        child.end = child.start + snippet.length();
        for (int depth = snippet.endsWith("{") ? 1 : 0; depth > 0; child.end++) {
            char c = text.charAt(child.end);
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
        }
        children.add(child);
        return child;
    }

    public Clazz addClass(String name, String snippet) {
        return add(new Clazz(), name, snippet);
    }

    public Clazz addAnonymousClass(String snippet) {
        return add(new AnonymousClass(), null, snippet);
    }

    public StubElement addField(String name, String snippet) {
        return add(new Field(), name, snippet);
    }

    // The body is the code block that starts at the first '{' of the method.
    public Method addMethod(String name, String snippet, String... parameterTypes) {
        Method method = add(new Method(parameterTypes), name, snippet);
        method.body = method.add(new CodeBlock(), null, "{");
        return method;
    }

    public StubElement addTypeParameter(String name) {
        TypeParameter typeParameter = new TypeParameter();
        typeParameter.name = name;
        typeParameters.add(typeParameter);
        return this;
    }

    public PsiTypeParameter[] getTypeParameters() {
        return typeParameters.toArray(new PsiTypeParameter[0]);
    }

    public String getName() {
        return name;
    }

    @Override
    public PsiElement[] getChildren() {
        return children.toArray(new PsiElement[0]);
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public int getTextOffset() {
        // Gives the element's start, where IntelliJ's classes, methods and fields give the offset
        // of their name identifier.
        return start;
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(start, end);
    }

    @Override
    public PsiElement getNavigationElement() {
        return this;
    }

    // Named classes are found by their qualified name, nested ones joined with dots.
    PsiClass findClass(String prefix, String qualifiedName) {
        for (StubElement child : children) {
            if (child instanceof Clazz && child.name != null) {
                String childName = prefix + child.name;
                PsiClass found = childName.equals(qualifiedName) ? (PsiClass) child : child.findClass(childName + ".", qualifiedName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    <T> T[] children(Class<T> kind, T[] empty) {
        List<T> found = new ArrayList<T>();
        for (StubElement child : children) {
            if (kind.isInstance(child)) {
                found.add(kind.cast(child));
            }
        }
        return found.toArray(empty);
    }

    public static class File extends StubElement implements PsiFile {
        private final StubFile virtualFile;

        public File(String name, String text) {
            virtualFile = new StubFile(name, text);
            file = this;
            end = text.length();
        }

        @Override
        public StubFile getVirtualFile() {
            return virtualFile;
        }
    }

    public static class Clazz extends StubElement implements PsiClass {
        @Override
        public PsiField[] getAllFields() {
            // Only the class's own fields, where IntelliJ's getAllFields adds inherited ones.
            return children(PsiField.class, new PsiField[0]);
        }

        @Override
        public PsiMethod[] getMethods() {
            return children(PsiMethod.class, new PsiMethod[0]);
        }
    }

    static class AnonymousClass extends Clazz implements PsiAnonymousClass {
    }

    static class Field extends StubElement implements PsiField {
    }

    static class TypeParameter extends StubElement implements PsiTypeParameter {
    }

    static class CodeBlock extends StubElement implements PsiCodeBlock {
    }

    static class ElementFactory extends StubElement implements PsiElementFactory {
        @Override
        public PsiSubstitutor createRawSubstitutor(PsiTypeParameterListOwner owner) {
            return new Substitutor();
        }
    }

    static class Substitutor extends StubElement implements PsiSubstitutor {
    }

    public static class Method extends StubElement implements PsiMethod {
        private final PsiType[] parameterTypes;
        public StubElement body;

        Method(String[] parameterTypes) {
            this.parameterTypes = new PsiType[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                final String text = parameterTypes[i];
                this.parameterTypes[i] = new PsiType() {
                    @Override
                    public String getCanonicalText() {
                        return text;
                    }
                };
            }
        }

        // A constructor bears its class's name.
        @Override
        public boolean isConstructor() {
            // Decided by name alone; IntelliJ checks that the method has no return type.
            return getName().equals(parent.name);
        }

        @Override
        public MethodSignature getSignature(PsiSubstitutor substitutor) {
            // The substitutor is ignored and the types come back as declared, where IntelliJ
            // applies it to them.
            return new MethodSignature() {
                @Override
                public PsiType[] getParameterTypes() {
                    return parameterTypes;
                }
            };
        }

        @Override
        public PsiCodeBlock getBody() {
            return (PsiCodeBlock) body;
        }
    }
}
