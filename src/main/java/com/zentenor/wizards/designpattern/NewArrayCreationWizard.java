/*
 * Builds the wizard that generates an array class. The constructor sets the banner image, the
 * shared JDT dialog settings and the window title. addPages adds one NewArrayCreationWizardPage
 * and seeds it from the current selection. performFinish runs that page's runnable, then selects
 * and opens the file of the created type, and shows any exception in an error dialog.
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
 * The Array wizard.
 *
 */
public class NewArrayCreationWizard extends NewCreationWizard
    {
    private NewArrayCreationWizardPage fPage;

    public NewArrayCreationWizard()
        {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createarray"));
        }
    
    /*
     * @see Wizard#addPages
     */
    public void addPages()
        {
        super.addPages();
        
        // fPage must be assigned here, because performFinish reads both the runnable and the
        // created type from it.
        fPage= new NewArrayCreationWizardPage();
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
                // A working copy is swapped for its original element, so the resource that is
                // revealed and opened is the original unit's file and not the working copy.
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
