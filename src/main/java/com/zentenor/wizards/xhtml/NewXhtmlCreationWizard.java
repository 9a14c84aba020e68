/*
 * Creates an XHTML file through a single-page wizard. The constructor sets the window title and
 * dialog settings, and addPages appends the XHTML page after the base pages and seeds it from the
 * current selection. performFinish hands that page's runnable to finishPage and turns any
 * exception into an error dialog and a false result.
 */
package com.zentenor.wizards.xhtml;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.resource.ImageDescriptor;

public class NewXhtmlCreationWizard extends NewCreationWizard {
    private static ImageDescriptor wizardPageImageDesc = 
        AstonWizardsPlugin.getDefault().getImageDescriptor("icons/XH.gif");

    private NewXhtmlCreationWizardPage fPage;

	public NewXhtmlCreationWizard() {
		// No project is given, so null is passed on to the base constructor.
		this(null);
	}

	public NewXhtmlCreationWizard(IProject theProject) {
        super(theProject);
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(AstonWizardsPlugin.getString("lg.label.createxhtml"));
	}

	/*
	 * @see Wizard#addPages
	 */
	public void addPages() {
        super.addPages();
        // fPage only exists after addPages, which must therefore run before performFinish
        // dereferences it.
        fPage = new NewXhtmlCreationWizardPage(getProject());
        addPage(fPage);
        fPage.init(getSelection());
	}

	/* (non-Javadoc)
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		try {
            // A false result keeps the wizard open, and so does any exception caught below.
            if(!finishPage(fPage.getRunnable()))
            	return false;             
		} catch (Exception e) {
            Utils.showError(e, getShell());
            return false;
		}
		return true;
	}
    @Override
    protected void initializeDefaultPageImageDescriptor() {
        setDefaultPageImageDescriptor(wizardPageImageDesc);        
    }
}
