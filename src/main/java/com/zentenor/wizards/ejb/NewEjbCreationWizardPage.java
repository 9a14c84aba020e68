/*
 * Type page that generates an EJB class from template source, with two checkboxes that control
 * which template methods are kept. init restores the checkbox states from the page's
 * dialog-settings section, and updateSectionValues writes them back. createMethods first deletes
 * every method already on the type, then creates one method per template part that passes the
 * checkbox filter. It then joins the class-comment parts and splices them in ahead of the type
 * declaration.
 */
package com.zentenor.wizards.ejb;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

public class NewEjbCreationWizardPage extends NewTypeWizardPage
{
    private static final String SETTINGS_CREATE_REQUIRED_METHODS = "create_required";
    private static final String SETTINGS_CREATE_EXAMPLE_METHODS = "create_example";

    public NewEjbCreationWizardPage()
    {
        super(true, "NewEjbCreationWizardPage", "ejb");
    }

    public void init(IStructuredSelection selection)
    {
        IJavaElement jelem = getInitialJavaElement(selection);
        initContainerPage(jelem);
        super.initTypePage(jelem);
        doStatusUpdate();
        // Both options start checked when no settings section has been saved yet.
        boolean createButtons[] = {
            true, true
        };
        IDialogSettings settings = getDialogSettings().getSection(getName());
        if(settings != null)
        {
            // Once a section exists, a missing key reads as false through
            // IDialogSettings.getBoolean.
            createButtons[0] = settings.getBoolean(SETTINGS_CREATE_REQUIRED_METHODS);
            createButtons[1] = settings.getBoolean(SETTINGS_CREATE_EXAMPLE_METHODS);
        }
        setMethodStubSelection(createButtons, true);
    }

    public boolean isCreateRequired()
    {
        // Index 0 and index 1 follow the order of buttonNames in initThePage: required first, then
        // example.
        return fMethodStubsButtons.isSelected(0);
    }

    public boolean isCreateExample()
    {
        return fMethodStubsButtons.isSelected(1);
    }

    protected void updateSectionValues()
    {
        super.updateSectionValues();
        IDialogSettings settings = getDialogSettings().getSection(getName());
        if(settings == null)
            settings = getDialogSettings().addNewSection(getName());
        settings.put(SETTINGS_CREATE_REQUIRED_METHODS, isCreateRequired());
        settings.put(SETTINGS_CREATE_EXAMPLE_METHODS, isCreateExample());
    }

    protected void createMethods(String source, IType type, com.zentenor.NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor)
        throws CoreException
    {
        Map map = loadXmlParts(source, MARK_METHOD, TOKEN_NAME);
        boolean createRequired = isCreateRequired();
        boolean createExample = isCreateExample();
        // Clearing the existing methods lets the template parts fully define the method set and
        // avoids duplicates.
        IMethod methods[] = type.getMethods();
        for(int i = 0; i < methods.length; i++)
            methods[i].delete(true, monitor);

        String text;
        for(Iterator it = map.keySet().iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            text = (String)map.get(key);
            // Filtering uses substrings of the part key, so a key that contains both "required"
            // and "example" is skipped if either box is unchecked.
            if(!createRequired && key.indexOf("required") >= 0)
                continue;
            if(!createExample && key.indexOf("example") >= 0)
                continue;
            // A null sibling appends the method after the existing members, and force=false does
            // not force creation.
            type.createMethod(text, null, false, monitor);
        }

        map = loadXmlParts(source, "aw:class-comment", TOKEN_NAME);
        Iterator it = map.keySet().iterator();
        StringBuffer sb = new StringBuffer(256);
        // The class-comment parts are concatenated in the order the map yields its keys.
        while(it.hasNext()) 
            sb.append(map.get(it.next()));
        // The class comment replaces the newline in front of the type declaration
        IBuffer buf = type.getCompilationUnit().getBuffer();
        int index = buf.getContents().indexOf("\npublic ");
        // Only the single newline character is replaced, so unless the comment text ends with its
        // own line break, the declaration continues on the comment's last line.
        buf.replace(index, 1, sb.toString());
    }

    /**
     * No extra values are applied to the type on this page.
     */
    protected void setSpecificValues(IType type, com.zentenor.NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor, Map values)
    {
    }

    protected void initThePage()
    {
        setTitle(AstonWizardsPlugin.getString("lg.label.wizejb"));
        setDescription(AstonWizardsPlugin.getString("lg.label.ejbwillgen"));
        String buttonNames[] = {
            AstonWizardsPlugin.getString("lg.label.createrequired"), AstonWizardsPlugin.getString("lg.label.createexample")
        };
        // The final 2 is the column count, so the two checkboxes sit side by side.
        fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
        fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options"));
    }

}
