/*
 * Generates, for each top-level class given to this doclet, a compilable Java stub file under the
 * output directory that keeps declarations and doc comments but replaces every constructor and
 * concrete method body with a throw of UnsupportedOperationException. The javadoc tool consults
 * optionLength and validOptions before calling start. start parses options with readOptions, then
 * writes each file's header, package and imports before handing off to generateClass.
 * generateClass recurses into nested classes and delegates to generateField, generateConstructor
 * and generateMethod, each of which first calls generateComment. All of these share one DocOut per
 * file, whose indentation depth must stay balanced by paired tab and untab calls.
 */
package com.pelmevel.tools.devtools.javadoc;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.pelmevel.yfc.util.G11NJavadocBundleUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class JavadocGen {

	/**
	 * Option flags read by readOptions and declared by optionLength as taking one value each; the
	 * map built by readOptions is keyed by these exact strings.
	 */
	private static final String COPYRIGHT = "-copyright";
	private static final String OUTDIR = "-outdir";
	private static final String GENERATE_BUNDLE = "-generatebundle";
	private static final String LOCALE = "-doclocale";
	private static final String BUNDLEID = "-bundleid";

	/**
	 * Declaring JAVA_1_5 makes the doclet API report type parameters and parameterized types,
	 * which the stub declarations and signatures then print.
	 */
	public static LanguageVersion languageVersion() {
		return LanguageVersion.JAVA_1_5;
	}

	/**
	 * A wrapper for a {@link PrintStream} to support autoindentation.
	 *
	 */
	public static class DocOut {
		private final PrintStream out;
		/**
		 * True when the next print must first emit indentation; print clears it and both println
		 * variants set it again.
		 */
		private boolean newLine = true;
		/**
		 * Indentation level, written as two spaces per level at the start of each line.
		 */
		int depth = 0;

		DocOut(PrintStream out) {
			this.out = out;
		}

		/**
		 * Prints an empty line.
		 */
		public void println() {
			this.println("");
		}

		/**
		 * Prints the given object as a line
		 *
		 * @param line
		 */
		public void printlnDirect(Object line) {
			// Writes at column zero regardless of depth, but still marks the next output as a
			// fresh line.
			this.out.println(line);
			this.newLine = true;
		}

		/**
		 * Prints the given object as a line with indentation
		 *
		 * @param line
		 */
		public void println(Object line) {
			// A line already begun by print has had its indent, so the indent is only added when
			// println starts the line itself.
			if (this.newLine) {
				for (int i = 0; i < this.depth; i++) {
					this.out.print("  ");
				}
			}
			this.out.println(line);
			this.newLine = true;
		}

		/**
		 * Prints the given object on the current line with indentation.
		 * {@link #println(Object)} must be called at the end of the line
		 *
		 * @param line
		 */
		public void print(Object line) {
			if (this.newLine) {
				for (int i = 0; i < this.depth; i++) {
					this.out.print("  ");
				}
				this.newLine = false;
			}
			this.out.print(line);
		}

		/**
		 * Increase indentation level
		 */
		public void tab() {
			this.depth++;
		}

		/**
		 * Decrease indentation level
		 */
		public void untab() {
			// There is no lower bound; a negative depth simply yields no indentation because the
			// loop does not run.
			this.depth--;
		}
	}

	public static boolean start(RootDoc root) throws Exception {
		Map<String, String> options = readOptions(root.options());
		// validOptions guarantees -outdir is present, so options.get here is not expected to
		// return null.
		File outDir = new File(options.get(OUTDIR));
		String copyright = options.get(COPYRIGHT);
		String locale = options.get(LOCALE);
		String bundleId = options.get(BUNDLEID);

		if(locale != null){
			G11N.setDefaultLocale(locale);
		}

		// When -generatebundle is absent the value is null, setProperty throws
		// NullPointerException, and the empty catch leaves the property unset.
		try {
			System.setProperty("GENERATE_BUNDLE", options.get(GENERATE_BUNDLE));
		} catch (Exception e) {

		}

		if (!outDir.isDirectory()) {
			throw new FileNotFoundException(outDir.getAbsolutePath());
		}

		System.out.println("Copyright: " + copyright);

		for (ClassDoc classDoc : root.classes()) {
			// Nested classes are skipped here because generateClass writes them inside their
			// enclosing class's file.
			if (classDoc.containingClass() != null) {
				continue;
			}
			System.out.println("FOUND: " + classDoc);
			String packageName = classDoc.containingPackage().name();

			// Construct output directory and file, and create if directory does
			// not exist.
			File packageDir = outDir;
			// For example, package a.b.c under outDir resolves to outDir/a/b/c.
			for (String dirName : packageName.split("\\.")) {
				packageDir = new File(packageDir, dirName);
			}
			// The mkdirs result is ignored; the isDirectory check below covers both an existing
			// directory and a failed creation.
			packageDir.mkdirs();
			if (!packageDir.isDirectory()) {
				throw new FileNotFoundException(packageDir.getAbsolutePath());
			}
			File outFile = new File(packageDir, classDoc.name() + ".java");
			PrintStream filestream = new PrintStream(new BufferedOutputStream(new FileOutputStream(outFile)));
			DocOut out = new DocOut(filestream);

			// Print out copyright information if there is any
			if (copyright != null) {
				out.println("// " + copyright);
				out.println();
			}
			out.println("// Stub implementation for javadoc generation");

			// Print out package declaration
			if (!"".equals(packageName) && packageName != null) {
				out.println("package " + packageName + ";");
			}
			out.println();

			// Print out imports
			ClassDoc[] importedClassesDoc = classDoc.importedClasses();
			// The source's explicit imports are copied so that simple type names in the stub still
			// resolve.
			for (ClassDoc importedClassDoc : importedClassesDoc) {
				if (importedClassDoc != null && importedClassDoc.qualifiedName() != null) {
					out.println("import " + importedClassDoc.qualifiedName() + ";");
				}
			}
			out.println();
			generateClass(out, classDoc);
			filestream.close();
		}

		System.out.println("JavadocGen storing...");
		// The bundle name is built from -bundleid; if the option is absent, concatenation appends
		// the text null.
		G11NJavadocBundleUtil.store(outDir,"resources/afc_javadoc_"+bundleId);
		return true;
	}

	/**
	 * If the locale is not EN, the table content is kept as is and only the
	 * text around it is localized.
	 * 
	 * @param text
	 * @return
	 */
	private static String processTextLocalization(String text) {

		// With the English default locale the text is returned untouched and no bundle lookup
		// happens.
		if (G11N.usingENDefaultLocale()) {
			return text;
		}

		int indexOfTableStart = text.indexOf("TABLE START");
		int indexOfTableEnd = text.indexOf("TABLE END");
		StringBuffer returnBufffer = new StringBuffer();

		// Both markers must be found past index 0; otherwise the whole text is localized as one
		// piece.
		if (indexOfTableStart > 0 && indexOfTableEnd > 0) {

			// The fixed offsets widen the table slice around the markers. For example, with the
			// start marker at 20 and the end marker at 50, the prefix is [0,14), the table is
			// [14,64) and the rest starts at 64. The start marker must therefore lie at index 6 or
			// later, and the text must extend 14 characters past the end marker's index, or
			// substring throws.
			String textPriorToTable = text.substring(0, indexOfTableStart - 6);
			String tableString = text.substring(indexOfTableStart - 6, indexOfTableEnd + 14);
			String textAfterTable = text.substring(indexOfTableEnd + 14);

			returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(textPriorToTable));
			returnBufffer.append(tableString);
			returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(textAfterTable));
		} else {
			returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(text));
		}
		return returnBufffer.toString();
	}

	/**
	 * Prints out Java docs if available for the Doc object.
	 *
	 * @param out
	 * @param doc
	 */
	private static void generateComment(DocOut out, Doc doc) {
		StringBuffer sb = new StringBuffer();
		Tag[] inlineTags = doc.inlineTags();

		// Only each inline tag's text is kept, so inline tags are reduced to their text rather
		// than their tag syntax.
		for (Tag tag : inlineTags) {
			sb.append(tag.text());
		}

		String txt = sb.toString();
		txt = processTextLocalization(txt);

		// If the main comment is blank, nothing is emitted and the block tags below are dropped as
		// well.
		if (txt != null && txt.trim().length() > 0) {
			out.println("/**");
			// Splitting on CR and LF drops blank lines, because the tokenizer returns no empty
			// tokens between consecutive delimiters.
			StringTokenizer tkr = new StringTokenizer(txt, "\r\n");
			while (tkr.hasMoreTokens()) {
				out.println(" *" + tkr.nextToken());
			}

			Tag[] tags = doc.tags();
			for (Tag tag : tags) {
				// Only the tag's text is printed, not its name, so @param and similar text appears
				// as plain comment lines.
				String next = tag.text();
				next = processTextLocalization(next);
				if (next != null) {
					if (next.trim().length() > 0) {
						tkr = new StringTokenizer(next, "\r\n");
						while (tkr.hasMoreTokens()) {
							out.println(" * " + tkr.nextToken());
						}
					}
				}
			}
			out.println(" */");

		}
	}

	/**
	 * Generate a class, including identifier and body.
	 *
	 * @param out
	 * @param classDoc
	 */
	private static void generateClass(DocOut out, ClassDoc classDoc) {
		generateComment(out, classDoc);

		// Print out class declaration
		String name = classDoc.name();
		// The doclet names nested classes Outer.Inner; the declaration needs only the part after
		// the last dot.
		int pos = name.lastIndexOf('.');
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		if (classDoc.isInterface()) {
			// No interface keyword is added here; the declaration relies on modifiers() to supply
			// it.
			out.print(classDoc.modifiers() + " " + name);
		} else {
			out.print(classDoc.modifiers() + " class " + name);
		}

		boolean isFirst = true;
		for (TypeVariable tv : classDoc.typeParameters()) {
			if (isFirst) {
				out.print("<");
				isFirst = false;
			} else {
				out.print(", ");
			}
			out.print(tv);
		}
		if (!isFirst) {
			out.print(">");
		}

		// java.lang.Object is left implicit
		ClassDoc superClass = classDoc.superclass();
		if (superClass != null && !"java.lang.Object".equals(superClass.qualifiedName())) {
			// superclassType is used rather than superclass so that type arguments are kept in the
			// extends clause.
			out.print(" extends " + classDoc.superclassType());
		}

		Type[] interfaces = classDoc.interfaceTypes();
		if (interfaces != null && interfaces.length > 0) {
			if (classDoc.isInterface()) {
				out.print(" extends ");
			} else {
				out.print(" implements ");
			}

			for (int i = 0; i < interfaces.length; i++) {
				out.print(interfaces[i]);
				if (i < interfaces.length - 1) {
					out.print(',');
				}
			}
		}
		out.println("{");
		out.tab();

		// Warn that serialized form is not exactly what the fields above define
		if (classDoc.isSerializable() && !classDoc.isInterface()
				&& (classDoc.serializableFields().length != 0 || classDoc.serializationMethods().length != 0)) {
			out.println("/**");
			out.println(" * WARNING: This serialized form is not accurate.");
			out.println(" */");
			out.println("private String SERIALIZED_WARNING;");
		}

		for (FieldDoc fieldDoc : classDoc.fields()) {
			generateField(out, fieldDoc, classDoc.isInterface());
		}

		out.println();

		// Nested classes are written inside this body at the current, already incremented, depth.
		for (ClassDoc innerClass : classDoc.innerClasses()) {
			generateClass(out, innerClass);
			out.println();
		}

		// Declaring a private throwing constructor stops the compiler from adding a public default
		// one that the documented class does not expose.
		if (classDoc.constructors().length == 0 && !classDoc.isInterface()) {
			out.println("// This constructor is not exposed");
			out.println("private " + name + "() {");
			out.tab();
			out.println("throw new UnsupportedOperationException();");
			out.untab();
			out.println("}");
			out.println();
		} else {
			for (ConstructorDoc constDoc : classDoc.constructors()) {
				generateConstructor(out, name, constDoc);
				out.println();
			}
		}

		for (MethodDoc methodDoc : classDoc.methods()) {
			generateMethod(out, methodDoc, classDoc.isInterface());
			out.println();
		}

		out.untab();
		out.println("}");
	}

	/**
	 * Generate constructor method. Only the signature is given; the body
	 * throws {@link UnsupportedOperationException}.
	 *
	 * @param out
	 * @param name
	 * @param methodDoc
	 */
	private static void generateConstructor(DocOut out, String name, ConstructorDoc methodDoc) {
		generateComment(out, methodDoc);
		// name is the simple name already stripped by generateClass, which a constructor
		// declaration requires.
		out.print(methodDoc.modifiers() + " " + name + " ");
		out.print("(");
		boolean needsComma = false;

		for (Parameter param : methodDoc.parameters()) {
			if (needsComma) {
				out.print(", ");
			}
			out.print(param.type() + " " + param.name());
			needsComma = true;
		}

		out.print(") ");
		Type[] exceptionTypes = methodDoc.thrownExceptionTypes();
		if (exceptionTypes.length > 0) {
			out.print("throws ");
			for (int i = 0; i < exceptionTypes.length; i++) {
				out.print(exceptionTypes[i]);
				if (i != exceptionTypes.length - 1) {
					out.print(", ");
				}
			}
		}
		out.println("{");
		out.tab();
		out.println("throw new UnsupportedOperationException();");
		out.untab();
		out.println("}");
	}

	private static String getType(Type type) {
		String ret;
		// Type variables are printed by their bare name via typeName; other types use toString.
		if (type.asTypeVariable() != null) {
			TypeVariable tv = type.asTypeVariable();
			ret = tv.typeName();
		} else {
			ret = type.toString();
		}
		return ret;
	}

	private static void generateMethod(DocOut out, MethodDoc methodDoc, boolean isInterface) {
		generateComment(out, methodDoc);
		out.print(methodDoc.modifiers() + " " + getType(methodDoc.returnType()) + " " + methodDoc.name() + " ");
		out.print("(");
		boolean needsComma = false;

		for (Parameter param : methodDoc.parameters()) {
			if (needsComma) {
				out.print(", ");
			}
			out.print(param.type() + " " + param.name());
			needsComma = true;
		}
		out.print(")");
		Type[] exceptionTypes = methodDoc.thrownExceptionTypes();
		if (exceptionTypes.length > 0) {
			out.print(" throws ");
			for (int i = 0; i < exceptionTypes.length; i++) {
				out.print(exceptionTypes[i]);
				if (i != exceptionTypes.length - 1) {
					out.print(", ");
				}
			}
		}

		// Interface and abstract methods cannot have a body, so the signature ends with a
		// semicolon.
		if(isInterface || methodDoc.isAbstract()){
			out.println(";");
		}else{
			out.println("{");
			out.tab();
			out.println("throw new UnsupportedOperationException();");
			out.untab();
			out.println("}");
		}
	}

	private static void generateField(DocOut out, FieldDoc fieldDoc, boolean isInterface) {
		generateComment(out, fieldDoc);
		out.print(fieldDoc.modifiers() + " " + fieldDoc.type() + " " + fieldDoc.name());

		// Interface fields always take an initializer from constantValueExpression; when there is
		// no constant, concatenation prints null there.
		if (fieldDoc.constantValue() != null || isInterface) {
			out.print(" = " + fieldDoc.constantValueExpression() + ";");
		} else if (fieldDoc.isFinal()) {
			out.print("; ");

			if (fieldDoc.isStatic()) {
				out.print("static ");
			}

			if (fieldDoc.type().isPrimitive()) {
				out.print("{ " + fieldDoc.name() + " = " + ("boolean".equals(fieldDoc.type().toString()) ? "false" : "0") + "; }");
			} else {
				out.print("{ " + fieldDoc.name() + " = null; }");
			}
		} else {
			out.print(";");
		}

		out.println();
	}

	/** Parse doclet options into a Map */
	private static Map<String, String> readOptions(String[][] options) {
		Map<String, String> opts = new HashMap<String, String>();
		String[] optNames = new String[] { OUTDIR, COPYRIGHT, GENERATE_BUNDLE, LOCALE, BUNDLEID };
		// Each entry holds the flag and its single value, as declared by optionLength. Unknown
		// flags are ignored, and a repeated flag overwrites the earlier value.
		for (String[] opt : options) {
			for (String optName : optNames) {
				if (optName.equals(opt[0])) {
					opts.put(optName, opt[1]);
				}
			}
		}
		return opts;
	}

	/** Recognize specific options */
	public static int optionLength(String option) {
		// 2 means the flag plus one value; 0 means this doclet does not recognize the option.
		if (option.equals(OUTDIR)) {
			return 2;
		}
		if (option.equals(COPYRIGHT)) {
			return 2;
		}
		if (option.equals(GENERATE_BUNDLE)) {
			return 2;
		}
		if (option.equals(LOCALE)) {
			return 2;
		}
		if (option.equals(BUNDLEID)) {
			return 2;
		}

		return 0;
	}

	/**
	 * Validate the options
	 *
	 * @param options
	 * @param reporter
	 * @return
	 */
	public static boolean validOptions(String[][] options, DocErrorReporter reporter) {
		boolean hasOutdir = false;
		for (String[] opt : options) {
			// Only -outdir is checked, and a second occurrence is rejected at once.
			if (opt[0].equals(OUTDIR)) {
				if (hasOutdir) {
					reporter.printError("Only one " + OUTDIR + " option allowed.");
					return false;
				}
				hasOutdir = true;
			}
		}

		// When -outdir is missing, a usage line is reported and false stops the run before start
		// is called.
		if (!hasOutdir) {
			reporter.printError("Usage: javadoc " + OUTDIR + " <directory> -doclet " + JavadocGen.class.getSimpleName()
					+ " ...");
		}

		return hasOutdir;
	}
}
