/*
 * Tests the licence step of InstallSequence.process. The step reads the licence file under LA_HOME
 * in tempSvcInstallDir and takes the answer from System.in. Accepting leaves Continue unset,
 * declining throws ServiceInstallException, and ACCEPT_LICENSE=yes in a silent file skips the
 * prompt.
 */
package patch.scripts;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallSequenceTest {

	/**
	 * Saved so the AfterEach can restore it, because each test replaces System.in with scripted
	 * input.
	 */
	private final InputStream stdin = System.in;

	@AfterEach
	void restoreStdin() {
		System.setIn(stdin);
	}

	/**
	 * Creates the licence file that process expects under LA_HOME in tempSvcInstallDir.
	 */
	private static Properties job(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("LA_HOME"));
		Files.write(dir.resolve("LA_HOME/SCI_License.txt"), "Licence terms.\n".getBytes());
		Properties job = new Properties();
		job.setProperty("tempSvcInstallDir", dir.toString());
		return job;
	}

	@Test
	void patchLicenceMustBeAccepted(@TempDir Path dir) throws Exception {
		Properties job = job(dir);
		// The scripted input is an empty line followed by the answer.
		System.setIn(new ByteArrayInputStream("\nyes\n".getBytes()));
		new InstallSequence().process(job, false, false, true, null);
		assertNull(job.getProperty("Continue"));

		System.setIn(new ByteArrayInputStream("\nno\n".getBytes()));
		// Uses a fresh job, because the first run may have changed the old one.
		assertThrows(ServiceInstallException.class, () -> new InstallSequence().process(job(dir), false, false, true, null));
	}

	@Test
	void silentFileWithAcceptLicenseSkipsThePrompt(@TempDir Path dir) throws Exception {
		Path silent = dir.resolve("silent.properties");
		Files.write(silent, "ACCEPT_LICENSE=yes\n".getBytes());
		// Empty input means no prompt could get an answer, so acceptance must come from the silent
		// file.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured to check for the silent-install notice and for the absence of the
		// licence text; the finally restores it even if process throws.
		System.setOut(new PrintStream(printed));
		Properties job = job(dir);
		try {
			new InstallSequence().process(job, false, true, true, null, silent.toString());
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("Using ACCEPT_LICENSE=yes in a silent install file implies"), printed.toString());
		assertTrue(!printed.toString().contains("Licence terms."), printed.toString());
		assertNull(job.getProperty("Continue"));
	}
}
