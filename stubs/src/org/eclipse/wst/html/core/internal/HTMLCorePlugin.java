/*
 * Stand-in for WST's HTML core plug-in, which no registry serves: only its preferences, whose
 * "outputCodeset" (the encoding of new HTML files) defaults to UTF-8.
 */
package org.eclipse.wst.html.core.internal;

import org.eclipse.core.runtime.Preferences;

public final class HTMLCorePlugin {

	private static final HTMLCorePlugin DEFAULT = new HTMLCorePlugin();

	/**
	 * Kept in memory only, unlike the plug-in preferences of WST, which are saved with the
	 * workspace.
	 */
	private final Preferences preferences = new Preferences();

	private HTMLCorePlugin() {
		preferences.setDefault("outputCodeset", "UTF-8");
	}

	public static HTMLCorePlugin getDefault() {
		return DEFAULT;
	}

	public Preferences getPluginPreferences() {
		return preferences;
	}
}
