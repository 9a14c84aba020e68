/*
 * Builds the wizard that generates an enumeration class. The constructor sets the banner image,
 * the shared JDT dialog settings and the title. addPages adds a single
 * NewEnumerationCreationWizardPage and initializes it from the selection. performFinish runs the
 * page's runnable, then reveals and opens the new type's file.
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
 * The enum wizard.
 *
 */
public class NewEnumerationCreationWizard extends NewCreationWizard
    {
    private NewEnumerationCreationWizardPage fPage;

    public NewEnumerationCreationWizard()
        {
        setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(AstonWizardsPlugin.getString("lg.label.createenum"));
        }
    
    /*
     * @see Wizard#addPages
     */
    public void addPages()
        {
        fPage= new NewEnumerationCreationWizardPage();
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
            // If finishPage returns false, or anything throws, control reaches the final return
            // false, which keeps the wizard open. Exceptions are first shown through
            // Utils.showError.
            if (finishPage(fPage.getRunnable())) 
                {
                IType newClass= fPage.getCreatedType();
                ICompilationUnit cu= newClass.getCompilationUnit();
                // Working copies are replaced by their original element, so the resource revealed
                // and opened is the original unit's file.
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
