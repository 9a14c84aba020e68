/*
 * Runs a one-page wizard that generates a singleton class. The constructor sets up the banner, the
 * Java UI dialog settings and the window title. addPages creates the singleton page and
 * initializes it from the selection. performFinish runs that page's creation job, then reveals and
 * opens the created file.
 */
package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;

/**
 * Wizard to create Singleton cores
 */

public class NewSingletonCreationWizard extends NewCreationWizard {

	/**
	 * The wizard page for singleton creation
	 */
	private NewSingletonCreationWizardPage fPage;

	/** Creates a new wizard. */
	public NewSingletonCreationWizard() {
		setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(AstonWizardsPlugin.getString("lg.label.createsing")); //$NON-NLS-1$
	}

	/*
	 * @see Wizard#addPages
	 */
	public void addPages() {
		// Only the singleton page is added here; the base class's addPages is not invoked.
		fPage = new NewSingletonCreationWizardPage();
		addPage(fPage);
		fPage.init(getSelection());
	}

	/**
	 * Returns true if the pages can be finished.
	 * @return boolean
	 */
	public boolean performFinish() {
		try {
			// The created type is fetched only after finishPage reports success.
			if (finishPage(fPage.getRunnable())) {
				IType createdType = fPage.getCreatedType();
				ICompilationUnit cu = createdType.getCompilationUnit();
				// A working copy is resolved to its original so that the on-disk file is selected
				// and opened.
				if (cu.isWorkingCopy())
					cu = (ICompilationUnit) cu.getOriginalElement();
				IResource resource = cu.getUnderlyingResource();
				selectAndReveal(resource);
				openResource(resource);
				return true;
			}
		} catch (Exception e) {
			// Any exception is shown in an error dialog, and the method returns false so the
			// wizard stays open.
			Utils.showError(e, getShell());
		}
		return false;
	}
}
