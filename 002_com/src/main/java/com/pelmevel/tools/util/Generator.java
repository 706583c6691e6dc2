/*
 * Base for tools that write Java source files. It holds the package name, import list and output
 * directory, and the copy constructor passes them on to another generator. startJavaClass creates
 * <outputDirectory>/<className>.java through a DeferredToolStream, makes it the current out
 * stream, and writes the package line, the configured imports, the subclass's getNeededImports and
 * the class header up to the opening brace. The class body and closing brace are left for the
 * subclass to write through out.
 */
package com.pelmevel.tools.util;

import java.io.File;
import java.io.IOException;

public abstract class Generator {
  private String packageName;
  private String[] imports;

  private String outputDirectory;

  protected ToolStream out;

  public Generator() {
  }

  /**
   * The imports array is shared by reference, so a change to its elements shows in both
   * generators.
   */
  public Generator(Generator gen) {
    setOutputDirectory(gen.getOutputDirectory());
    setPackageName(gen.getPackageName());
    setImports(gen.getImports());
  }
  public String getPackageName() {
    return (packageName);
  }
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String[] getImports() {
    return (imports);
  }
  public void setImports(String[] imports) {
    this.imports = imports;
  }
  public String getOutputDirectory() {
    return (outputDirectory);
  }
  public void setOutputDirectory(String outputDirectory) {
    this.outputDirectory = outputDirectory;
  }

  protected ToolStream getToolStream() {
    return (out);
  }

  protected void setToolStream(ToolStream out) {
    this.out = out;
  }

  /**
   * Subclasses override this to add imports beyond the configured ones; they are written after
   * them.
   */
  protected String[] getNeededImports() {
    return (new String[]{});
  }

  protected void startJavaClass(String className,String superClass,String interfaces[]) throws IOException {
    startJavaClass(className,superClass,interfaces,false);
  }

  protected void startJavaClass(String className,String superClass,String interfaces[],boolean isAbstract) throws IOException {
    File javaFile = new File(new File(getOutputDirectory()),className+".java");
    ToolStream ts = new DeferredToolStream(javaFile);
    setToolStream(ts);
    ts.println("package\t"+getPackageName()+";");
    ts.println(2);
    String imports[] = getImports();
    if( imports != null ) {
      for ( int i = 0; i < imports.length; ++i) {
        ts.println("import\t"+imports[i]+";");
      }
    }
    String customImports[] = getNeededImports();
    for ( int i = 0; i < customImports.length; ++i) {
      ts.println("import\t"+customImports[i]+";");
    }
    ts.println(2);
    if ( isAbstract) {
      ts.print("public\tabstract\tclass\t"+className+"\t");
    } else {
      ts.print("public\tclass\t"+className+"\t");
    }
    // For Foo extending Bar with interfaces {"X","Y"} the header reads
    // "public\tclass\tFoo\textends\tBar\timplements\tX,Y\t{".
    if ( superClass != null) {
      ts.print("extends\t"+superClass+"\t");
    }
    if( interfaces != null) {
      ts.print("implements\t");
      for ( int i = 0; i < interfaces.length; ++i) {
        if ( i != 0) {
          ts.print(",");
        }
        ts.print(interfaces[i]);
      }
    }
    ts.println("\t{");
  }
}
