/*
 * Defines the page for the factory wizard, which adds a fourth "put" option to the method-stub
 * checkboxes. initThePage builds a class-only type chooser and the four checkboxes. init seeds the
 * page from the selection and restores the saved checkbox states. updateSectionValues stores the
 * put option beside the base settings. createMethods creates each method read from the template
 * file, and leaves out the one keyed "put" unless that option is checked.
 */
package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeContainerWizardPage;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

/**
 * The wizard page that is used by the {@link NewFactoryCreationWizard}. 
 * 
 * <br>It adds the option to create a put method.
 *
 */
public class NewFactoryCreationWizardPage extends NewTypeContainerWizardPage
    {
    /**
     * Dialog-settings key under which the put checkbox state is remembered between runs of the
     * wizard.
     */
    protected static final String SETTINGS_CREATE_PUT= "create_put";
    
    public NewFactoryCreationWizardPage()
        {
        super(true, "NewFactoryCreationWizardPage", "factory");
        }
    
    protected void initThePage()
        {
        setTitle(AstonWizardsPlugin.getString("lg.label.factorywizard"));
        setDescription(AstonWizardsPlugin.getString("lg.label.willgeneratefactory"));

        final NewTypeContainerWizardPage.TypeFieldsAdapter adapter= new TypeFieldsAdapter();
        // Limits the type chooser to classes, so interfaces cannot be picked as the handled type.
        adapter.setJavaSearchConstants(IJavaSearchConstants.CLASS);
        adapter.setDialogTitle(AstonWizardsPlugin.getString("lg.label.choosecontained"));
        adapter.setDialogMessage(AstonWizardsPlugin.getString("lg.label.selectcontained"));
        
        fContainedClassDialogField= new StringButtonDialogField(adapter);
        fContainedClassDialogField.setDialogFieldListener(adapter);
        fContainedClassDialogField.setButtonLabel(AstonWizardsPlugin.getString("lg.label.select"));
        fContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.facthandle"));
        
        String[] buttonNames= new String[] {         
            AstonWizardsPlugin.getString("lg.label.createim"), 
            AstonWizardsPlugin.getString("lg.label.createmain"),
            AstonWizardsPlugin.getString("lg.label.createc"),
            AstonWizardsPlugin.getString("lg.label.createput")
            };
        // Index 3 of this group is the put option, which isCreatePut reads and init restores.
        fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
        
        setModifiers(Flags.AccPublic|Flags.AccFinal, true);
        }
    
    public void init(IStructuredSelection selection)
        {
        IJavaElement jelem= getInitialJavaElement(selection);
        initContainerPage(jelem);
        initTypePage(jelem);
        doStatusUpdate();

        // There is one slot per checkbox. With no saved section, only the constructor slot at
        // index 2 is checked, giving {false, false, true, false}.
        final boolean[] checked= new boolean[4];
        checked[2] = true;
        // instead of false, make 'constructor' true
        IDialogSettings section= getDialogSettings().getSection(getName());
        // A saved section overrides all four defaults, including put at index 3.
        if (section != null) 
            {
            checked[0]= section.getBoolean(SETTINGS_CREATE_INHERITED);
            checked[1]= section.getBoolean(SETTINGS_CREATE_MAIN);
            checked[2]= section.getBoolean(SETTINGS_CREATE_CONSTR);
            checked[3]= section.getBoolean(SETTINGS_CREATE_PUT);
            }
        setMethodStubSelection(checked, true);
        }
    
    protected void updateSectionValues()
        {
        super.updateSectionValues();
        final IDialogSettings settings= getDialogSettings();
        // The section is used without a null check, so super.updateSectionValues must have left
        // one under this page's name.
        final IDialogSettings section= settings.getSection(getName());
        section.put(SETTINGS_CREATE_PUT, isCreatePut());
        }
    
    public boolean isCreatePut()
        {
        return fMethodStubsButtons.isSelected(3);
        }
    
    protected void createMethods(final String file, final IType newType, final ImportsManager imports, final IProgressMonitor monitor) throws CoreException
        {
        // Keys are compared with "put", and values are passed to createMethod as method source.
        Map parts = loadXmlParts(file, MARK_METHOD, TOKEN_NAME);
        final boolean createPut = isCreatePut();
        Iterator itor;
        for (itor = parts.keySet().iterator(); itor.hasNext();)
            {
            String key = (String) itor.next();
            String method = (String) parts.get(key);
            // the "put" method is only generated when its option is selected
            if (createPut || !"put".equals(key))
                {
                // A null sibling appends the method at the end of the type. A force value of false
                // makes JDT throw instead of replacing an existing method with the same signature.
                newType.createMethod(method, null, false, monitor);
                }
            }
        }
   }
