package example;

import com.alvero.y.NavigationHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.StubProject;
import com.intellij.psi.StubElement;

import java.awt.EventQueue;

import org.jetbrains.annotations.NotNull;

/**
 * Does the host's part: opens a project in the IntelliJ IDEA stand-in, gets the plug-in's
 * NavigationHandler as a caller would and sends it one request a job.
 */
public final class Example {
    /**
     * Lines count from 1: the class header is on 2, count on 3, the static block's call on 5, the
     * constructor on 7, add(int) on 9 to 11, the varargs add on 12 to 14, the anonymous Runnable
     * on 16, its run on 17, the anonymous Thread on 18 and Inner on 23.
     */
    public static final String SOURCE = "package a;\n" +
            "public class Outer<T> {\n" +
            "    int count;\n" +
            "    static {\n" +
            "        System.gc();\n" +
            "    }\n" +
            "    Outer() {\n" +
            "    }\n" +
            "    void add(int n) {\n" +
            "        count += n;\n" +
            "    }\n" +
            "    void add(java.util.List<String> items, T... more) {\n" +
            "        count += items.size();\n" +
            "    }\n" +
            "    Runnable task() {\n" +
            "        return new Runnable() {\n" +
            "            public void run() {\n" +
            "                new Thread() {\n" +
            "                }.start();\n" +
            "            }\n" +
            "        };\n" +
            "    }\n" +
            "    static class Inner {\n" +
            "    }\n" +
            "}\n";

    /**
     * Opens a project that holds a/Outer.java, declared as SOURCE shows it.
     */
    public static void openProject(@NotNull String name) {
        StubElement outer = new StubProject(name).addFile("Outer.java", SOURCE)
                .addClass("Outer", "class Outer<T> {").addTypeParameter("T");
        outer.addField("count", "int count");
        outer.addMethod("Outer", "Outer() {");
        outer.addMethod("add", "void add(int n) {", "int");
        outer.addMethod("add", "void add(java.util.List", "java.util.List<java.lang.String>", "T...");
        // javac names the anonymous Runnable a.Outer$1 and the anonymous Thread inside its run()
        // a.Outer$1$1.
        outer.addMethod("task", "Runnable task() {").body.addAnonymousClass("new Runnable() {")
                .addMethod("run", "void run() {").body.addAnonymousClass("new Thread() {");
        outer.addClass("Inner", "class Inner {");
    }

    // Editors open later on the event thread, as in the IDE.
    public static void waitForEventThread() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void main(String[] args) throws Exception {
        openProject("demo");
        NavigationHandler handler = ApplicationManager.getApplication().getService(NavigationHandler.class);
        // IdeaNavigatorTest shows that with a name no open project has, or an empty one, requests
        // reach every open project.
        print("command", handler.handleCommand("set_ide_project_name demo"));
        print("class", handler.navigateToClass("a.Outer", null));
        print("field", handler.navigateToClass("a.Outer", "count"));
        print("nested class", handler.navigateToClass("a.Outer$Inner", null));
        print("anonymous class", handler.navigateToClass("a.Outer$1$1", null));
        print("method at line 13", handler.navigateToMethod("a.Outer", "add",
                new String[]{"java.util.List", "java.lang.Object[]"}, "Outer.java", 13));
        print("constructor", handler.navigateToMethod("a.Outer", "<init>", new String[0], "Outer.java", 0));
        print("static initializer at line 5", handler.navigateToMethod("a.Outer", "<clinit>", new String[0], "Outer.java", 5));
        print("line 17", handler.navigateToLine("a.Outer$1", 17));
    }

    private static void print(@NotNull String request, Object answer) throws Exception {
        // Opened editors print before the answer.
        waitForEventThread();
        System.out.println(request + " -> " + answer + "\n");
    }
}
