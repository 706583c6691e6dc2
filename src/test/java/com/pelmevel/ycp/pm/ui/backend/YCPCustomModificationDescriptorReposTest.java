package com.pelmevel.ycp.pm.ui.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_Status_Mod_GroupImpl;
import com.pelmevel.ycp.wf.server.YCPAttrModHelper;
import com.pelmevel.ycp.wf.server.YCPStatusModification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A level registered for a base process type is a custom modification level whose fields are the
 * entity's modifiable attributes that the system does not already tie to a modification type.
 */
class YCPCustomModificationDescriptorReposTest {

	/** The entity of a level, as a process type module registers it. */
	static class LevelEntity extends YFS_Status_Mod_GroupImpl implements YCPAttrModHelper {
		/**
		 * No process-type mapping, so only the system map below removes fields.
		 */
		public Map getAttrModTypeMap(YFSContext oEnv, String sProcessTypeKey) {
			return Collections.emptyMap();
		}

		public Collection getModifiableAttrSet() {
			return List.of("ReqShipDate", "CarrierServiceCode", "ReqDeliveryDate");
		}

		/**
		 * CarrierServiceCode already has a system modification type, so it is not offered as a
		 * custom field.
		 */
		public Map getSystemModTypeAttrMap() {
			return Map.of("CarrierServiceCode", "CHANGE_CARRIER");
		}
	}

	@Test
	void registeredLevelOffersTheFieldsTheSystemDoesNotFix() {
		// The registered array holds the level name, then the entity that supplies its fields.
		YCPStatusModification.registerProcessType("H_MISC_PT", new Object[] { "H_MISC_LEVEL", new LevelEntity() });

		List fields = null;
		for (Object o : YCPCustomModificationDescriptorRepos.getModLevelDescriptor()) {
			YCPCustomModificationDescriptorRepos.ModLevelDescriptor d = (YCPCustomModificationDescriptorRepos.ModLevelDescriptor) o;
			if (d.sBaseProcessType.equals("H_MISC_PT") && d.sLevel.equals("H_MISC_LEVEL")) {
				// Copied into a list so the assertion checks order as well as content.
				fields = new ArrayList(d.aCustomDBObject.getCustomModificationFieldSet());
			}
		}
		// The modifiable set minus CarrierServiceCode, in the set's order.
		assertEquals(List.of("ReqShipDate", "ReqDeliveryDate"), fields);
	}
}
