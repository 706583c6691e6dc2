/*
 * Checks that the command repository reads a form's command definitions from a named commands file
 * of a registered plug-in, keyed by form id plus API name. It also checks that a second file for
 * the same form merges into the first. Both plug-ins are registered once before all tests, because
 * finding a commands file goes through the registered plug-in.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YRCCommandRepositoryTest {

	@BeforeAll
	static void registerPlugins() {
		// Empty anonymous subclasses are enough here, because only the mapping from id to plug-in
		// is used.
		YRCInternalUtils.registerPlugin("com.test.rcp", new AbstractUIPlugin() {
		});
		YRCInternalUtils.registerPlugin("com.test.rcp.extn", new AbstractUIPlugin() {
		});
	}

	@Test
	void aFormsCommandsNamespacesAndPermissionsAreReadFromItsYcmlFile() {
		YRCCommandRepository.registerCommands("rcptest_commands", "com.test.rcp");

		// The command key is the form id followed directly by the API name, with no separator.
		YRCCommand command = YRCCommandRepository.getCommand("com.test.rcp.OrderSummarygetOrderDetails");
		assertEquals("getOrderDetails", command.getCommandAPIName());
		assertEquals("API", command.getCommandType());
		assertEquals("getOrderDetails_output", command.getCommandOutputTemplate());
		assertEquals("getOrderDetails_input", command.getInputNamespace().getTemplateName());
		assertEquals("com.test.rcp", YRCCommandRepository.getPluginId("com.test.rcp.OrderSummary"));
		// Resource ids are kept per application type: STORE has one for this form, CALLCENTER has
		// none and yields null.
		assertEquals("STORE_ORDER_SUMMARY", YRCCommandRepository.getResourceId("com.test.rcp.OrderSummary", "STORE"));
		assertNull(YRCCommandRepository.getResourceId("com.test.rcp.OrderSummary", "CALLCENTER"));

		// a later file for the same form overrides only what it sets
		YRCCommandRepository.registerCommands("rcptest_extn_commands", "com.test.rcp.extn");
		// After the extension file loads, the API name stays the same, while the type, version and
		// plug-in come from the later file.
		command = YRCCommandRepository.getCommand("com.test.rcp.OrderSummarygetOrderDetails");
		assertEquals("getOrderDetails", command.getCommandAPIName());
		assertEquals("SERVICE", command.getCommandType());
		assertEquals("2.0", command.getVersion());
		assertEquals("com.test.rcp.extn", command.getPluginId());
		// The form stays tied to the first plug-in that registered it, even though the merged
		// command reports the extension's plug-in.
		assertEquals("com.test.rcp", YRCCommandRepository.getPluginId("com.test.rcp.OrderSummary"));
	}

	@Test
	void aPluginThatNeverRegisteredHasNoCommandsFile() {
		// An unregistered plug-in id fails with an unchecked exception instead of doing nothing.
		assertThrows(RuntimeException.class, () -> YRCCommandRepository.registerCommands("rcptest_commands", "com.test.unknown"));
	}
}
