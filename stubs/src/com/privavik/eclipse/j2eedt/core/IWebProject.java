/*
 * Stand-in for the maker's J2EE project model (com.privavik.eclipse.j2eedt.core), which is not
 * available here. A project is a web project when its project settings name an existing web root
 * folder; see JEEProjectManager.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IFolder;

public interface IWebProject {

	IFolder getWebRootFolder();

	/** The J2EE specification level of the project, such as "1.4" or "1.3". */
	String getJ2EESpec();
}
