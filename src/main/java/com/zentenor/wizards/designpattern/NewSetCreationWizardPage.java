package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.utils.Utils;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.swt.widgets.Composite;

/** The wizard page for set artefact creation */

public class NewSetCreationWizardPage extends NewListCreationWizardPage {

	/**
	 * Constructor for NewSetCreationWizardPage.
	 */
	public NewSetCreationWizardPage() {
		super(true, "NewSetCreationWizardPage", "set"); //$NON-NLS-1$
	}

	protected void initThePage() {
		// common part
		super.initThePage();
		this.setTitle(AstonWizardsPlugin.getString("lg.label.setwizard")); //$NON-NLS-1$
		this.setDescription(AstonWizardsPlugin.getString("lg.label.setwillgen")); //$NON-NLS-1$
		this.fContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.setcontainsonly")); //$NON-NLS-1$

	}

	protected void createControlForTemplate(Composite composite, int nColumns) {
		super.createControlForTemplate(composite, nColumns);
		super.listType.setLabelText(AstonWizardsPlugin.getString("lg.label.settouse")); //$NON-NLS-1$
		// The combo inherited from the list page is refilled with SET_CLASS, so set classes
		// replace the list choices; the first one is the default.
		super.listType.setItems(Utils.asStringArray(Utils.SET_CLASS));
		super.listType.selectItem(0);
		super.listType.doFillIntoGrid(composite, nColumns);
		super.listType.setDialogFieldListener(this);
		createMethodStubSelectionControls(composite, nColumns);
		setControl(composite);
	}

	protected void doStatusUpdate() {
		// super check
		super.doStatusUpdate();
		// the field for the type of the set is empty
		if ((super.listType != null) && ("".equals(super.listType.getText().trim()))) //$NON-NLS-1$
			{
				this.setErrorMessage(AstonWizardsPlugin.getString("lg.warning.setmbspec")); //$NON-NLS-1$
				this.setPageComplete(false); // hide stub creation buttons
				return;
			}

	}

	protected void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor, Map values) {
		// same as in  a list
		super.setSpecificValues(type, imports, monitor, values);
		// The list values are kept, and "<aw:setType" is added from the same combo, so templates
		// may use either placeholder.
		values.put(MARK_SET_TYPE, super.getListClassName());

	}

}
