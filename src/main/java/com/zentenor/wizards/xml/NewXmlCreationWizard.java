package com.zentenor.wizards.xml;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewCreationWizard;
import com.zentenor.utils.Utils;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.wizard.Wizard;

/**
 * This wizard allows you to bring up a 
 * page responsible for the aspects of creating a configuration xml file
 */
public class NewXmlCreationWizard extends NewCreationWizard {
	private NewXmlCreationWizardPage fPage;
	
	public NewXmlCreationWizard() {
		setDefaultPageImageDescriptor(JavaPluginImages.DESC_WIZBAN_NEWCLASS);
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(AstonWizardsPlugin.getString("lg.label.createxml"));
	}

	/**
	 * @see com.zentenor.NewCreationWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		fPage= new NewXmlCreationWizardPage();
		addPage(fPage);
		// The page is initialised only after it is added, so it can read the selection the base
		// wizard holds once super.addPages has run.
		fPage.init(getSelection());
	}
	
	/**
	 * @see Wizard#performFinish()
	 */
	public boolean performFinish() {
		try {
			return finishPage(fPage.getRunnable());
		} catch (Exception e) {
			// Any failure while finishing is shown to the user and keeps the wizard open by
			// returning false.
			Utils.showError(e, getShell());
			return false;
		}
	}	
}
