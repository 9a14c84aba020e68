/*
 * Provides the page for generating a singleton class. initThePage sets the title and description,
 * builds three stub check boxes (inherited methods, main, constructors) and presets the modifiers
 * to public final. init fills the container and type fields from the selection, runs validation,
 * and then restores the stub choices from the settings section named after the page.
 * setSpecificValues puts nothing extra into the template values.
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

/** The wizard page for Singleton creation */

public class NewSingletonCreationWizardPage extends NewTypeWizardPage {

	/**
	 * Constructor for NewSingletonCreationWizardPage.
	 */
	public NewSingletonCreationWizardPage() {
		super(true, "NewSingletonCreationWizardPage", "singleton"); //$NON-NLS-1$
	}

	protected void initThePage() {
		this.setTitle(AstonWizardsPlugin.getString("lg.label.singwizard")); //$NON-NLS-1$
		this.setDescription(AstonWizardsPlugin.getString("lg.label.singwillgen")); //$NON-NLS-1$

		String[] buttonNames = new String[] { AstonWizardsPlugin.getString("lg.label.createim"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createmain"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createc") //$NON-NLS-1$
		};
		fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
		fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options")); //$NON-NLS-1$
		// public and final are combined into one flag mask and applied before the page's controls
		// are built from these fields.
		this.setModifiers(Flags.AccPublic | Flags.AccFinal, true);

	}

	public void init(IStructuredSelection selection) {
		IJavaElement jelem = getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		// Validation runs before the stub check boxes are restored, so it does not see the
		// restored choices.
		doStatusUpdate();

		// default stub values: unimplemented methods, main, constructors
		boolean[] values = new boolean[3];
		// Without a saved section, only constructor stubs are checked: index 0 is inherited
		// methods, 1 is main and 2 is constructors, matching the button order.
		values[2] = true;

		IDialogSettings dialogSettings = getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(this.getName());
		// When a section exists, all three flags are read from it, so a saved false overrides the
		// constructor default; JFace getBoolean yields false for a missing key.
		if (section != null) {
			values[0] = section.getBoolean(SETTINGS_CREATE_INHERITED);
			values[1] = section.getBoolean(SETTINGS_CREATE_MAIN);
			values[2] = section.getBoolean(SETTINGS_CREATE_CONSTR);
		}

		setMethodStubSelection(values, true);
	}

	protected void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor, Map values) {
		// common part is already in
	}

}
