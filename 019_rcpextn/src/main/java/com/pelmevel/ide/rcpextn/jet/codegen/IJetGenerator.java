/*
 * The contract for turning a model object into generated source text.
 */
package com.pelmevel.ide.rcpextn.jet.codegen;

public interface IJetGenerator{
	
	
	
	public String generate(Object model);

}
