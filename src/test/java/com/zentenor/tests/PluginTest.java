/*
 * Looks up the plug-in's New-wizard category in the workbench registry and opens each of its
 * wizards in turn on one fresh Java project. For each wizard it checks that at least one page
 * exists and that the first page's control was built on opening, then closes the wizard.
 */
package com.zentenor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardCategory;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

/** The plug-in as the IDE loads it: its New wizards in one category, each opening its pages. */
public class PluginTest {

	@Test
	public void everyWizardOpensItsPages() throws Exception {
		IWizardCategory category = PlatformUI.getWorkbench().getNewWizardRegistry().findCategory("com.privavik.eclipse.wizards");
		IWizardDescriptor[] wizards = category.getWizards();
		// The category must hold exactly 15 wizards, so adding or removing one means changing this
		// count.
		assertEquals(15, wizards.length);
		Object project = Fixture.javaPackage().getJavaProject();
		for (int i = 0; i < wizards.length; i++) {
			IWizard wizard = Fixture.openWizard(wizards[i].getId(), project);
			IWizardPage[] pages = wizard.getPages();
			assertTrue(wizards[i].getId(), pages.length > 0);
			assertNotNull(wizards[i].getId(), pages[0].getControl());
			Fixture.close(wizard);
		}
	}
}
