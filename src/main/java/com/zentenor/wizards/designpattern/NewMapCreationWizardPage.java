package com.zentenor.wizards.designpattern;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeContainerWizardPage;
import com.zentenor.NewTypeDoubleContainerWizardPage;
import com.zentenor.utils.Utils;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/** The wizard page for map artefact creation */

public class NewMapCreationWizardPage extends NewTypeDoubleContainerWizardPage {

	/**
	 * Constant value used to write the type of the Map in the dialog settings
	 */
	protected static final String SETTINGS_MAP = "map"; //$NON-NLS-1$

	/**
	 * The field controlling the type of the Map class to be used for map creation
	 */
	protected ComboDialogField mapType;

	/**
	 * Constructor for NewMapCreationWizardPage.
	 */
	protected NewMapCreationWizardPage() {
		super(true, "NewMapCreationWizardPage", "map"); //$NON-NLS-1$
	}

	protected void doStatusUpdate() {
		super.doStatusUpdate();
		// aMapType stays null until createControl builds the combo, so the empty-type check below
		// cannot fire that early.
		String aMapType = null;
		if (this.mapType != null)
			aMapType = this.mapType.getText().trim();
		// a basic type key cannot be used with the third map class
		if ((this.getSecondContainedClassName() != null) && Utils.isBasicType(this.getSecondContainedClassName().trim()) && Utils.MAP_CLASS.get(2).equals(aMapType)) {
			// The key field is the second contained class. A basic-type key combined with the
			// third entry of MAP_CLASS marks the page incomplete and skips the remaining checks.
			this.setErrorMessage(AstonWizardsPlugin.getString("lg.warning.weakhm")); //$NON-NLS-1$
			this.setPageComplete(false); // hide stub creation buttons
			return;
		}
		// the field for the type of the map is empty
		else if ("".equals(aMapType)) //$NON-NLS-1$
			{
				// An empty or whitespace-only map type blocks completion; a null type, before the
				// combo exists, passes this check.
				this.setErrorMessage(AstonWizardsPlugin.getString("lg.warning.mapmbs")); //$NON-NLS-1$
				this.setPageComplete(false); // hide stub creation buttons
				return;
			}
	}

	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		// Status is recomputed after every field change, so the map checks always run on top of
		// the inherited ones.
		this.doStatusUpdate();
	}

	/* (non-Javadoc)
	 * for creating the wizard page.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		// Every row spans these four columns; the combo and stub controls below must use the same
		// count.
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);
		createContainerControls(composite, nColumns);
		createPackageControls(composite, nColumns);
		createEnclosingTypeControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);
		createModifierControls(composite, nColumns);
		createSuperClassControls(composite, nColumns);
		createContainedClassControls(composite, nColumns);
		createContainedSecondClassControls(composite, nColumns);
		createSuperInterfacesControls(composite, nColumns);
		createControlForTemplate(composite, nColumns);
		// The map-type combo is built after the template controls, so it appears below them in the
		// grid.
		this.mapType = new ComboDialogField(SWT.DROP_DOWN | SWT.BORDER);
		this.mapType.setLabelText(AstonWizardsPlugin.getString("lg.label.maptouse")); //$NON-NLS-1$
		this.mapType.setItems(Utils.asStringArray(Utils.MAP_CLASS));
		// The first MAP_CLASS entry is the default; loadSelectionValues may replace it with a
		// saved value.
		this.mapType.selectItem(0);
		this.mapType.doFillIntoGrid(composite, nColumns);
		// Listening on the combo routes its edits through handleFieldChanged and so through
		// doStatusUpdate.
		this.mapType.setDialogFieldListener(this);
		createMethodStubSelectionControls(composite, nColumns);
		createMethodStubSelectionControls(composite, nColumns);
		setControl(composite);
	}

	protected void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor, Map values) {
		super.setSpecificValues(type, imports, monitor, values);
		// The template placeholder "<aw:mapType" receives the combo text as typed, without
		// trimming.
		values.put(MARK_MAP_TYPE, this.getMapClassName());
	}

	public String getMapClassName() {
		return this.mapType.getText();
	}

	protected void initThePage() {
		// init the page
		this.setTitle(AstonWizardsPlugin.getString("lg.label.mapwizard")); //$NON-NLS-1$
		this.setDescription(AstonWizardsPlugin.getString("lg.label.mapwillgen")); //$NON-NLS-1$
		String[] buttonNames = new String[] { AstonWizardsPlugin.getString("lg.label.createim"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createmain"), //$NON-NLS-1$
		AstonWizardsPlugin.getString("lg.label.createc") //$NON-NLS-1$
		};
		fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
		fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options")); //$NON-NLS-1$
		// the dialog fields for class contained
		NewTypeContainerWizardPage.TypeFieldsAdapter adapter = new NewTypeContainerWizardPage.TypeFieldsAdapter();
		adapter.setDialogTitle(AstonWizardsPlugin.getString("lg.label.choosecontained")); //$NON-NLS-1$
		adapter.setDialogMessage(AstonWizardsPlugin.getString("lg.label.selectcontained")); //$NON-NLS-1$
		this.fContainedClassDialogField = new StringButtonDialogField(adapter);
		this.fContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.mapvalue")); //$NON-NLS-1$
		this.fContainedClassDialogField.setButtonLabel(AstonWizardsPlugin.getString("lg.label.select")); //$NON-NLS-1$
		// the dialog fields for second class contains
		NewTypeContainerWizardPage.TypeFieldsAdapter adapter2 = new NewTypeContainerWizardPage.TypeFieldsAdapter();
		this.fSecondContainedClassDialogField = new StringButtonDialogField(adapter2);
		this.fSecondContainedClassDialogField.setLabelText(AstonWizardsPlugin.getString("lg.label.mapkey")); //$NON-NLS-1$
		this.fSecondContainedClassDialogField.setButtonLabel(AstonWizardsPlugin.getString("lg.label.select")); //$NON-NLS-1$
		adapter2.setDialogTitle(AstonWizardsPlugin.getString("lg.label.choosecontainedkey")); //$NON-NLS-1$
		adapter2.setDialogMessage(AstonWizardsPlugin.getString("lg.label.selectcontainedkey")); //$NON-NLS-1$
		// Each type field has its own adapter, so the value and key selection dialogs keep
		// separate titles and messages.
		this.fContainedClassDialogField.setDialogFieldListener(adapter);
		this.fSecondContainedClassDialogField.setDialogFieldListener(adapter2);
	}

	protected void updateSectionValues() {
		super.updateSectionValues();
		// update of the section is done includes the values of the fields for the templates
		IDialogSettings setting = getDialogSettings().getSection(this.getName());
		// save the map type 
		setting.put(NewMapCreationWizardPage.SETTINGS_MAP, this.mapType.getText());
	}

	protected void loadSelectionValues() {
		super.loadSelectionValues();
		String temp;
		IDialogSettings settings = this.getDialogSettings().getSection(this.getName());
		if (settings != null) {
			// map type
			temp = settings.get(NewMapCreationWizardPage.SETTINGS_MAP);
			// A missing or empty saved value keeps the default, and nothing is restored while the
			// combo is not built.
			if ((this.mapType != null) && (temp != null) && (!"".equals(temp)))
				this.mapType.setText(temp);
		}

	}

}
