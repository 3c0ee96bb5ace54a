package com.alvero.ideaPlugin;

import com.alvero.y.NavigationHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.StubProject;
import com.intellij.ui.AppIcon;
import example.Example;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

// Lines of a/Outer.java: see Example.SOURCE.
public class IdeaNavigatorTest {
    private NavigationHandler handler;

    @Before
    public void openProject() {
        // Open projects live in a static list that outlasts each test, so it is emptied before
        // opening one again.
        StubProject.OPEN.clear();
        Example.openProject("one");
        handler = ApplicationManager.getApplication().getService(NavigationHandler.class);
        // The service instance is cached and shared by all tests; an empty name undoes any name an
        // earlier test set.
        handler.handleCommand("set_ide_project_name ");
        FileEditorManager.OPENED.clear();
        AppIcon.ATTENTION.clear();
    }

    // A navigation answers true exactly when it opens places.
    private static void assertOpened(boolean answer, String... places) throws Exception {
        Example.waitForEventThread();
        // An answer of true with no places, or false with some, fails here.
        assertEquals(places.length > 0, answer);
        assertEquals(Arrays.asList(places), FileEditorManager.OPENED);
        FileEditorManager.OPENED.clear();
    }

    @Test
    public void navigatesToClass() throws Exception {
        assertOpened(handler.navigateToClass("a.Outer", null), "one: Outer.java:2");
        // The first navigation records one attention request, for project one.
        assertEquals(Collections.singletonList("one"), AppIcon.ATTENTION);
        assertOpened(handler.navigateToClass("a.Outer", "count"), "one: Outer.java:3");
        assertOpened(handler.navigateToClass("a.Outer$Inner", null), "one: Outer.java:23");
        assertOpened(handler.navigateToClass("a.Outer$1$1", null), "one: Outer.java:18");
        assertOpened(handler.navigateToClass("a.Outer$1$1$1", null));
        assertOpened(handler.navigateToClass("a.Missing", null));
    }

    @Test
    public void navigatesToMethod() throws Exception {
        String[] none = new String[0];
        // A line inside the body opens the method's declaration and then that line.
        assertOpened(handler.navigateToMethod("a.Outer", "add", new String[]{"int"}, "Outer.java", 10),
                "one: Outer.java:9", "one: Outer.java:10");
        // line 14 holds the closing brace of the body
        assertOpened(handler.navigateToMethod("a.Outer", "add", new String[]{"java.util.List", "java.lang.Object[]"},
                "Outer.java", 14), "one: Outer.java:12", "one: Outer.java:14");
        assertOpened(handler.navigateToMethod("a.Outer", "add", new String[]{"int"}, "Outer.java", 13),
                "one: Outer.java:9");
        assertOpened(handler.navigateToMethod("a.Outer", "<init>", none, "Outer.java", 0), "one: Outer.java:7");
        assertOpened(handler.navigateToMethod("a.Outer", "<clinit>", none, "Outer.java", 5),
                "one: Outer.java:2", "one: Outer.java:5");
        // No add(long) exists, so only the class header opens.
        assertOpened(handler.navigateToMethod("a.Outer", "add", new String[]{"long"}, null, 10), "one: Outer.java:2");
        assertOpened(handler.navigateToMethod("a.Outer", "lambda$task$0", none, "Outer.java", 19),
                "one: Outer.java:19");
        assertOpened(handler.navigateToMethod("a.Missing", "add", none, null, 0));
    }

    @Test
    public void navigatesToLine() throws Exception {
        assertOpened(handler.navigateToLine("a.Outer$1", 17), "one: Outer.java:17");
        assertOpened(handler.navigateToLine("a.Outer$Gone", 5), "one: Outer.java:5");
        // a non-Java source file is found by its name in the class's package
        assertOpened(handler.navigateToMethod("a.OuterKt", "run", new String[0], "Outer.kt", 12), "one: Outer.java:12");
        // Package b holds no Outer, so nothing opens.
        assertOpened(handler.navigateToLine("b.Outer", 5));
    }

    @Test
    public void projectNameLimitsNavigation() throws Exception {
        // A second project holding the same file, opened after one.
        Example.openProject("two");
        assertEquals("OK", handler.handleCommand("set_ide_project_name two"));
        assertOpened(handler.navigateToClass("a.Outer", null), "two: Outer.java:2");
        assertEquals("OK", handler.handleCommand("set_ide_project_name three"));
        // No open project is named three, so both projects open the class, in the order they were
        // opened.
        assertOpened(handler.navigateToClass("a.Outer", null), "one: Outer.java:2", "two: Outer.java:2");
        assertEquals("OK", handler.handleCommand("set_ide_project_name "));
        assertOpened(handler.navigateToLine("a.Outer", 5), "one: Outer.java:5", "two: Outer.java:5");
        // An unknown command answers null.
        assertNull(handler.handleCommand("set_ide_project two"));
    }
}
