/*
 * Checks that building a diagram from a wizard file whose contents cannot be read fails with an
 * unchecked exception.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class ShapesDiagramTest {

	@Test
	void aWizardFileThatCannotBeReadBuildsNoDiagram() {
		// Only getContents fails, with a checked CoreException. Every other method returns null.
		IFile outOfSync = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] { IFile.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getContents"))
						throw new CoreException(new Status(IStatus.ERROR, "test", "Resource is out of sync with the file system"));
					return null;
				});

		// CoreException is checked, so it does not satisfy this assertion unless it is rethrown in
		// an unchecked form.
		assertThrows(RuntimeException.class, () -> new ShapesDiagram(outOfSync));
	}
}
