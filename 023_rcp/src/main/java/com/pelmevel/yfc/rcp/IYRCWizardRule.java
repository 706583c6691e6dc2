package com.pelmevel.yfc.rcp;

import java.util.HashMap;

/**
 * A wizard rule evaluated against a map of inputs, returning a result string.
 */
public interface IYRCWizardRule {
    
    /**
     * Executes the rule.
     * @param input rule input
     * @return rule result
     */
	public String execute(HashMap input);
}
