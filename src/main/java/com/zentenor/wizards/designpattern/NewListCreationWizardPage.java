/*
 * Extends the array page for list classes. It reuses the contained-class field and the checkboxes
 * with list wording, and adds an editable combo for choosing the list class. The combo's text is
 * checked in doStatusUpdate, handed to templates under MARK_LIST_TYPE, saved in
 * updateSectionValues and restored in loadSelectionValues.
 */
package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.utils.Utils;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The wizard page that is used by the {@link NewListCreationWizard}. It has a {@link ComboDialogField}
 * that lets you choose the list class to use.
 *
 */
public class NewListCreationWizardPage extends NewArrayCreationWizardPage
    {
    // A combo field to choose the list class
    protected ComboDialogField listType;
    /**
     * Dialog-settings key for the last list class entered.
     */
    protected static final String SETTINGS_LIST= "list";

    protected NewListCreationWizardPage(boolean isClass, String pageName, String templateKey)
        {
        super(isClass, pageName, templateKey);
        }
    
    public NewListCreationWizardPage()
        {
        super(true, "NewListCreationWizardPage", "list");
        }
    
    protected void initThePage()
        {
        // super.initThePage builds the fields first, so the title, description and label set after
        // it replace the array wording.
        super.initThePage();
        setTitle(AstonWizardsPlugin.getString("lg.label.listwizard"));
        setDescription(AstonWizardsPlugin.getString("lg.label.listwillgenerate"));
        
        fContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.listcontainsonly"));
        }
    
    
    // fill the combo dialog field
    protected void createControlForTemplate(Composite composite, int numColumns)
        {
        super.createControlForTemplate(composite, numColumns);
        
        // DROP_DOWN without READ_ONLY gives an editable combo, so a class not in the list can be
        // typed in. The first known class is preselected.
        listType = new ComboDialogField(SWT.DROP_DOWN | SWT.BORDER);
        listType.setLabelText(AstonWizardsPlugin.getString("lg.label.listtouse"));
        listType.setItems(Utils.asStringArray(Utils.LIST_CLASS));
        listType.selectItem(0);
        listType.doFillIntoGrid(composite, numColumns);
        // The page itself listens, so a change in the combo goes through the page's own
        // field-change handling.
        listType.setDialogFieldListener(this);
        
        // The stub checkboxes are created after the combo, so they appear below it in the grid.
        createMethodStubSelectionControls(composite, numColumns);
        setControl(composite);
    
        }
    
    public String getListClassName()
        {
        return listType.getText();
        }
    
    
    protected void doStatusUpdate()
        {
        super.doStatusUpdate();
        // listType is null until createControlForTemplate runs, so status updates made before that
        // skip the check.
        if (listType != null)
            {
            String contName = listType.getText();
            // Whitespace-only text counts as empty. For example, "  " trims to "", which sets the
            // error and blocks the page, replacing whatever status the base call set.
            if ("".equals(contName.trim()))
                {
                setErrorMessage(AstonWizardsPlugin.getString("lg.warning.listtousembs"));
                setPageComplete(false);
                return;
                }
            }
        }
    
    protected void setSpecificValues(IType newType, ImportsManager imports, IProgressMonitor monitor, Map context)
        {
        super.setSpecificValues(newType, imports, monitor, context);
        // Templates receive the combo text as typed, without trimming, for the list type.
        context.put(MARK_LIST_TYPE, getListClassName());
        }
    
    protected void updateSectionValues()
        {
        super.updateSectionValues();
        final IDialogSettings settings= getDialogSettings();
        final IDialogSettings section= settings.getSection(getName());

        section.put(SETTINGS_LIST, listType.getText());
        }
    
    protected void loadSelectionValues()
        {
        super.loadSelectionValues();
        final IDialogSettings settings= getDialogSettings();
        final IDialogSettings section= settings.getSection(getName());
        if (section != null) 
            {
            final String listText = section.get(SETTINGS_LIST);
            // An absent or empty saved value leaves the combo's current text unchanged.
            if (listType != null && (listText != null) && !"".equals(listText))
                listType.setText(listText);
            }
        }
    
    
    }
