/*
 * Two-page wizard that generates a servlet class and a web.xml link for it. Finishing runs the
 * web.xml page's runnable, then the servlet page's. On success it selects the new source file in
 * the workbench and opens it in an editor.
 */
package com.zentenor.wizards.servlet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;

public class NewServletCreationWizard extends NewCreationWizard {
    
    private NewServletCreationWizardPage fPage;
    private NewWebXmlLinkCreationWizardPage fPageWebXml;


	public NewServletCreationWizard() {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createservlet")); //$NON-NLS-1$
    }
    
    public void addPages() {
		super.addPages();
        fPage = new NewServletCreationWizardPage();
        fPageWebXml = new NewWebXmlLinkCreationWizardPage();
        addPage(fPage);
        addPage(fPageWebXml);
        fPageWebXml.setPreviousPage(fPage);
        fPage.init(getSelection());
    }
    
    public boolean performFinish() {
	    try {
    	    // && short-circuits, so if the web.xml step fails the servlet class is not generated.
    	    // Exceptions are shown, and returning false keeps the wizard open.
    	    if(finishPage(fPageWebXml.getRunnable()) 
    	    	&& finishPage(fPage.getRunnable())) {
				ICompilationUnit cu = fPage.getCreatedType().getCompilationUnit();

				// A working copy is swapped for its original, so the resource is the file in the
				// workspace.
				if (cu.isWorkingCopy()) {
					cu= (ICompilationUnit) cu.getOriginalElement();
				}
				IResource resource= cu.getUnderlyingResource();
				selectAndReveal(resource);
				openResource(resource);
                return true;
    	    }
	    } catch(Exception ex) {
	        Utils.showError(ex, getShell());
	    }
        return false;
    }

}
