/*
 * Eclipse new-object wizard that adds one EJB type page after the base pages and, on finish, runs
 * that page's runnable and then selects and opens the resource of the type it created. The banner
 * image is resolved once per class load from the plugin's install location. The constructor sets
 * the JDT new-class banner, and the plugin icon is applied when
 * initializeDefaultPageImageDescriptor runs. On any exception the error is shown and finish
 * returns false, so the wizard stays open.
 */
package com.zentenor.wizards.ejb;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.resource.ImageDescriptor;

public class NewEjbCreationWizard extends NewCreationWizard
{
    /**
     * Stays null if the icon URL is malformed, because that exception is swallowed in the static
     * block.
     */
    private static ImageDescriptor wizardPageImageDesc;
    private NewEjbCreationWizardPage fPage;

    static 
    {
        try
        {
            URL installURL = AstonWizardsPlugin.getDefault().getDescriptor().getInstallURL();
            URL url = new URL(installURL, "icons/privavik_ico.gif");
            wizardPageImageDesc = ImageDescriptor.createFromURL(url);
        }
        catch(MalformedURLException ex) { }
    }

    public NewEjbCreationWizard()
    {
        super();
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createejb"));
    }

    public void addPages()
    {
        super.addPages();
        fPage = new NewEjbCreationWizardPage();
        addPage(fPage);
        // init runs after addPage because the page reads its dialog settings through the wizard it
        // is attached to.
        fPage.init(getSelection());
    }

    public boolean performFinish()
    {
        try
        {
            if(finishPage(fPage.getRunnable()))
            {
                ICompilationUnit cu = fPage.getCreatedType().getCompilationUnit();
                // The resource is taken from the original compilation unit rather than from a
                // working copy.
                if(cu.isWorkingCopy())
                    cu = (ICompilationUnit)cu.getOriginalElement();
                IResource resource = cu.getUnderlyingResource();
                selectAndReveal(resource);
                openResource(resource);
                return true;
            }
        }
        catch(Exception ex)
        {
            // Any failure from the runnable or the resource lookup ends here, and false is
            // returned.
            Utils.showError(ex, getShell());
        }
        return false;
    }

    protected void initializeDefaultPageImageDescriptor()
    {
        setDefaultPageImageDescriptor(wizardPageImageDesc);
    }

}
