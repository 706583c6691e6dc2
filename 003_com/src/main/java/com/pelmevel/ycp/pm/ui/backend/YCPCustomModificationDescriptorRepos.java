package com.pelmevel.ycp.pm.ui.backend;

import com.pelmevel.ycp.wf.server.YCPAttrModHelper;
import com.pelmevel.ycp.wf.server.YCPStatusModification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The modification levels that custom modification types can be defined at: one descriptor for
 * each level registered for a base process type (YCPStatusModification.registerProcessType),
 * with the entity of that level.
 */
public class YCPCustomModificationDescriptorRepos {

	/**
	 * A holder of public fields, filled only by getModLevelDescriptor.
	 */
	public static class ModLevelDescriptor {
		public String sBaseProcessType;
		public String sLevel;
		public CustomDBObject aCustomDBObject;
	}

	/** The entity of a modification level, as custom modification types see it. */
	public static class CustomDBObject {
		private YCPAttrModHelper oHelper;

		CustomDBObject(YCPAttrModHelper oHelper) {
			this.oHelper = oHelper;
		}

		/**
		 * The modifiable attributes that the system does not already tie to a modification type,
		 * in the helper's order.
		 */
		public Set getCustomModificationFieldSet() {
			// A copy in the helper's order, so removing the system fields leaves the helper's own
			// set untouched.
			Set fields = new LinkedHashSet(oHelper.getModifiableAttrSet());
			fields.removeAll(oHelper.getSystemModTypeAttrMap().keySet());
			return fields;
		}
	}

	public static List getModLevelDescriptor() {
		List descriptors = new ArrayList();
		Map levelToEntity = YCPStatusModification.getModLevelToEntityMap();
		Iterator i = YCPStatusModification.getBaseProcessTypeToModLevelMap().entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			Iterator j = ((List) entry.getValue()).iterator();
			while (j.hasNext()) {
				ModLevelDescriptor oDescriptor = new ModLevelDescriptor();
				// One descriptor per level of each base process type; a level listed under two
				// process types gives two descriptors.
				oDescriptor.sBaseProcessType = (String) entry.getKey();
				oDescriptor.sLevel = (String) j.next();
				// A level missing from the level-to-entity map gets a CustomDBObject with a null
				// helper.
				oDescriptor.aCustomDBObject = new CustomDBObject((YCPAttrModHelper) levelToEntity.get(oDescriptor.sLevel));
				descriptors.add(oDescriptor);
			}
		}
		return descriptors;
	}
}
