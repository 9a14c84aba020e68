/*
 * Defines the page for the enumeration wizard. initThePage sets the page text, a group of three
 * stub checkboxes and public final modifiers. init seeds the container and type fields from the
 * selection, then restores the checkbox states saved under this page's name. setSpecificValues
 * adds nothing to the template context.
 */
package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

/**
 * The wizard page that is used by the {@link NewEnumerationCreationWizard}.
 *
 */
public class NewEnumerationCreationWizardPage extends NewTypeWizardPage
    {

    public NewEnumerationCreationWizardPage()
        {
        super(true, "NewEnumerationCreationWizardPage", "enumeration");
        }
    
    protected void initThePage()
        {
        setTitle(AstonWizardsPlugin.getString("lg.label.enumwizard"));
        setDescription(AstonWizardsPlugin.getString("lg.label.enumwillgen"));

        final String[] checkboxStrings= new String[] { 
            AstonWizardsPlugin.getString("lg.label.createim"), 
            AstonWizardsPlugin.getString("lg.label.createmain"), 
            AstonWizardsPlugin.getString("lg.label.createc") 
        };
        
        fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, checkboxStrings, 2);
        fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options"));
        setModifiers(Flags.AccPublic|Flags.AccFinal, true);
        }
    
    public void init(IStructuredSelection selection)
        {
        // Container and type parts are set up before doStatusUpdate, so the status reflects the
        // fields derived from the selection.
        IJavaElement jelem= getInitialJavaElement(selection);
        initContainerPage(jelem);
        initTypePage(jelem);
        doStatusUpdate();

        // The indices follow the checkbox order set in initThePage. Without a saved section, only
        // index 2, the constructor option, starts checked, giving {false, false, true}.
        final boolean[] checked= new boolean[3];
        checked[2] = true;
        // instead of false, make 'constructor' true
        IDialogSettings section= getDialogSettings().getSection(getName());
        // When a section exists, all three values come from it and override the constructor
        // default; JFace DialogSettings.getBoolean yields false for a key that was never stored.
        if (section != null) 
            {
            checked[0]= section.getBoolean(SETTINGS_CREATE_INHERITED);
            checked[1]= section.getBoolean(SETTINGS_CREATE_MAIN);
            checked[2]= section.getBoolean(SETTINGS_CREATE_CONSTR);
            }
        setMethodStubSelection(checked, true);
    
        }
    
    /**
     * Leaves newType, imports and the context map untouched.
     */
    protected void setSpecificValues(IType newType, ImportsManager imports, IProgressMonitor monitor, Map context)
        {
        // nothing extra to do
        }
    }
