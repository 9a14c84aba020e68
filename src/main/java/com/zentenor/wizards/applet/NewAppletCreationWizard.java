/*
 * Builds a two-page wizard in which a Java applet type page is followed by an HTML launcher page.
 * On finish it runs the HTML page's runnable, then the type page's, and only if both succeed does
 * it select and open the file of the created type. Any exception during finishing is shown in an
 * error dialog, and the wizard then reports failure.
 */
package com.zentenor.wizards.applet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;

/**
 * New Applet Wizard.
 */
public class NewAppletCreationWizard extends NewCreationWizard {
	
	/** Applet wizard page */
	private NewAppletCreationWizardPage fPage;
	
	/** Applet html wizard page */
	private NewAppletHtmlCreationWizardPage fPageHtml;
	
	/** Wizard name */
	protected static final String WIZARD_NAME = "NewAppletCreationWizard";
	
	/**
	 * Constructor
	 */
	public NewAppletCreationWizard() {
		super();
		setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(AstonWizardsPlugin.getString("lg.label.createapplet"));
	} // NewAppletCreationWizard


	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		
		fPage = new NewAppletCreationWizardPage();
		fPageHtml = new NewAppletHtmlCreationWizardPage();
		
		addPage(fPage);
		addPage(fPageHtml);
		// The HTML page casts its previous page to the type page in setVisible to fill in the
		// class name and file name, so this link must point at fPage.
		fPageHtml.setPreviousPage(fPage);
		fPage.init(getSelection());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {
		try {
			// The && short-circuits: if finishing the HTML runnable returns false, the type page's
			// runnable is never run.
			boolean taskValue = finishPage(fPageHtml.getRunnable()) && finishPage(fPage.getRunnable());
			if (taskValue) {
				IType type = fPage.getCreatedType();
				
				ICompilationUnit cu = type.getCompilationUnit();
				// A working copy is resolved back to its original element so that the underlying
				// resource is the real file, which is then selected and opened.
				if (cu.isWorkingCopy()) {
					cu= (ICompilationUnit) cu.getOriginalElement();
				}
				
				IResource resource= cu.getUnderlyingResource();
				selectAndReveal(resource);
				openResource(resource);
			}
			return taskValue;
		} catch (Exception e) {
			// Any failure, including one raised while locating the created type's resource, is
			// reported to the user and ends in a false return, which keeps the wizard open.
			Utils.showError(e, getShell());
		}
		return false;
	}
	
} // NewAppletCreationWizard
