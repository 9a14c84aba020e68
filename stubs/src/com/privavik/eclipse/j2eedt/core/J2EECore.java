/*
 * Stand-in for the maker's J2EE core plug-in (com.privavik.eclipse.j2eedt.core), which is not
 * available here. It answers from the project settings that JEEProjectManager reads.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;

public final class J2EECore {

	private static final J2EECore DEFAULT = new J2EECore();

	private J2EECore() {
	}

	public static J2EECore getDefault() {
		return DEFAULT;
	}

	public IWebProject getWebProject(IProject project) {
		return JEEProjectManager.createWebProject(project);
	}
}
