package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;

/**
 * A CustomOverride of an attribute or relationship: its getter ("get") or setter ("set") is
 * delegated to the entity's custom interface TargetInterfaceName.
 */
public class CustomOverrideObject extends YFCXMLAwareSupport {

	private String type;
	private String targetInterfaceName;
	/**
	 * Used only by toString, to show which attribute or relationship the override belongs to.
	 */
	private final Object owner;

	/**
	 * @param owner the attribute name or the entity of the relationship the override belongs to
	 */
	public CustomOverrideObject(YFCElement element, Object owner) {
		this.owner = owner;
		readXML(element);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTargetInterfaceName() {
		return targetInterfaceName;
	}

	public void setTargetInterfaceName(String targetInterfaceName) {
		this.targetInterfaceName = targetInterfaceName;
	}

	public boolean isGetter() {
		// True only for exactly "get". Any other type, null included, is not a getter.
		return "get".equals(type);
	}

	public String toString() {
		return "CustomOverride[" + owner + "," + type + "," + targetInterfaceName + "]";
	}
}
