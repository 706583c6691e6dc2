package com.pelmevel.yfc.rcp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: assembles a configuration with .ci/eclipse/launch.py (the README's command) and
 * starts Equinox on it the way that command does, under the display the tests run with.
 */
public final class EquinoxHost {

	public final String config;
	public final File area;
	public final File output;
	private Process process;

	public EquinoxHost(String config) throws Exception {
		this.config = config;
		// --assemble-only builds the configuration without launching it; a non-zero exit stops the
		// test here.
		Process assemble = new ProcessBuilder("python3", ".ci/eclipse/launch.py", config, "--assemble-only")
				.inheritIO().start();
		if (assemble.waitFor() != 0) {
			throw new IllegalStateException("launch.py " + config + " --assemble-only failed");
		}
		// launch.py writes each configuration under target/eclipse/<config>.
		area = new File("target/eclipse/" + config).getAbsoluteFile();
		output = new File(area, "console.txt");
	}

	/** Starts the configuration's application with the given -D settings and program arguments. */
	public void start(String application, String... args) throws Exception {
		// The OSGi framework jar is the first file in lib whose name starts with
		// org.eclipse.osgi-.
		File[] osgi = new File("target/eclipse/lib").listFiles((d, n) -> n.startsWith("org.eclipse.osgi-"));
		List<String> cmd = new ArrayList<>(List.of("java"));
		List<String> rest = new ArrayList<>();
		// -D settings must come before -jar to reach the JVM as system properties; every other
		// argument goes after, to the application.
		for (String a : args) {
			(a.startsWith("-D") ? cmd : rest).add(a);
		}
		cmd.addAll(Arrays.asList("-jar", osgi[0].getAbsolutePath(), "-configuration",
				new File(area, "configuration").getPath(), "-data", new File(area, "workspace").getPath(),
				"-application", application, "-consoleLog", "-nosplash"));
		cmd.addAll(rest);
		// Standard error is merged into console.txt, so console() and waitFor see both streams.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output).start();
	}

	/**
	 * Waits until the file holds the text (an empty text: until the file is there), and says
	 * whether it came before the time was up or the program ended.
	 */
	public boolean waitFor(File file, String text, int seconds) throws Exception {
		// The deadline is in milliseconds, so the seconds are scaled by 1000.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (holds(file, text)) {
				return true;
			}
			// Once the program has ended, one last check catches text it wrote just before
			// exiting.
			if (!process.isAlive()) {
				return holds(file, text);
			}
			Thread.sleep(500);
		}
		return false;
	}

	private static boolean holds(File file, String text) throws Exception {
		return file.exists() && (text.isEmpty() || Files.readString(file.toPath()).contains(text));
	}

	public String console() throws Exception {
		return output.exists() ? Files.readString(output.toPath()) : "";
	}

	public void stop() throws Exception {
		if (process != null) {
			// The kill is followed by a wait of at most 20 seconds for the process to exit.
			process.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
		}
	}
}
