/*
 * Two-page wizard that creates a JSP file and links it in web.xml. The JSP page collects the name,
 * folder and template, and the second page collects the web.xml entry. Finishing runs both pages'
 * runnables.
 */
package com.zentenor.wizards.jsp;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;
import com.zentenor.wizards.servlet.NewWebXmlLinkCreationWizardPage;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;

public class NewJspCreationWizard extends NewCreationWizard {
    
    private NewJspCreationWizardPage fPage;
    private NewWebXmlLinkCreationWizardPage fPageWebXml;


	public NewJspCreationWizard() {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createjsp")); //$NON-NLS-1$
    }
    
    public void addPages() {
		super.addPages();
        fPage = new NewJspCreationWizardPage();
        fPageWebXml = new NewWebXmlLinkCreationWizardPage();
        addPage(fPage);
        addPage(fPageWebXml);
        // Pressing Back on the web.xml page returns to the JSP page.
        fPageWebXml.setPreviousPage(fPage);
        fPage.init(getSelection());
    }
    
    /**
     * The web.xml runnable runs first. Returns true only if both succeed. Any exception is shown,
     * and returning false keeps the wizard open.
     */
    public boolean performFinish() {
	    try {
	        // both pages are always finished, even if the first one fails
    	    if(finishPage(fPageWebXml.getRunnable()) & finishPage(fPage.getRunnable()))
    	        return true;
	    } catch(Exception ex) {
	        Utils.showError(ex, getShell());
	    }
        return false;
    }

}
