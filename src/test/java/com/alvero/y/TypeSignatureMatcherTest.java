/*
 * Tests TypeSignatureMatcher with a matcher whose IDE types are plain strings, so each case sets
 * the IDE text beside the JVM name. The helpers wrap single parameters in arrays and gather the
 * type parameter names into a set.
 */
package com.alvero.y;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TypeSignatureMatcherTest {
    /**
     * typeText only casts, so every type given must be a String.
     */
    private static final TypeSignatureMatcher MATCHER = new TypeSignatureMatcher() {
        @NotNull
        @Override
        protected String typeText(@NotNull Object type) {
            return (String) type;
        }
    };

    private static boolean matches(String[] params, String[] types, String... typeParams) {
        return MATCHER.matches(params, types, new HashSet<String>(Arrays.asList(typeParams)));
    }

    private static boolean matches(String param, String type, String... typeParams) {
        return matches(new String[]{param}, new String[]{type}, typeParams);
    }

    @Test
    public void readsTypesWithoutGenericArgumentsAndVarargsAsArrays() {
        assertTrue(matches("java.util.Map", "java.util.Map<java.lang.String,java.util.List<java.lang.Integer>>"));
        assertTrue(matches("java.util.List[]", "java.util.List<java.lang.String>..."));
        // Varargs read as an array, so a plain List does not match.
        assertFalse(matches("java.util.List", "java.util.List<java.lang.String>..."));
    }

    @Test
    public void typeParameterMatchesAnyTypeWithSameDimensions() {
        assertTrue(matches("java.lang.Object", "T", "T"));
        assertTrue(matches("java.lang.String[]", "T[]", "T"));
        // T[] needs a parameter with one dimension, and Object has none.
        assertFalse(matches("java.lang.Object", "T[]", "T"));
        // With no T declared, T is compared as a class name and fails.
        assertFalse(matches("java.lang.Object", "T"));
    }

    @Test
    public void comparesNestedClassesAndCounts() {
        // '$' in the JVM name becomes '.' before the comparison.
        assertTrue(matches("a.Outer$Inner", "a.Outer.Inner"));
        assertFalse(matches("a.Outer$Other", "a.Outer.Inner"));
        // Differing counts fail before any type is compared.
        assertFalse(matches(new String[]{"int"}, new String[0]));
        assertFalse(matches(new String[]{"int", "int"}, new String[]{"int", "long"}));
    }
}
