/*
 * Builds the wizard that generates a factory class. The constructor sets the banner image, the
 * shared JDT dialog settings and the title. addPages adds a NewFactoryCreationWizardPage seeded
 * from the selection. performFinish runs the page's runnable, then selects and opens the created
 * type's file; any exception is reported in a dialog, and the wizard stays open.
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
 * The Factory wizard.
 *
 */
public class NewFactoryCreationWizard extends NewCreationWizard
    {
    private NewFactoryCreationWizardPage fPage;

    public NewFactoryCreationWizard()
        {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createfact"));
        }
    
    /*
     * @see Wizard#addPages
     */
    public void addPages()
        {
        // super.addPages runs before this page is added, so any page the base wizard contributes
        // comes first.
        super.addPages();
        
        fPage= new NewFactoryCreationWizardPage();
        addPage(fPage);
        fPage.init(getSelection());
        }
    
    /*
     * @see Wizard#performFinish()
     */
    public boolean performFinish()
        {
        try 
            {
            if (finishPage(fPage.getRunnable())) 
                {
                IType newClass= fPage.getCreatedType();
                ICompilationUnit cu= newClass.getCompilationUnit();
                // The original element replaces a working copy, so the file that is selected and
                // opened is the original compilation unit's resource.
                if (cu.isWorkingCopy()) 
                    {
                    cu= (ICompilationUnit) cu.getOriginalElement();
                    }
                IResource resource= cu.getUnderlyingResource();
                selectAndReveal(resource);
                openResource(resource);
                return true;
                }
            } 
        catch (Exception e) 
            {
            Utils.showError(e, getShell());
            }
        return false;
        }
    
    }
