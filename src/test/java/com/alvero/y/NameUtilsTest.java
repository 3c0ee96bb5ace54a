/*
 * Checks NameUtils on JVM class names: only trailing '$' parts made of digits are dropped, and the
 * lookup list runs class, top-level class, then the class named after the file, with repeats
 * removed.
 */
package com.alvero.y;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NameUtilsTest {
    @Test
    public void namedOuterClassDropsTrailingAnonymousParts() {
        assertEquals("a.Outer", NameUtils.getNamedOuterClassName("a.Outer$1$2"));
        assertEquals("a.Outer$Inner", NameUtils.getNamedOuterClassName("a.Outer$Inner$3"));
        // $1 is not trailing here, so the local class keeps it.
        assertEquals("a.Outer$1$Local", NameUtils.getNamedOuterClassName("a.Outer$1$Local"));
        assertEquals("a.Outer", NameUtils.getNamedOuterClassName("a.Outer"));
    }

    @Test
    public void classNamesToLookForComeInOrderWithoutRepeats() {
        assertArrayEquals(new String[]{"a.b.UtilKt", "a.b.Util"}, NameUtils.getClassNamesToLookFor("a.b.UtilKt", "Util.kt"));
        assertArrayEquals(new String[]{"a.Outer$1", "a.Outer"}, NameUtils.getClassNamesToLookFor("a.Outer$1", null));
        // In the default package lastIndexOf('.') is -1, so the file-named class gets no package
        // prefix.
        assertArrayEquals(new String[]{"Outer$1", "Outer", "Main"}, NameUtils.getClassNamesToLookFor("Outer$1", "Main.java"));
    }
}
