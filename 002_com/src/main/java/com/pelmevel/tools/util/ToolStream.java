/*
 * Wraps a PrintWriter and keeps the current indent as a run of tab characters in sbuf.
 * println(String) always writes the indent first. print(String) writes it only when one of the
 * blank-line methods ran last.
 */
package com.pelmevel.tools.util;

import java.io.PrintWriter;

public  class ToolStream {
  PrintWriter pr = null;
  StringBuffer sbuf = new StringBuffer();

  private boolean newLine = false;

  public ToolStream(PrintWriter printWriter)
  {
    pr = printWriter;
  }
  public void tab(){
    sbuf.append('\t');
  }
  /**
   * Each call must match an earlier tab(); at zero depth deleteCharAt throws.
   */
  public void untab(){
    sbuf.deleteCharAt(sbuf.length()-1);
  }

  public void println(String aString){
    pr.print(sbuf.toString());
    pr.println(aString);
  }

  public void newLine() {
	  pr.println();
	  newLine = true;
  }

  public void println() {
    pr.println();
    newLine = true;
  }

  public void println(int count){
    for ( int i = 0; i < count; ++i) {
      pr.println();
    }
    newLine = true;
  }

  public void close(){
    pr.close();
  }

  public void flush() {
    pr.flush();
  }

  public void print(String s) {
    if ( newLine ) {
      pr.print(sbuf.toString());
      newLine = false;
    }
    pr.print(s);
  }
  public void print() {
    pr.print(sbuf.toString());
  }

}
