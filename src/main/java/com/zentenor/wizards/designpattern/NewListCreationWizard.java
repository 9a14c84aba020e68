/*
 * Builds the wizard that generates a list class. The constructor sets the banner image, the shared
 * JDT dialog settings and the title. addPages adds a NewListCreationWizardPage initialized from
 * the selection. performFinish runs the page's runnable, then reveals and opens the new type's
 * file; an exception is shown in a dialog, and the method returns false.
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
 * The List wizard.
 *
 */
public class NewListCreationWizard extends NewCreationWizard
    {
    private NewListCreationWizardPage fPage;

    public NewListCreationWizard()
        {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createlist"));
        }
    
    /*
     * @see Wizard#addPages
     */
    public void addPages()
        {
        // The base wizard's pages, if any, are added ahead of the list page.
        super.addPages();
        
        fPage= new NewListCreationWizardPage();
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
                // A working copy is exchanged for its original element, so the resource that is
                // revealed and opened belongs to the original unit.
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
