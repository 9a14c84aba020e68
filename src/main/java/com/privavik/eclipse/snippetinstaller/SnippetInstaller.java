package com.privavik.eclipse.snippetinstaller;

import com.privavik.eclipse.core.util.Util;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.wst.common.snippets.internal.SnippetDefinitions;
import org.eclipse.wst.common.snippets.internal.model.SnippetManager;
import org.eclipse.wst.common.snippets.internal.palette.ModelFactoryForUser;

public class SnippetInstaller {

	/**
	 * Returns an ERROR status for an empty name, a missing path or a directory, checked in that
	 * order; otherwise OK, even when nothing new was added.
	 */
	public static IStatus installLibrary(String filename) {
		IStatus status = Util.getOKStatus();
		if (Util.isNullOrEmpty(filename))
			return new Status(
					IStatus.ERROR,
					"com.privavik.eclipse.wizards",//$NON-NLS-1$
					0,
					new StringBuffer("Snippet library location is undefined: ")//$NON-NLS-1$
							.append(filename).toString(), null);
		File file = new File(filename);
		if (!file.exists())
			return new Status(
					IStatus.ERROR,
					"com.privavik.eclipse.wizards",//$NON-NLS-1$
					0,
					new StringBuffer(
							"Snippet library location does not exist: ")//$NON-NLS-1$
							.append(filename).toString(), null);
		if (!file.isFile())
			return new Status(
					IStatus.ERROR,
					"com.privavik.eclipse.wizards",//$NON-NLS-1$
					0,
					new StringBuffer(
							"Snippet library location is not a file: ")//$NON-NLS-1$
							.append(filename).toString(), null);
		boolean anyLibInstalled = false;
		SnippetDefinitions definitions = ModelFactoryForUser.getInstance()
				.load(filename);
		// add imported categories that are not installed yet
		List importCategories = definitions.getCategories();
		List currentCategories = SnippetManager.getInstance().getDefinitions()
				.getCategories();
		for (int i = 0; i < importCategories.size(); i++) {
			boolean found = false;
			PaletteEntry importCategory = (PaletteEntry) importCategories
					.get(i);
			// Category ids are matched ignoring case, so "Html" in the library counts as already
			// installed when "HTML" exists; the inner loop stops at the first match.
			for (int j = 0; j < currentCategories.size() && !found; j++) {
				PaletteEntry currentCategory = (PaletteEntry) currentCategories
						.get(j);
				if (currentCategory.getId().compareToIgnoreCase(
						importCategory.getId()) == 0)
					found = true;
			}
			// Only categories absent from the current palette are added; existing ones are neither
			// replaced nor merged with the imported snippets.
			if (!found) {
				SnippetManager.getInstance().getPaletteRoot()
						.add(importCategory);
				anyLibInstalled = true;
			}
		}
		// Definitions are saved only when at least one category was added, so importing a fully
		// installed library writes nothing.
		if (anyLibInstalled)
			SnippetManager.getInstance().saveDefinitions();
		return status;
	}

}
