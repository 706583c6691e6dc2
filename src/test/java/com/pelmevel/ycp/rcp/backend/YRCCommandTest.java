package com.pelmevel.ycp.rcp.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * The rich client's commands as the servlet reads them: the server's commands file the client's
 * tool writes, and the command the client posts in its request headers (or in an API element of
 * a multi-API call), which must be the same for the servlet to run it.
 */
class YRCCommandTest {

	/**
	 * A request that answers only getHeader, from the map. Every other call returns null.
	 */
	private static HttpServletRequest requestWithHeaders(Map<String, String> headers) {
		return (HttpServletRequest) Proxy.newProxyInstance(YRCCommandTest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class},
				(p, m, a) -> "getHeader".equals(m.getName()) ? headers.get(a[0]) : null);
	}

	@Test
	void theCommandTheClientPostsIsTheCommandOfTheServersCommandsFile() throws Exception {
		// the client's tool writes the server's commands file of the application (YRCCmdUtils)
		File ycml = new File(YRCCommandTest.class.getResource("/rcpsrvtest_commands.ycml").toURI());
		// The test resource's commands are registered for plugin com.test.rcpsrv under RCPSRVTEST.
		// The server file is then written from them.
		com.pelmevel.yfc.rcp.internal.YRCCommandRepository.registerCommands(ycml.getPath(), "com.test.rcpsrv",
				"RCPSRVTEST", false);
		File serverFile = new File(new File(YRCCommandTest.class.getResource("/").toURI()),
				"template/com.pelmevel.yfc.rcp/commands/RCPSRVTEST/commands.ycml");
		com.pelmevel.yfc.rcp.internal.YRCCommandRepository.generateServerCommands(serverFile.getPath(), true);

		// a commands version without a file of its own falls back to commands.ycml
		YRCCommandRepository repository = YRCCommandRepository.getRepository("RCPSRVTEST", "v9");
		assertNotNull(repository);
		assertEquals("RCPSRVTEST_ORDER_LIST", repository.getResourceId("com.test.rcpsrv.OrderList"));
		YRCCommand serverCommand = repository.getCommand("com.test.rcpsrv.OrderList", "getOrderList");

		// the headers YRCCommandHandler.setRequestParams sets
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("com.pelmevel.rcp.yrc-actionname", "getOrderList");
		headers.put("com.pelmevel.rcp.yrc-apiname", "getOrderList");
		headers.put("com.pelmevel.rcp.yrc-commandtype", "API");
		headers.put("com.pelmevel.rcp.yrc-outputtemplatename", "getOrderList_output");
		headers.put("com.pelmevel.rcp.plugin_id", "com.test.rcpsrv");
		headers.put("com.pelmevel.rcp.form_id", "com.test.rcpsrv.OrderList");
		headers.put("com.pelmevel.rcp.yrc-version", "1.0");
		YRCCommand clientCommand = YRCCommand.fromRequest(requestWithHeaders(headers));
		// Compared through toString: the posted headers must describe the same command as the
		// server file.
		assertEquals(serverCommand.toString(), clientCommand.toString());
		// Command type API is not a service.
		assertFalse(clientCommand.isService());

		// a service command of a multi-API call: the same names as attributes of its API element
		YFCElement apiElem = YFCDocument.getDocumentFor("<API com.pelmevel.rcp.yrc-actionname='createOrder'"
				+ " com.pelmevel.rcp.yrc-apiname='CreateOrderService' com.pelmevel.rcp.yrc-commandtype='SERVICE'"
				+ " com.pelmevel.rcp.plugin_id='com.test.rcpsrv' com.pelmevel.rcp.form_id='com.test.rcpsrv.OrderList'"
				+ " com.pelmevel.rcp.yrc-version='1.0'/>").getDocumentElement();
		// The same names are read from the element's attributes instead of from headers.
		YRCCommand serviceCommand = YRCCommand.fromApiElement(apiElem);
		assertTrue(serviceCommand.isService());
		assertEquals(repository.getCommand("com.test.rcpsrv.OrderList", "createOrder").getServerCommand(),
				serviceCommand.getServerCommand());
	}
}
