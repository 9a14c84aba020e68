/*
 * Part of the IDE application's stand-in: JDT launching 3.3 finds no JRE on Java 9 and later (no
 * rt.jar), so the jar of the Java 8 API that eclipse.sh builds from this JDK's ct.sym, named by
 * the system property eclipse33.jre, becomes the library of the default VM.
 */
package org.eclipse.ui.internal.ide.application;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.eclipse.jdt.launching.VMStandin;

public final class JreSetup {

	private JreSetup() {
	}

	public static void register() {
		String jar = System.getProperty("eclipse33.jre");
		if (jar == null || !new File(jar).isFile()) {
			return;
		}
		IVMInstallType type = JavaRuntime.getVMInstallType("org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType");
		VMStandin vm = new VMStandin(type, "java8-api");
		vm.setName("Java 8 API");
		vm.setInstallLocation(new File(System.getProperty("java.home")));
		vm.setLibraryLocations(new LibraryLocation[] { new LibraryLocation(new Path(jar), Path.EMPTY, Path.EMPTY) });
		try {
			JavaRuntime.setDefaultVMInstall(vm.convertToRealVM(), null, true);
		} catch (CoreException e) {
			// Java projects then show build path errors
		}
	}
}
