/*
 * Models one wizard transition read from XML: a source entity and one or more targets, each keyed
 * by an output value. The constructor looks up source and target names through SCUIWizardMetaData
 * and registers this transition on the source entity. It fills two maps under the same keys:
 * outputMap holds target names and outputObjMap holds target entities. The getters that take a
 * value look up one branch, while the no-argument getters return whichever entry the HashMap
 * yields first.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class SCUIWizardTransition implements ISCUIWizardTransition
{

  private String id;
  private String source;
  /**
   * Output value to target name; kept in step with outputObjMap, which holds the resolved entities
   * under the same keys.
   */
  private HashMap outputMap = new HashMap();
  private Object sourceObj;
  private HashMap outputObjMap = new HashMap();

  /**
   * @return Returns the sourceObj.
   */
  public Object getSourceObj()
  {
    return sourceObj;
  }

  @Override
  public ISCUIWizardEntity getTargetObj(String value)
  {
    return (ISCUIWizardEntity) outputObjMap.get(value);
  }

  @Override
  public ISCUIWizardEntity getTargetObj()
  {
    // Returns the first value in HashMap iteration order, which is only predictable when the map
    // has exactly one entry; an empty map throws NoSuchElementException.
    return (ISCUIWizardEntity) outputObjMap.values().iterator().next();
  }

  /**
   * @param sourceObj
   *          The sourceObj to set.
   */
  public void setSourceObj(Object sourceObj)
  {
    this.sourceObj = sourceObj;
  }

  /**
   * @param targetObj
   *          The targetObj to set.
   */
  public void setTargetObj(String value, ISCUIWizardEntity targetObj)
  {
    // A value that is already present has its entity replaced, so the last put for that value
    // wins.
    outputObjMap.put(value, targetObj);
  }

  public SCUIWizardTransition(Element transition, SCUIWizardMetaData wizardMetaData)
  {
    // With a null element the transition keeps null id and source and empty maps.
    if (transition != null) {
      id = transition.getAttribute("id");
      source = transition.getAttribute("source");
      ISCUIWizardEntity sourceEntity = wizardMetaData.getWizardEntity(source);
      setSourceObj(sourceEntity);
      boolean hasTargetSpecified = false;

      if (transition.hasAttribute("target")) {
        String targetAttribute = transition.getAttribute("target");
        ISCUIWizardEntity target = wizardMetaData.getWizardEntity(targetAttribute);
        // The transition id is the key here, so a nested output whose value equals the id replaces
        // this target; outputMap holds its name under the same id.
        outputMap.put(id, targetAttribute);
        setTargetObj(id, target);
      }

      if (sourceEntity instanceof ISCUIWizardPageHolder && hasTargetSpecified) {
        sourceEntity.setTargetTransition(this);
      }
      else {
        sourceEntity.setTargetTransition(this);
      }

      // Each child becomes one branch keyed by its value attribute. A missing value gives the key
      // "", and later children with the same value overwrite earlier ones in both maps.
      if (transition.hasChildNodes()) {
        Iterator itr = SCXmlUtils.getChildren(transition);
        Element output = null;
        while (itr.hasNext()) {
          output = (Element) itr.next();
          String targetAttribute = output.getAttribute("target");
          String outputValue = output.getAttribute("value");
          outputMap.put(outputValue, targetAttribute);
          ISCUIWizardEntity target = wizardMetaData.getWizardEntity(targetAttribute);
          setTargetObj(outputValue, target);
        }
      }
    }
  }

  @Override
  public String getId()
  {
    return id;
  }

  public String getSource()
  {
    return source;
  }

  public String getTarget(String value)
  {
    return (String) outputMap.get(value);
  }

  public String getTarget()
  {
    // Same first-value rule as getTargetObj(); an empty map throws NoSuchElementException.
    return (String) outputMap.values().iterator().next();
  }

  public HashMap getOutputMap()
  {
    return outputMap;
  }

  public HashMap getOutputObjMap()
  {
    return outputObjMap;
  }
}
