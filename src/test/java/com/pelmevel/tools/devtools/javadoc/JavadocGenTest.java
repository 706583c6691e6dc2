/*
 * Drives the doclet's two entry points as a javadoc host would: validOptions with option arrays,
 * then start with a root document. The doclet model is made of dynamic proxies that answer methods
 * by name from maps, so only the names the doclet calls need answers. The generated stub is then
 * read back from the output directory under its package path.
 */
package com.pelmevel.tools.devtools.javadoc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The doclet as a javadoc host runs it: options checked, then a source stub per documented class
 * in its package folder, with the comment, the method signature and a body that throws.
 */
class JavadocGenTest {

    @TempDir
    Path out;

    /** A doclet model object answering from the map; other calls get an empty or false answer. */
    @SuppressWarnings("unchecked")
    private static <T> T doc(Class<T> type, Map<String, Object> answers) {
        // Methods are matched by name alone, so overloads of one name share the same answer. An
        // unmapped method returns an empty array of its declared component type, false for
        // boolean, or null otherwise, and the same holds for toString unless it is mapped.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            Class<?> r = m.getReturnType();
            if (r.isArray()) {
                return Array.newInstance(r.getComponentType(), 0);
            }
            return r == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Test
    void writesSourceStubs() throws Exception {
        String[][] options = { { "-outdir", out.toString() }, { "-copyright", "Demo" } };
        DocErrorReporter reporter = doc(DocErrorReporter.class, Map.of());
        assertFalse(JavadocGen.validOptions(new String[][] { { "-copyright", "x" } }, reporter));
        assertTrue(JavadocGen.validOptions(options, reporter));

        // The type's toString gives the return type text that appears in the written signature,
        // here String.
        Type string = doc(Type.class, Map.of("toString", "String"));
        MethodDoc getId = doc(MethodDoc.class, Map.of("name", "getId", "modifiers", "public", "returnType", string));
        ClassDoc item = doc(ClassDoc.class, Map.of("name", "Item", "modifiers", "public",
                "containingPackage", doc(PackageDoc.class, Map.of("name", "demo")),
                "inlineTags", new Tag[] { doc(Tag.class, Map.of("text", "An item.")) },
                "methods", new MethodDoc[] { getId }));
        RootDoc root = doc(RootDoc.class, Map.of("options", options, "classes", new ClassDoc[] { item }));

        assertTrue(JavadocGen.start(root));
        String src = Files.readString(out.resolve("demo/Item.java"));
        assertTrue(src.contains("// Demo"), src);
        assertTrue(src.contains("package demo;"), src);
        assertTrue(src.contains(" *An item."), src);
        assertTrue(src.contains("public String getId ()"), src);
        // The stub is also expected to declare a private constructor named after the class.
        assertTrue(src.contains("private Item() {"), src);
    }
}
