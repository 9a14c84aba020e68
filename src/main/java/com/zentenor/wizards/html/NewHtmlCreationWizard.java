/*
 * Wizard for a new HTML file that adds one page after the base pages and, on finish, passes that
 * page's runnable to finishPage. Any exception is shown in an error dialog and finish returns
 * false, so the wizard stays open. Unlike the EJB wizard, it does not select or open the created
 * resource.
 */
package com.zentenor.wizards.html;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;

public class NewHtmlCreationWizard extends NewCreationWizard
{
    private NewHtmlCreationWizardPage fPage;

    public NewHtmlCreationWizard()
    {
        super();
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createhtml"));
    }

    public void addPages()
    {
        super.addPages();
        fPage = new NewHtmlCreationWizardPage();
        addPage(fPage);
        // Page initialisation comes after addPage, so the page is already attached to this wizard.
        fPage.init(getSelection());
    }

    public boolean performFinish()
    {
        try
        {
            // The outcome of finishPage is returned as it is.
            return finishPage(fPage.getRunnable());
        }
        catch(Exception ex)
        {
            Utils.showError(ex, getShell());
        }
        return false;
    }

}
