package com.pelmevel.ide.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.ide.core.model.YDEJdbcConnection;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;

/**
 * The IDE preferences written to the plug-in's store, which the next start reads back.
 */
class YDEPreferenceHelperTest {

	@Test
	void aConnectionAddedAndDeletedInOneSessionIsNotReadAtTheNextStart() {
		PreferenceStore store = new PreferenceStore();
		new CorePlugin() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// connectionList is static and may already hold connections from other tests. The new one
		// lands at index n and is stored under "jdbcname" + n.
		int n = YDEPreferenceHelper.connectionList.size();
		YDEJdbcConnection conn = new YDEJdbcConnection();
		conn.setName("scratch");
		conn.setDriver("org.mariadb.jdbc.Driver");
		conn.setUrl("jdbc:mariadb://127.0.0.1:3306/test");
		conn.setUserid("root");
		conn.setPasswd("");
		YDEPreferenceHelper.addJdbcConnection(conn);
		YDEPreferenceHelper.storePreferences();
		assertEquals("scratch", store.getString("jdbcname" + n));

		// Storing after the delete must blank index n. Otherwise the leftover name would be loaded
		// as a connection at the next start.
		YDEPreferenceHelper.deleteJdbcConnection(conn);
		YDEPreferenceHelper.storePreferences();

		// the load reads connections up to the first empty name
		assertEquals("", store.getString("jdbcname" + n));
	}
}
