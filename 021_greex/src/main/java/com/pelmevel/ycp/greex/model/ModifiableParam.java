/*
 * Points at one position in a Function's parameter list and reads or edits the entry there. That
 * entry is either a single String or, for row-based data, a List with one value per row; the list
 * methods index it by the context's UI row, and getParam joins it into text for display and
 * matching.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;

import java.util.List;

/**
 * Represents a modifiable parameter of a function in a rule,
 * identified by its position in the function's params
 *
 */

public class ModifiableParam {
    
    private int paramPos;
    private Function function;
    
    public ModifiableParam(int paramPos, Function function) {
        this.paramPos = paramPos;
        this.function = function;
    }

    public String getParam() {
    	// A list entry is joined with single spaces, so [x, y, z] becomes "x y z"; a non-list
    	// entry must be a String.
    	if(function.getParams().get(paramPos) instanceof List){
    		StringBuffer temp = new StringBuffer();
    		List list = (List)function.getParams().get(paramPos);
    		for(int i=0;i<list.size();i++){
    			temp.append(list.get(i));
    			if(i<list.size()-1)
    				temp.append(" ");
    		}
    		return temp.toString();
    	}
    	else{
    		return (String)function.getParams().get(paramPos);
    	}
    }
    public String getParam(int val) {
    		return (String)((List)function.getParams().get(paramPos)).get(val);
    }
    
    /**
     * Replaces the value at the UI row; the entry must be a List.
     */
    public void setParam(String param,GreexContext ctx) {
        ((List)function.getParams().get(paramPos)).set(ctx.getRowUI() ,param);
    }
    
    public void addParam(String param) {
        ((List)function.getParams().get(paramPos)).add(param);
    }
    
    /**
     * Replaces the whole entry, so a list entry becomes a single String.
     */
    public void setParam(String param){
    	function.getParams().set(paramPos, param);
    }
    public void deleteParam(GreexContext ctx) {
    	((List)function.getParams().get(paramPos)).remove(ctx.getRowUI());
    }
    public Function getFunction() {
        return function;
    }
    public String toString() {
        return function.getRealName()+":"+getParam();
    }
    
}
