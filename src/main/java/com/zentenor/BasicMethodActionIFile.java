/*
 * Base for object actions that act on a single workspace file. After the superclass captures the
 * Package Explorer selection, the first selected element is kept when it is a File, and the
 * getters read its name, full path, project path and extension.
 */
package com.zentenor;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class BasicMethodActionIFile extends BasicMethodAction {
	
	protected IFile selectedFile;
	
	protected BasicMethodActionIFile() {
		super();
	}

	public void setActivePart (final IAction action, final IWorkbenchPart targetPart){
		super.setActivePart(action,targetPart);

		/* Allows to work on one of our objects Eclipse. */
		if (super.selection != null) {
			Object obj = super.selection.getFirstElement(); 
			// Only the first element is tested, so with several selected the rest are ignored, and
			// a non-File element leaves selectedFile as it was.
			if (obj instanceof File) {
				this.selectedFile = (File) obj;
			}
		}
	}

	public String getFileName(){
		if (this.selectedFile != null) {
			return this.selectedFile.getName();
		}
		return null;
	}

	public String getFilePath() {
		if (this.selectedFile != null) {
			return this.selectedFile.getFullPath().toString();
		}
		return null;
	}

	public String getProjectPath() {
		return this.selectedFile.getProject().getFullPath().toString();
	}
	
	public String getFileExtension() {
		return this.selectedFile.getFileExtension();
	}
}
