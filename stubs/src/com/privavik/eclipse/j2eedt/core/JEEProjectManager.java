/*
 * Stand-in for the maker's J2EE project model (com.privavik.eclipse.j2eedt.core), which is not
 * available here. A project is marked as a web project in its project settings, the file
 * .settings/com.privavik.eclipse.j2eedt.core.prefs: "webRoot" names its web root folder, relative
 * to the project, and "j2eeSpec" its J2EE level (1.4 when absent).
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public final class JEEProjectManager {

	public static final String SETTINGS_NODE = "com.privavik.eclipse.j2eedt.core";
	public static final String WEB_ROOT = "webRoot";
	public static final String J2EE_SPEC = "j2eeSpec";

	private JEEProjectManager() {
	}

	/** The web project view of the project, or null when it is not a web project. */
	public static IWebProject createWebProject(IProject project) {
		if (project == null || !project.isOpen()) {
			return null;
		}
		final IEclipsePreferences settings = new ProjectScope(project).getNode(SETTINGS_NODE);
		String webRoot = settings.get(WEB_ROOT, "");
		final IFolder folder = webRoot.length() == 0 ? null : project.getFolder(webRoot);
		if (folder == null || !folder.exists()) {
			return null;
		}
		return new IWebProject() {
			public IFolder getWebRootFolder() {
				return folder;
			}

			public String getJ2EESpec() {
				return settings.get(J2EE_SPEC, "1.4");
			}
		};
	}
}
