/*
 * Models one wizard transition from a source entity to one or more targets keyed by output value.
 * It is built either from explicit id, source and output map, or from an XML element whose source
 * and target names are resolved through the wizard cache. The XML constructor also registers this
 * transition on the source entity. Two parallel maps result: outputMap from value to target name,
 * outputObjMap from value to resolved target object.
 */
package com.pelmevel.yfc.rcp.wizard;

import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class YRCWizardTransition implements IYRCWizardTransition {

    private String id;
    private String source;

    /**
     * Starts empty for the XML constructor; the four-argument constructor replaces it with the
     * caller's own map instance.
     */
    private HashMap outputMap = new HashMap();
    private Object sourceObj;
    /**
     * Filled only through setTargetObj, so its keys match outputMap only when both are populated
     * together.
     */
    private HashMap outputObjMap = new HashMap();

    private com.pelmevel.yfc.rcp.wizard.YRCWizardCache wizardCache;

    public Object getSourceObj() {
        return sourceObj;
    }

    public Object getTargetObj(String value) {
        return outputObjMap.get(value);
    }

    public Object getTargetObj() {
        // Returns an arbitrary entry when several exist, since HashMap has no order; throws
        // NoSuchElementException when empty.
        return outputObjMap.values().iterator().next();
    }

    public void setSourceObj(Object sourceObj) {
        this.sourceObj = sourceObj;
    }

    public void setTargetObj(String value, Object targetObj) {
        outputObjMap.put(value, targetObj);
    }

    /**
     * Leaves sourceObj null and outputObjMap empty; callers must supply them through setSourceObj
     * and setTargetObj.
     */
    public YRCWizardTransition(String id, String source, HashMap outputMap,
            YRCWizardCache wizardCache) {

        this.wizardCache = wizardCache;

        this.id = id;
        this.source = source;
        this.outputMap = outputMap;
    }

    public YRCWizardTransition(Element transition, YRCWizardCache wizardCache1) {

        this.wizardCache = wizardCache1;
        // A null element yields a transition with null id and source and empty maps.
        if (transition != null) {

            this.id = transition.getAttribute("id");
            this.source = transition.getAttribute("source");

            YRCWizardEntity sourceEntity = wizardCache.getWizardEntity(source);

            setSourceObj(sourceEntity);
            
            boolean hasTargetSpecified = false;
            if (YRCXmlUtils.hasAttribute(transition, "target")) {
                hasTargetSpecified = true;
                String targetAttribute = transition.getAttribute("target");
                Object target = wizardCache.getWizardEntity(targetAttribute);
                // A single "target" attribute is stored under the transition id, so
                // getTargetObj(id) finds it. outputMap holds its name under the same id.
                outputMap.put(id, targetAttribute);
                setTargetObj(id, target);
            }

            if(!(sourceEntity instanceof YRCWizardRuleHolder) && hasTargetSpecified){
                sourceEntity.setTargetTransition(this);
            }else{
               sourceEntity.setTargetTransition(this);
            }
            

            if (transition.hasChildNodes()) {

                Iterator itr = YRCXmlUtils.getChildren(transition);
                Element output = null;

                // Duplicate value attributes, or one equal to the id, overwrite earlier entries in
                // both maps.
                while (itr.hasNext()) {
                    output = (Element) itr.next();
                    String targetAttribute = output.getAttribute("target");

                    String outputValue = output.getAttribute("value");
                    outputMap.put(outputValue, targetAttribute);
                    Object target = wizardCache.getWizardEntity(targetAttribute);
                    setTargetObj(outputValue, target);
                }
            }
        }

    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTarget(String value) {
        return (String) outputMap.get(value);
    }

    public String getTarget() {
        // Same single-entry caveat as getTargetObj().
        return (String) outputMap.values().iterator().next();
    }

    public HashMap getOutputMap() {
        return outputMap;
    }

    public HashMap getOutputObjMap() {
        return outputObjMap;
    }
}
