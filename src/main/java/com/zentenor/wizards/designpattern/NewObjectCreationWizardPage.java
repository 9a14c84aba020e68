package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.swt.SWT;

/** The wizard page for object creation */

public class NewObjectCreationWizardPage extends NewTypeWizardPage {

	/**
	 * Constructor for NewObjectCreationWizardPage.
	 */
	public NewObjectCreationWizardPage() {
		super(true, "NewObjectCreationWizardPage", "object"); //$NON-NLS-1$
	}

	protected void initThePage() {

		// init for the page
		this.setTitle(AstonWizardsPlugin.getString("lg.label.objwizard")); //$NON-NLS-1$
		this.setDescription(AstonWizardsPlugin.getString("lg.label.objwillgen")); //$NON-NLS-1$

		String[] buttonNames = new String[] { AstonWizardsPlugin.getString("lg.label.createim"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createmain"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createc") //$NON-NLS-1$
		};
		// The three stub check boxes sit in two columns, in the order unimplemented methods, main,
		// constructors.
		fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
		fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options")); //$NON-NLS-1$

	}

	/**
	 * Left empty on purpose: the shared template values are filled elsewhere, so an object needs
	 * nothing extra.
	 */
	protected void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor, Map values) {
		// common  values are already added and for the moment there is nothing specific
	}

}
