package com.zentenor.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.IDEApplication;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment with JUnit 4 on the UI thread of a running IDE
 * workbench, prints "N passed, N failed" last and returns 1 when a test failed.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		// An array, so the anonymous advisor can hand the result back to start.
		final Result[] result = new Result[1];
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new IDEApplication.IDEAdvisor() {
				public void postStartup() {
					super.postStartup();
					// Started before the tests, so a dialog a test opens is answered and does not
					// stop the run.
					Fixture.answerDialogs(display);
					// runs once the workbench has started, when it runs the UI work posted by the tests
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								result[0] = new JUnitCore().run(testClasses());
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							// Closing the workbench ends createAndRunWorkbench, so start goes on,
							// even when the classes failed to load.
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		// Null when no JUnit run happened; that counts as one failure, so the exit code is 1.
		if (result[0] == null) {
			System.out.println("0 passed, 1 failed");
			return new Integer(1);
		}
		for (Failure failure : result[0].getFailures()) {
			System.out.println(failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
		return new Integer(failed == 0 ? 0 : 1);
	}

	/** The test classes of this fragment, or only those named in the system property "tests". */
	static Class<?>[] testClasses() throws ClassNotFoundException {
		Bundle bundle = Platform.getBundle("com.privavik.eclipse.wizards");
		String only = System.getProperty("tests", "");
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// findEntries can return null when nothing matches, which gives an empty list.
		Enumeration<?> e = bundle.findEntries("/com/zentenor", "*Test.class", true);
		while (e != null && e.hasMoreElements()) {
			String path = ((URL) e.nextElement()).getPath();
			// "/com/zentenor/tests/PluginTest.class" becomes "com.zentenor.tests.PluginTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			// The simple name must appear in the property: "PluginTest,FileWizardsTest" runs those
			// two; an empty property runs all.
			if (only.length() == 0 || only.contains(name.substring(name.lastIndexOf('.') + 1))) {
				classes.add(bundle.loadClass(name));
			}
		}
		return classes.toArray(new Class<?>[classes.size()]);
	}

	public void stop() {
	}
}
