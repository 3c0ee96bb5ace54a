/*
 * Resolves class, field, method and line references against the open IDE projects and opens an
 * editor at the matching source position. Each public navigation method wraps its search in a
 * Runner, and runWithReadAction runs that Runner twice. The first run happens at once inside a
 * read action with checkOnly set, and it only records in a shared ResultFlag whether a target
 * exists. If one does, the Runner runs again later on the event thread in non-modal state to open
 * the editor and request window attention, while the boolean returned to the caller comes from the
 * first run alone. findProjects narrows the search to one project once handleCommand has set a
 * name filter, and findPsiClass maps binary class names, including nested and anonymous ones, to
 * PSI classes.
 */
package com.alvero.ideaPlugin;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.MethodSignature;
import com.intellij.ui.AppIcon;
import com.alvero.al.StringUtils;
import com.alvero.al.ResultFlag;
import com.alvero.y.NavigationHandler;
import com.alvero.y.TypeSignatureMatcher;
import com.alvero.y.Log;
import com.alvero.y.NameUtils;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one piece of mutable state, the project name filter, which is shared by every navigation
 * call made on the same instance.
 */
final class IdeaNavigator implements NavigationHandler {
    /**
     * Tags passed to Log so the debug and error lines of each navigation kind can be told apart;
     * findProjects receives the same tag.
     */
    private static final String TO_CLASS = "to_class";
    private static final String TO_METHOD = "to_method";
    private static final String TO_LINE = "to_line";

    /**
     * Command prefix, trailing space included, so everything after that space is taken as the
     * project name; for example "set_ide_project_name demo" sets the filter to "demo".
     */
    private static final String SET_IDE_PROJECT_NAME = "set_ide_project_name ";

    /**
     * Exact project name that searches are restricted to; the empty string means every open
     * project is searched. Written by handleCommand and read by findProjects, which may run on the
     * event thread during the second pass.
     */
    @NotNull
    private String projectNameFilter = "";

    /**
     * Looks the class up in each candidate project and, when fieldName names one of its fields
     * (getAllFields includes inherited ones), places the caret on that field instead of the class
     * declaration. A null or unmatched fieldName falls back to the class offset. The return value
     * is true when the check pass found the class with a backing file in some project, even though
     * the editor opens only later.
     */
    @Override
    public boolean navigateToClass(@NotNull String className, @Nullable String fieldName) {
        Log.debug(TO_CLASS, "className = " + className + " fieldName = " + fieldName);

        final ResultFlag result = new ResultFlag();
        try {
            runWithReadAction(new Runner() {
                @Override
                public void run(boolean checkOnly) {
                    Log.debug(TO_CLASS, "checkOnly=" + checkOnly);

                    Project[] projects = findProjects(TO_CLASS);
                    for (final Project project : projects) {
                        PsiClass aClass = findPsiClass(project, className);
                        Log.debug(TO_CLASS, "aClass = " + aClass);

                        if (aClass == null) {
                            continue;
                        }

                        PsiField field = null;
                        if (fieldName != null) {
                            for (PsiField candidate : aClass.getAllFields()) {
                                if (fieldName.equals(candidate.getName())) {
                                    field = candidate;
                                    break;
                                }
                            }
                        }

                        Log.debug(TO_CLASS, "field = " + field);

                        // A class whose containing file has no virtual file cannot be opened in an
                        // editor, so the search moves on to the next project and the flag stays
                        // unset.
                        VirtualFile virtualFile = aClass.getContainingFile().getVirtualFile();
                        if (virtualFile == null) {
                            Log.debug(TO_CLASS, "virtualFile is null");
                            continue;
                        }

                        result.set(true);

                        // In the check pass one match decides the result, so the runner stops
                        // here; in the second pass the loop goes on and opens the class in every
                        // project where it is found.
                        if (checkOnly) {
                            return;
                        }

                        openEditor(project, new OpenFileDescriptor(project, virtualFile,
                                field != null ? field.getTextOffset() : aClass.getTextOffset()));
                        requestAttention(project);
                    }
                }
            }, result);
        }
        catch (Exception e) {
            // Only failures in the check pass reach this handler; the second pass runs later
            // through invokeLater, outside this try block.
            Log.error(TO_CLASS, e);
        }

        Log.debug(TO_CLASS, "result = " + result);

        return result.get();
    }

    /**
     * Finds the method by name and parameter types and opens its declaration, then moves to the
     * reported line when a positive line falls inside the method body. params holds the parameter
     * type names that TypeSignatureMatcher compares against each candidate's signature, and
     * "<init>" selects constructors. If no candidate matches, the class declaration is opened
     * instead and the result is still true.
     */
    @Override
    public boolean navigateToMethod(@NotNull String className,
                                    @NotNull String methodName,
                                    @NotNull String[] params,
                                    @Nullable final String sourceFileName,
                                    final int line) {
        Log.debug(TO_METHOD, "className = " + className + " methodName = " + methodName +
                             " params = (" + StringUtils.join(params, ",", false) + ")" +
                             " sourceFileName = " + sourceFileName + " line = " + line);

        // When the reported source file is not a Java file, or the method name is synthetic, the
        // line number is the only usable position, so the method lookup is skipped and navigation
        // goes by line in that file.
        if (line > 0 && sourceFileName != null &&
            (!NameUtils.isJavaFileName(sourceFileName) || NameUtils.isSyntheticMethodName(methodName))) {
            return navigateToLineInFile(className, line, sourceFileName);
        }

        final ResultFlag result = new ResultFlag();
        try {
            runWithReadAction(new Runner() {
                @Override
                public void run(boolean checkOnly) {
                    Log.debug(TO_METHOD, "checkOnly=" + checkOnly);

                    Project[] projects = findProjects(TO_METHOD);
                    for (final Project project : projects) {
                        PsiClass aClass = findPsiClass(project, className);
                        Log.debug(TO_METHOD, "class = " + aClass);
                        if (aClass == null) {
                            continue;
                        }
                        PsiElementFactory elementFactory = JavaPsiFacade.getInstance(project).getElementFactory();

                        // Type parameter names of the class, later extended for each candidate
                        // with the method's own, are handed to the matcher along with the
                        // parameter types.
                        Set<String> typeParams = new HashSet<String>();
                        for (PsiTypeParameter typeParameter : aClass.getTypeParameters()) {
                            typeParams.add(typeParameter.getName());
                        }

                        PsiMethod method = null;
                        for (PsiMethod candidate : aClass.getMethods()) {
                            // A candidate is skipped only when its name differs and it is not a
                            // constructor requested as "<init>".
                            if (!methodName.equals(candidate.getName()) &&
                                !(candidate.isConstructor() && "<init>".equals(methodName))) {
                                continue;
                            }

                            Log.debug(TO_METHOD, "probing method: " + candidate);

                            Set<String> methodTypeParams = new HashSet<String>(typeParams);
                            for (PsiTypeParameter typeParameter : candidate.getTypeParameters()) {
                                methodTypeParams.add(typeParameter.getName());
                            }

                            // The signature is taken through a raw substitutor made for this
                            // candidate, and the matcher compares its parameter types by their
                            // canonical text.
                            PsiSubstitutor substitutor = elementFactory.createRawSubstitutor(candidate);
                            MethodSignature signature = candidate.getSignature(substitutor);
                            // typeText receives the signature's PsiType objects and reduces each
                            // one to its canonical text for comparison with the strings in params.
                            TypeSignatureMatcher matcher = new TypeSignatureMatcher() {
                                @NotNull
                                protected String canonicalText(@NotNull PsiType psiType) {
                                    return psiType.getCanonicalText();
                                }

                                @NotNull
                                @Override
                                protected String typeText(@NotNull Object type) {
                                    return canonicalText((PsiType) type);
                                }
                            };

                            if (!matcher.matches(params, signature.getParameterTypes(), methodTypeParams)) {
                                continue;
                            }

                            // The first candidate whose parameters match wins, and overloads later
                            // in the class are not checked.
                            method = candidate;

                            break;
                        }

                        Log.debug(TO_METHOD, "found method: " + method);

                        VirtualFile virtualFile = aClass.getContainingFile().getVirtualFile();
                        if (virtualFile == null) {
                            Log.debug(TO_METHOD, "virtualFile is null");
                            continue;
                        }

                        // The flag is set even when no method matched, since the class itself
                        // serves as the fallback target.
                        result.set(true);

                        if (checkOnly) {
                            return;
                        }

                        Editor editor =
                                openEditor(project, new OpenFileDescriptor(project, virtualFile,
                                        method != null ? method.getTextOffset() : aClass.getTextOffset()));
                        Log.debug(TO_METHOD, "opened editor: " + editor);

                        // A static initializer is not among getMethods, so its name alone enables
                        // the line step, with the whole class range standing in for the body.
                        boolean clinit = NameUtils.isStaticInitializerName(methodName);
                        // The line step needs an opened text editor and a positive line; otherwise
                        // the caret stays at the declaration.
                        if (editor != null && (method != null || clinit) && line > 0) {
                            Document document = editor.getDocument();
                            TextRange textRange;
                            if (clinit) {
                                textRange = aClass.getTextRange();
                            }
                            else {
                                // Abstract and native methods have no body, so getBody returns
                                // null and the line step is skipped.
                                PsiCodeBlock body = method.getBody();
                                textRange = body != null ? body.getTextRange() : null;
                            }
                            if (textRange == null) {
                                Log.debug(TO_METHOD, "textRange is null");
                            }
                            else {
                                // Offsets become zero-based document line numbers, which compare
                                // directly with the one-based reported line once one is
                                // subtracted.
                                int startLine = document.getLineNumber(textRange.getStartOffset());
                                int endLine = document.getLineNumber(textRange.getEndOffset());
                                Log.debug(TO_METHOD, "textRange: " + startLine + " " + endLine);
                                int lineAdjusted = line - 1;
                                // The end line, the closing brace, is a line of the body too. For
                                // example, a body on document lines 10..20 accepts reported lines
                                // 11..21.
                                if (startLine <= lineAdjusted && lineAdjusted <= endLine) {
                                    // Only a line inside the range is used, and the editor is
                                    // reopened at column 0 of that line; a line outside it leaves
                                    // the caret on the declaration opened above.
                                    Log.debug(TO_METHOD, "will open line");
                                    openEditor(project, new OpenFileDescriptor(project, virtualFile, lineAdjusted, 0));
                                }
                            }
                        }

                        requestAttention(project);
                    }
                }
            }, result);
        }
        catch (Exception e) {
            Log.error(TO_METHOD, e);
        }

        Log.debug(TO_METHOD, "result = " + result);

        return result.get();
    }

    /**
     * Navigates by line alone; with no source file name, the candidate class names are derived
     * from className only.
     */
    @Override
    public boolean navigateToLine(@NotNull String className, int line) {
        return navigateToLineInFile(className, line, null);
    }

    /**
     * Returns "OK" for the project name command and null for any other command. If nothing follows
     * the prefix, the filter becomes empty, which turns filtering off again.
     */
    @Override
    @Nullable
    public String handleCommand(@NotNull String command) {
        if (command.startsWith(SET_IDE_PROJECT_NAME)) {
            projectNameFilter = StringUtils.removePrefix(command, SET_IDE_PROJECT_NAME);
            return "OK";
        }

        return null;
    }

    /**
     * Opens the file of the first class found among the names NameUtils derives from className and
     * sourceFileName, at column 0 of the given one-based line. Within each project the names are
     * tried in their returned order, and in the second pass each project with a match gets its own
     * editor.
     */
    public boolean navigateToLineInFile(@NotNull String className, int line, @Nullable String sourceFileName) {
        Log.debug(TO_LINE, "class = " + className + " line = " + line);

        final ResultFlag result = new ResultFlag();

        try {
            runWithReadAction(new Runner() {
                @Override
                public void run(final boolean checkOnly) {
                    Log.debug(TO_LINE, "checkOnly=" + checkOnly);

                    // Computed once per pass, before the project loop, since it depends only on
                    // the arguments.
                    String[] classesToLookFor = NameUtils.getClassNamesToLookFor(className, sourceFileName);
                    for (String s : classesToLookFor) {
                        Log.debug(TO_LINE, "class to look for: " + s);
                    }

                    Project[] projects = findProjects(TO_LINE);
                    for (final Project project : projects) {
                        Log.debug(TO_LINE, "project: " + project);

                        for (String s : classesToLookFor) {
                            PsiClass aClass = findPsiClass(project, s);
                            if (aClass == null) {
                                continue;
                            }

                            Log.debug(TO_LINE, "aClass = " + aClass);

                            VirtualFile virtualFile = aClass.getContainingFile().getVirtualFile();
                            if (virtualFile == null) {
                                Log.debug(TO_LINE, "virtualFile is null");
                                continue;
                            }

                            result.set(true);

                            if (checkOnly) {
                                return;
                            }

                            openEditor(project, new OpenFileDescriptor(project, virtualFile, line - 1, 0));
                            requestAttention(project);

                            // Stops at the first name found in this project, so no further names
                            // are opened for it.
                            break;
                        }
                    }
                }
            }, result);
        }
        catch (Exception e) {
            Log.error(TO_LINE, e);
        }

        Log.debug(TO_LINE, "result = " + result);

        return result.get();
    }

    /**
     * Returns a one-element array holding the project whose name equals the filter exactly. When
     * the filter is empty or matches no open project, all open projects are returned, so an
     * unmatched filter widens the search rather than blocking it.
     */
    @NotNull
    private Project[] findProjects(@NotNull String action) {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();

        if (!projectNameFilter.isEmpty()) {
            for (Project project : projects) {
                if (projectNameFilter.equals(project.getName())) {
                    Log.debug(action, "project name filter: " + StringUtils.quote(projectNameFilter));
                    return new Project[]{project};
                }
            }

            Log.debug(action, "project name filter: " + StringUtils.quote(projectNameFilter) + " -> not found, returning all projects");
        }

        return projects;
    }

    /**
     * Tries three lookups in order. A binary name such as that of a top-level class resolves
     * directly. Replacing every '$' with '.' turns a nested name like Outer$Inner into
     * Outer.Inner. Otherwise the named outer class is resolved, its anonymous classes are
     * collected, and the map is asked for the original binary name; null is returned when the
     * outer class cannot be found.
     */
    @Nullable
    private static PsiClass findPsiClass(@NotNull Project project, @NotNull String className) {
        PsiClass result = findClassInScope(project, className);
        if (result != null) {
            // fast path for top-level classes
            return result;
        }

        String canonicalName = className.replace('$', '.');

        result = findClassInScope(project, canonicalName);
        if (result != null) {
            // nested classes
            return result;
        }

        result = findClassInScope(project, NameUtils.getNamedOuterClassName(className).replace('$', '.'));
        if (result == null) {
            return null;
        }

        ClassElementMap<PsiElement> elementMap = new ClassElementMap<PsiElement>();
        collectAnonymousClasses(elementMap, result, null);

        // The cast relies on the map holding only the anonymous classes added by
        // collectAnonymousClasses.
        return (PsiClass) elementMap.find(className);
    }

    /**
     * Searches the project together with its libraries. For a class from compiled code the
     * navigation element can be its source counterpart, which is preferred when it is a PsiClass
     * so the editor can open source text.
     */
    @Nullable
    private static PsiClass findClassInScope(@NotNull Project project, @NotNull String className) {
        GlobalSearchScope scope = GlobalSearchScope.allScope(project);
        PsiClass result = JavaPsiFacade.getInstance(project).findClass(className, scope);
        if (result == null) {
            return null;
        }

        PsiElement navigationElement = result.getNavigationElement();
        return navigationElement instanceof PsiClass ? (PsiClass) navigationElement : result;
    }

    /**
     * Walks the PSI tree below parent depth first and records each anonymous class together with
     * the anonymous class that directly encloses it, or null at the outermost level. Anonymous
     * classes are entered with themselves as the new parent, while named classes are not entered
     * at all, so anonymous classes inside nested named classes are never recorded.
     */
    private static void collectAnonymousClasses(@NotNull ClassElementMap<PsiElement> elementMap,
                                                @NotNull PsiElement parent,
                                                @Nullable PsiAnonymousClass anonymousParent) {
        for (PsiElement element : parent.getChildren()) {
            if (element instanceof PsiAnonymousClass) {
                elementMap.add(anonymousParent, element);
                collectAnonymousClasses(elementMap, element, (PsiAnonymousClass) element);
            }
            else if (!(element instanceof PsiClass)) {
                // named classes are skipped, other elements are searched further
                collectAnonymousClasses(elementMap, element, anonymousParent);
            }
        }
    }

    /**
     * Opens the descriptor's file and focuses the editor; the result is null when no text editor
     * is opened, which navigateToMethod checks before using it.
     */
    @Nullable
    private static Editor openEditor(Project project, OpenFileDescriptor descriptor) {
        return FileEditorManager.getInstance(project).openTextEditor(descriptor, true);
    }

    /**
     * Catches Throwable so that a failure to flag the window, which comes after the editor is
     * already open, is only logged and does not break navigation.
     */
    private static void requestAttention(Project project) {
        try {
            AppIcon.getInstance().requestAttention(project, false);
        }
        catch (Throwable e) {
            Log.error("requestAttention", e);
        }
    }

    /**
     * Runs the search in check mode at once under a read action. Only if that pass set the flag
     * does it schedule the real pass with invokeLater in non-modal state, which waits until no
     * modal dialog is showing. The caller's result therefore reflects the check pass, while the
     * second pass repeats the whole lookup.
     */
    private static void runWithReadAction(@NotNull final Runner runner, @NotNull ResultFlag result) {
        Application application = ApplicationManager.getApplication();
        application.runReadAction(new Runnable() {
            @Override
            public void run() {
                runner.run(true);
            }
        });

        if (!result.get()) {
            return;
        }

        application.invokeLater(new Runnable() {
            @Override
            public void run() {
                runner.run(false);
            }
        }, ModalityState.NON_MODAL);
    }

    /**
     * Search body shared by both passes; when checkOnly is true it only sets the flag and returns,
     * leaving editors untouched.
     */
    private interface Runner {
        void run(boolean checkOnly);
    }
}
