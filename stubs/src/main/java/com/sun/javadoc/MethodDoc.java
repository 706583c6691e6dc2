/*
 * Stand-in for com.sun.javadoc.MethodDoc of the old JDK doclet API (com.sun.javadoc, removed from the JDK in Java 13),
 * which no registry serves: only the members that the JavadocGen doclet of tools.devtools.javadoc
 * calls. No javadoc host here fills it; a host that builds the documented program's model
 * implements these types and hands a RootDoc to JavadocGen.start.
 */
package com.sun.javadoc;

public interface MethodDoc extends ExecutableMemberDoc {
	Type returnType();

	boolean isAbstract();
}
