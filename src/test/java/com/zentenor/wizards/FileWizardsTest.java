/*
 * Checks the HTML, XML, JSP and XHTML file wizards: the file each one writes, the web.xml entry
 * for a JSP, the checks on file name and path, and the open-in-editor prompt. Each test gets a
 * fresh project. open types the file name into the first page, which validates it at once. create
 * asserts the page is complete, runs its runnable in the wizard's container and reads the file
 * back as UTF-8 text. tearDown closes only the last wizard, so tests that open several close each
 * one before the next.
 */
package com.zentenor.wizards;

import static com.zentenor.tests.Fixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentenor.AstonWizardPage;
import com.zentenor.AstonWizardsPlugin;
import com.zentenor.tests.Fixture;
import com.zentenor.utils.Utils;
import com.zentenor.wizards.xhtml.NewXhtmlCreationWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The HTML, XML, JSP and XHTML file wizards. */
public class FileWizardsTest {

	private IProject project;
	private IWizard wizard;

	@Before
	public void setUp() throws Exception {
		project = Fixture.javaPackage().getJavaProject().getProject();
	}

	@After
	public void tearDown() {
		Fixture.close(wizard);
	}

	private AstonWizardPage open(String wizard, Object selected, String fileName) throws Exception {
		this.wizard = Fixture.openWizard("com.zentenor.wizards." + wizard, selected);
		// Setting the name text fires the page's modify check, so its messages and completeness
		// reflect the name right away.
		AstonWizardPage page = (AstonWizardPage) this.wizard.getPages()[0];
		((Text) field(page, "fileNameText")).setText(fileName);
		return page;
	}

	private String create(AstonWizardPage page, String path) throws Exception {
		// The page's error message is used as the failure text, so a refused input shows why.
		assertTrue(page.getErrorMessage(), page.isPageComplete());
		Fixture.runPage(wizard, page.getRunnable());
		return Fixture.read(project.getFile(path));
	}

	@Test
	public void htmlFileHasTheDoctypeAndTitle() throws Exception {
		AstonWizardPage page = open("html.NewHtmlCreationWizard", project, "index.html");
		// Selecting through the combo control plus a Selection event runs the page's listener; the
		// file's first line must then be entry 1 of DOCTYPE_VALUES.
		Fixture.choose((ComboDialogField) field(page, "fileDoctype"), 1);
		String text = create(page, "index.html");
		assertTrue(text, text.startsWith(Utils.DOCTYPE_VALUES.get(1) + "\n<html>"));
		assertTrue(text, text.contains("<title>index.html</title>"));
	}

	@Test
	public void xmlFile() throws Exception {
		String text = create(open("xml.NewXmlCreationWizard", project, "data.xml"), "data.xml");
		assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- data.xml -->"));
	}

	@Test
	public void jspFileAndItsWebXmlEntry() throws Exception {
		Fixture.webRoot(project, "WebContent", "1.4");
		// Opened on the web root folder, the JSP is written there, and its jsp-file entry is
		// /hello.jsp, relative to that root.
		AstonWizardPage page = open("jsp.NewJspCreationWizard", project.getFolder("WebContent"), "hello.jsp");
		// The second page is shown first so it builds as Next would, and its web.xml runnable runs
		// before the file page's runnable.
		AstonWizardPage webXml = (AstonWizardPage) wizard.getPages()[1];
		((WizardDialog) wizard.getContainer()).showPage(webXml);
		Fixture.runPage(wizard, webXml.getRunnable());
		String text = create(page, "WebContent/hello.jsp");
		assertTrue(text, text.contains("<title>hello.jsp</title>"));
		String xml = Fixture.read(project.getFile("WebContent/WEB-INF/web.xml"));
		// The servlet name is the file name without its extension.
		assertTrue(xml, xml.contains("<servlet-name>hello</servlet-name>\n    <jsp-file>/hello.jsp</jsp-file>"));
		assertTrue(xml, xml.contains("<url-pattern>/hello.jsp</url-pattern>"));
	}

	@Test
	public void xhtmlFileInTheWebRootWithDoctypeEncodingAndJstl() throws Exception {
		Fixture.webRoot(project, "WebContent", "1.4");
		AstonWizardPage page = open("xhtml.NewXhtmlCreationWizard", project, "a.xhtml");
		// Opened on the project itself, the XHTML wizard's path defaults to the web root set by
		// the preferences, not to the project.
		assertEquals("/" + project.getName() + "/WebContent", page.getFilePath());
		String text = create(page, "WebContent/a.xhtml");
		assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""));
		// The JSTL core namespace is added while its box is on, as it is by default; the second
		// file clears the box and gets a plain html element.
		assertTrue(text, text.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:c=\"http://java.sun.com/jsp/jstl/core\">"));
		assertTrue(text, text.contains("<title>a.xhtml</title>"));
		Fixture.close(wizard);
		// Closed before reopening, since open replaces the wizard field.
		page = open("xhtml.NewXhtmlCreationWizard", project, "b.xhtml");
		((SelectionButtonDialogField) field(page, "jstlTagsButton")).setSelection(false);
		assertTrue(create(page, "WebContent/b.xhtml").contains("<html xmlns=\"http://www.w3.org/1999/xhtml\">"));
	}

	@Test
	public void fileNamesAndPathsAreChecked() throws Exception {
		// Each row gives a wizard, a file name and the key of the expected error: a wrong
		// extension or an empty name is an error that keeps the page incomplete.
		String[][] cases = { { "html.NewHtmlCreationWizard", "a.txt", "lg.warning.htmlfilemustbe" },
				{ "xml.NewXmlCreationWizard", "a.html", "lg.warning.xmlfilemustbexml" },
				{ "jsp.NewJspCreationWizard", "a.html", "lg.warning.filemustjsp" },
				{ "xml.NewXmlCreationWizard", "", "lg.warning.filenamemustbespecified" } };
		for (int i = 0; i < cases.length; i++) {
			AstonWizardPage page = open(cases[i][0], project, cases[i][1]);
			assertEquals(AstonWizardsPlugin.getString(cases[i][2]), page.getErrorMessage());
			assertFalse(page.isPageComplete());
			Fixture.close(wizard);
		}
		AstonWizardPage page = open("xhtml.NewXhtmlCreationWizard", project, "a.html");
		// For XHTML a .html name is only a warning, so the page's message and message type are
		// checked, not its error message.
		assertEquals(AstonWizardsPlugin.getString("lg.warning.xhtmlfilemustbe"), page.getMessage());
		assertEquals(IMessageProvider.WARNING, page.getMessageType());
		Text path = (Text) field(page, "filePathText");
		path.setText("");
		assertEquals(AstonWizardsPlugin.getString("lg.warning.filepathmustbespecified"), page.getErrorMessage());
		path.setText("/nowhere");
		// A path that does not exist gives a message formatted with that path and still keeps the
		// page incomplete.
		assertEquals(AstonWizardsPlugin.getString("lg.error.pathdoesnotexist", "/nowhere"), page.getMessage());
		assertFalse(page.isPageComplete());
	}

	/** The check box of WizardUtils on the page, clicked to the state. */
	private static void openInEditor(Control control, boolean state) {
		// Finds the box by its label from the plug-in strings, searching the control tree depth
		// first; every matching button found is set.
		if (control instanceof Button
				&& AstonWizardsPlugin.getString("WizardUtils.check_open_in_editor").equals(((Button) control).getText())) {
			((Button) control).setSelection(state);
			// setSelection on a button sends no Selection event, so one is sent by hand for the
			// page to see the change.
			control.notifyListeners(SWT.Selection, new Event());
		} else if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				openInEditor(children[i], state);
			}
		}
	}

	@Test
	public void thePromptDecidesWhetherTheFileOpens() throws Exception {
		boolean[] states = { true, false };
		for (int i = 0; i < states.length; i++) {
			// Built directly so the prompt can be turned on before the dialog opens; each pass
			// uses its own file name so it creates a new file.
			NewXhtmlCreationWizard xhtml = new NewXhtmlCreationWizard(project);
			xhtml.setPromptOpenInEditor(true);
			wizard = Fixture.openWizard(xhtml, project);
			AstonWizardPage page = (AstonWizardPage) wizard.getPages()[0];
			((Text) field(page, "fileNameText")).setText("open" + i + ".xhtml");
			openInEditor(page.getControl(), states[i]);
			Fixture.runPage(wizard, page.getRunnable());
			IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IFile file = project.getFile("open" + i + ".xhtml");
			if (states[i]) {
				// A checked box opens the new file in an editor of the active workbench page; a
				// clear one leaves no editor for it.
				assertNotNull(workbenchPage.findEditor(new FileEditorInput(file)));
			} else {
				assertNull(workbenchPage.findEditor(new FileEditorInput(file)));
			}
			// The choice is also stored in the plug-in preference open.in.editor, which holds the
			// state of the latest run.
			assertEquals(states[i], AstonWizardsPlugin.getDefault().getPluginPreferences().getBoolean("open.in.editor"));
			Fixture.close(wizard);
		}
	}
}
