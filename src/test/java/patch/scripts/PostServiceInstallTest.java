/*
 * Tests the post-install step on a temporary install folder. It should write a copy of the JDK's
 * java.security under the install's properties folder, extended with the providers listed in
 * security.properties, and leave the JDK's own file as it was. A JDK without java.security should
 * make it fail with ServiceInstallException.
 */
package patch.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PostServiceInstallTest {

	/**
	 * Builds the environment handed to doPostInstallTasks; it holds only INSTALL_DIR, set to the
	 * temporary folder that is also passed as the second argument.
	 */
	private static Properties env(Path dir) {
		Properties env = new Properties();
		env.setProperty("INSTALL_DIR", dir.toString());
		return env;
	}

	@Test
	void addsTheInstallsProvidersToItsCopyOfJavaSecurity(@TempDir Path dir) throws Exception {
		Path security = Files.createDirectories(dir.resolve("jdk/conf/security")).resolve("java.security");
		Files.write(security, Arrays.asList("# providers", "security.provider.1=SUN", "security.provider.2=SunRsaSign"));
		Files.createDirectories(dir.resolve("properties"));
		Files.write(dir.resolve("properties/security.properties"),
				"java.security.providers=SunRsaSign, com.example.FipsProvider\n".getBytes());

		new PostServiceInstall().doPostInstallTasks(env(dir), dir.toString());

		List<String> copy = Files.readAllLines(dir.resolve("properties/java.security"));
		// SunRsaSign is already listed, so only com.example.FipsProvider is appended, numbered 3
		// after the two existing providers.
		assertEquals(Arrays.asList("# providers", "security.provider.1=SUN", "security.provider.2=SunRsaSign",
				"security.provider.3=com.example.FipsProvider"), copy);
		// The JDK's own java.security still has its three original lines.
		assertEquals(3, Files.readAllLines(security).size());
	}

	@Test
	void failsWhenTheJdkHasNoJavaSecurity(@TempDir Path dir) {
		assertThrows(ServiceInstallException.class, () -> new PostServiceInstall().doPostInstallTasks(env(dir), dir.toString()));
	}
}
