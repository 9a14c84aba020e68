package com.zentenor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class WizardUtils {

	private WizardUtils() {
	}
	
	/**
	 * Cr&eacute;e une checkbox plac&eacute;e dans un composite, au m&ecirc;me niveau que les 
	 * boutons du wizard. Cette checkbox indique si le fichier g&eacute;n&eacute;r&eacute; doitl &ecirc;tre ouvert dans un
	 * &eacute;diteur.
	 * @param composite Le composite. Doit g&eacute;rer un {@link org.eclipse.swt.layout.GridLayout}.
	 * @param page Une instance de {@link com.zentenor.AstonWizardPage} pour indiquer si oui ou non le fichier
	 * doit s'ouvrir (et pour modifier cette m&ecirc;me variable).
	 */
	public static void createOpenInEditorCheckbox(Composite composite, final AstonWizardPage page) {
		// The checkbox is added to the caller's composite, which needs a GridLayout for the
		// GridData below.
		Button openInEditorCheckbox = new Button(composite, SWT.CHECK);
		openInEditorCheckbox.setText(AstonWizardsPlugin.getString("WizardUtils.check_open_in_editor"));
		GridData data = new GridData();
		// Spans three columns of the caller's grid.
		data.horizontalSpan = 3;
		openInEditorCheckbox.setLayoutData(data);
		// Starts from the page's current setting and writes every toggle straight back to the
		// page.
		openInEditorCheckbox.setSelection(page.isOpenInEditor());
		openInEditorCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				page.setOpenInEditor(((Button)e.widget).getSelection());
			}
		});
	}
}
