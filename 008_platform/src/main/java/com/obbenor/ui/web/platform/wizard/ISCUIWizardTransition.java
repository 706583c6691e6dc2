/*
 * Links an entity to what follows: getTargetObj() gives the target directly, while
 * getTargetObj(value) picks one by a rule's output, and the controller treats a null result as an
 * unmatched output.
 */
package com.obbenor.ui.web.platform.wizard;

public interface ISCUIWizardTransition {
    public static final String ATTR_ID = "id";

    public static final String ATTR_SOURCE = "source";

    public static final String ATTR_TARGET = "target";

    public static final String ATTR_VALUE = "value";
    public static final String EL_OUTPUT = "output";

    public ISCUIWizardEntity getTargetObj(String value);

    public ISCUIWizardEntity getTargetObj();

    public String getId();
}
