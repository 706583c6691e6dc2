/*
 * Checks that the pre-install step fails with an error naming patch.versions when the install
 * directory holds no such file. The test registers vendor properties whose dbPool is
 * preServiceInstallTest, switches the vendor to them, and gives the connection service a data
 * source built from proxies. Afterwards it restores the old vendor and clears the data source.
 */
package patch.scripts;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import javax.sql.DataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreServiceInstallTest {

	/** A stand-in whose methods give null, false or 0, except those answered by the given object. */
	private static <T> T fake(Class<T> type, Object answer) {
		// Answers with the given object whenever the method's return type accepts it, and
		// otherwise with false for boolean, 0 for int and null for anything else. Nesting these
		// calls builds a data source whose connection hands out a statement.
		return type.cast(Proxy.newProxyInstance(PreServiceInstallTest.class.getClassLoader(), new Class[] { type },
				(p, m, a) -> answer != null && m.getReturnType().isInstance(answer) ? answer
						: m.getReturnType() == boolean.class ? Boolean.FALSE
						: m.getReturnType() == int.class ? 0 : null));
	}

	// a patch without its patch.versions file fails the pre-install instead of passing as done
	@Test
	void failsWhenThePatchHasNoVersionsFile(@TempDir Path dir) {
		Properties env = new Properties();
		env.setProperty("INSTALL_DIR", dir.toString());
		Properties vendor = new Properties();
		vendor.setProperty("dbPool", "preServiceInstallTest");
		// The vendor properties are registered before the vendor is switched to their name.
		Manager.setVendorProperties("preServiceInstallTest", vendor);
		String oldVendor = Manager.getVendor();
		Manager.setVendor("preServiceInstallTest");
		// Database calls made through the service are answered by these proxies, so no real
		// database is reached.
		ConnectionService.getInstance().setExternalDataSource(fake(DataSource.class, fake(Connection.class, fake(Statement.class, null))));
		try {
			// The temporary directory is empty, so it holds no patch.versions file.
			ServiceInstallException e = assertThrows(ServiceInstallException.class,
					() -> new PreServiceInstall().doPreInstallTasks(env, dir.toString()));
			assertTrue(e.getMessage().contains("patch.versions"), e.getMessage());
		} finally {
			// Both are reset so that later tests do not inherit this data source or vendor.
			ConnectionService.getInstance().setExternalDataSource(null);
			Manager.setVendor(oldVendor);
		}
	}
}
