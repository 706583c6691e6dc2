/*
 * Stand-in for com.sun.javadoc.Doc of the old JDK doclet API (com.sun.javadoc, removed from the JDK in Java 13),
 * which no registry serves: only the members that the JavadocGen doclet of tools.devtools.javadoc
 * calls. No javadoc host here fills it; a host that builds the documented program's model
 * implements these types and hands a RootDoc to JavadocGen.start.
 */
package com.sun.javadoc;

public interface Doc {
	/** The comment's text and inline tags, in order. */
	Tag[] inlineTags();

	/** The block tags of the comment. */
	Tag[] tags();

	String name();
}
