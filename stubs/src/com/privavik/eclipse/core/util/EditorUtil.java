/*
 * Stand-in for the maker's com.privavik.eclipse.core.util.EditorUtil, which is not available
 * here: finds and opens the editor of a file through the workbench's editor registry.
 */
package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;

public final class EditorUtil {

	private EditorUtil() {
	}

	/**
	 * The id of the editor registered for the file, else, when useTextEditor is true, the text
	 * editor's, else null.
	 */
	public static String getEditorId(IFile file, boolean useTextEditor) {
		IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
		if (editor != null) {
			return editor.getId();
		}
		return useTextEditor ? EditorsUI.DEFAULT_TEXT_EDITOR_ID : null;
	}

	public static void openEditor(IFile file, String editorId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null && window.getActivePage() != null) {
			IWorkbenchPage page = window.getActivePage();
			try {
				IDE.openEditor(page, file, editorId);
			} catch (PartInitException e) {
				// the file stays closed
			}
		}
	}
}
