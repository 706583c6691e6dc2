/*
 * Checks the template processor inpp, which reads key=value lines from a config file and writes
 * the template with each &KEY; replaced and the #: directives applied. munge writes both files
 * into a temporary directory, runs the processor on them, and returns the output text. The tests
 * cover conditionals, macros, includes, values containing equals signs, and port numbering.
 */
package driver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class inppTest {

	/**
	 * Config and template are written to my.cfg and t.txt.in, and the output is read back from
	 * t.txt.
	 */
	private static String munge(Path dir, String config, String template) throws Exception {
		Path cfg = dir.resolve("my.cfg");
		Path in = dir.resolve("t.txt.in");
		Path out = dir.resolve("t.txt");
		Files.write(cfg, config.getBytes());
		Files.write(in, template.getBytes());
		inpp.mainProgram(new String[] { "config=" + cfg, "input=" + in, "output=" + out }, false);
		return new String(Files.readAllBytes(out));
	}

	@Test
	void substitutesKeysAndKeepsTheLinesItsDirectivesSelect(@TempDir Path dir) throws Exception {
		// FLAG is defined, so the ifdef branch stays and ifndef drops its line. #:if NAME abc
		// keeps its line because NAME is abc, while #:if NAME xyz drops its line.
		String out = munge(dir, "NAME=abc\nFLAG=true\n",
				"name=&NAME;\n#:ifdef FLAG\nflag on\n#:else\nflag off\n#:endif\n"
				+ "#:ifndef FLAG\nnot defined\n#:endif\n#:if NAME abc\nis abc\n#:endif\n#:if NAME xyz\nis xyz\n#:endif\n");
		assertEquals("name=abc\nflag on\nis abc\n", out);
	}

	@Test
	void leavesOutAnIfOnANameThatIsNotDefined(@TempDir Path dir) throws Exception {
		// An #:if on an undefined name drops its body instead of failing.
		String out = munge(dir, "NAME=abc\n", "#:if MISSING abc\nmissing\n#:endif\nend\n");
		assertEquals("end\n", out);
	}

	@Test
	void replaysAMacroWithItsSubstitutions(@TempDir Path dir) throws Exception {
		// The macro body is not written where it is defined, only where #:macro replays it, with
		// &NAME; replaced at that point.
		String out = munge(dir, "NAME=abc\n", "#:def_macro GREET\nhello &NAME;\n#:end_macro\nstart\n#:macro GREET\n");
		assertEquals("start\nhello abc\n", out);
	}

	@Test
	void handsOutPortsAfterTheInitialPort(@TempDir Path dir) throws Exception {
		// With PORT1 at 9000, the expected output shows NEXTPORT first giving 9003, then NEXT2PORT
		// giving 9004 and taking two ports, so the next NEXTPORT lands on 9006.
		String out = munge(dir, "PORT1=9000\nA_PORT=&NEXTPORT;\nB_PORT=&NEXT2PORT;\nC_PORT=&NEXTPORT;\n",
				"&A_PORT; &B_PORT; &C_PORT;\n");
		assertEquals("9003 9004 9006\n", out);
	}

	@Test
	void readsTheConfigLinesAfterAnInclude(@TempDir Path dir) throws Exception {
		Path other = dir.resolve("other.cfg");
		Files.write(other, "C=3\n".getBytes());
		// Lines after the include are still read: A comes before it, C comes from the included
		// file, and B comes after it.
		String out = munge(dir, "A=1\n#:include " + other + "\nB=2\n", "&A; &B; &C;\n");
		assertEquals("1 2 3\n", out);
	}

	@Test
	void keepsAValueThatHoldsAnEqualsSign(@TempDir Path dir) throws Exception {
		// Only the first equals sign splits key from value, so -Dmode=fast stays part of the
		// value.
		String out = munge(dir, "JVM_OPTS=-Xmx512m -Dmode=fast\n", "&JVM_OPTS;\n");
		assertEquals("-Xmx512m -Dmode=fast\n", out);
	}

	@Test
	void secondPortFollowsTheInitialPort(@TempDir Path dir) throws Exception {
		// PORT2 is PORT1 plus one, here 9001.
		String out = munge(dir, "PORT1=9000\nB_PORT=&PORT2;\n", "&B_PORT;\n");
		assertEquals("9001\n", out);
	}
}
