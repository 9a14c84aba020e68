/*
 * Stand-in for the maker's utility class com.privavik.eclipse.core.util.Util, which is not
 * available here: only the members that the plug-in calls.
 */
package com.privavik.eclipse.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public final class Util {

	private Util() {
	}

	/** Puts the argument in place of {0} in the pattern. */
	public static String format(String pattern, String arg) {
		return MessageFormat.format(pattern, new Object[] { arg });
	}

	public static IStatus getOKStatus() {
		return Status.OK_STATUS;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The string without leading and trailing blanks; null stays null. */
	public static String trimString(String s) {
		return s == null ? null : s.trim();
	}

	/** Copies the input to the output, then closes the input. */
	public static void transferStreams(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/** Opens the file in its default editor on the active workbench page, if there is one. */
	public static void openDefaultEditor(IFile file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page != null) {
			try {
				IDE.openEditor(page, file);
			} catch (PartInitException e) {
				// the file stays closed
			}
		}
	}
}
