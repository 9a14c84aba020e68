/*
 * Defines the page for the array wizard. initThePage sets the page text, builds a group of three
 * method-stub checkboxes laid out in two columns, and builds a text field with a Select button for
 * choosing the contained class.
 */
package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeContainerWizardPage;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.swt.SWT;

/**
 * The wizard page that is used by the {@link NewArrayCreationWizard}. It has a {@link StringButtonDialogField}
 * that lets you search for the contained class.
 *
 */
public class NewArrayCreationWizardPage extends NewTypeContainerWizardPage
    {

    /**
     * Lets a subclass reuse this page's setup under its own page name and template key;
     * NewListCreationWizardPage uses it through its own constructor.
     */
    protected NewArrayCreationWizardPage(boolean isClass, String pageName, String templateKey)
        {
        super(isClass, pageName, templateKey);
        }

    public NewArrayCreationWizardPage()
        {
        this(true, "NewArrayCreationWizardPage", "array");
        }
    
    protected void initThePage()
        {
        setTitle(AstonWizardsPlugin.getString("lg.label.arraywiz"));
        setDescription(AstonWizardsPlugin.getString("lg.label.willgenarray"));

        String[] buttonNames= new String[] {         
            AstonWizardsPlugin.getString("lg.label.createim"), 
            AstonWizardsPlugin.getString("lg.label.createmain"),
            AstonWizardsPlugin.getString("lg.label.createc")
        };
        // The order of these labels fixes each checkbox's index in the group, and 2 is the number
        // of columns.
        fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
        fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options"));

        // A single TypeFieldsAdapter is both the button adapter and the field listener, so
        // clicking Select and editing the text are handled by the same object. Its title and
        // message configure the type-selection dialog.
        final NewTypeContainerWizardPage.TypeFieldsAdapter adapter= new TypeFieldsAdapter();
        adapter.setDialogTitle(AstonWizardsPlugin.getString("lg.label.choosecontained"));
        adapter.setDialogMessage(AstonWizardsPlugin.getString("lg.label.selectcontained"));
        fContainedClassDialogField= new StringButtonDialogField(adapter);
        fContainedClassDialogField.setDialogFieldListener(adapter);
        fContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.arraycontonly"));
        fContainedClassDialogField.setButtonLabel(AstonWizardsPlugin.getString("lg.label.select"));
        }
    }
