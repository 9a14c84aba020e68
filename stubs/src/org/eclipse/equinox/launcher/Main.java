/*
 * Stand-in for the Eclipse launcher (org.eclipse.equinox.launcher), which is not served: starts
 * the framework from the osgi jar and exits with the application's result, so that a run's exit
 * code tells whether it succeeded.
 */
package org.eclipse.equinox.launcher;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public final class Main {

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("osgi.noShutdown", "false");
		// Unlike Equinox's launcher, this searches for no framework jar; EclipseStarter must
		// already be on the class path.
		Object result = EclipseStarter.run(args, null);
		// null means that the application did not run
		System.exit(result instanceof Integer ? ((Integer) result).intValue() : 1);
	}
}
