/*
 * Drives the applet, EJB and servlet wizards as the workbench opens them, then checks the Java
 * type, the HTML start page and the web.xml they write. Each test gets a fresh Java project with
 * package p. It opens one wizard on that package and fills the first page through its fields. It
 * may then show the second page, and it runs each page's runnable in the wizard's container.
 * tearDown closes only the wizard held in the wizard field, so a test that opens a second wizard
 * must close the first itself.
 */
package com.zentenor.wizards;

import static com.zentenor.tests.Fixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentenor.AstonWizardPage;
import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;
import com.zentenor.tests.Fixture;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The applet, EJB and servlet wizards, their HTML start page and web.xml entry. */
public class ClassWizardsTest {

	private IPackageFragment pkg;
	private IProject project;
	private IWizard wizard;

	@Before
	public void setUp() throws Exception {
		// Each call makes a project with a new number, so files written by one test never meet
		// another's; the package is always p, hence the expected names p.Game and p.Hello.
		pkg = Fixture.javaPackage();
		project = pkg.getJavaProject().getProject();
	}

	@After
	public void tearDown() {
		Fixture.close(wizard);
	}

	/** Opens the wizard on the package, names the type and sets its option boxes. */
	private NewTypeWizardPage open(String wizard, String typeName, boolean[] options) throws Exception {
		// Storing the wizard here is what lets tearDown close it; the selection is the package, so
		// the new type goes into p.
		this.wizard = Fixture.openWizard("com.zentenor.wizards." + wizard, pkg);
		NewTypeWizardPage page = (NewTypeWizardPage) this.wizard.getPages()[0];
		page.setTypeName(typeName, true);
		// The method-stub check boxes are reached by reflection and set by position; an array
		// shorter than the group leaves the remaining boxes as the page set them.
		SelectionButtonDialogFieldGroup buttons = (SelectionButtonDialogFieldGroup) field(page, "fMethodStubsButtons");
		for (int i = 0; i < options.length; i++) {
			buttons.setSelection(i, options[i]);
		}
		return page;
	}

	/** Shows the wizard's second page, as Next does. */
	private AstonWizardPage next() {
		// Showing the page through the dialog lets it be created and validated as Next would do,
		// before the test reads its state or takes its runnable.
		AstonWizardPage page = (AstonWizardPage) wizard.getPages()[1];
		((WizardDialog) wizard.getContainer()).showPage(page);
		return page;
	}

	private static boolean has(IType type, String method, String[] parameters) {
		// Parameter types are JDT source signatures: Q, the simple name and a semicolon for a
		// class, as in REQUEST.
		return type.getMethod(method, parameters).exists();
	}

	private static final String[] REQUEST = { "QHttpServletRequest;", "QHttpServletResponse;" };

	@Test
	public void appletAndItsStartPage() throws Exception {
		NewTypeWizardPage page = open("applet.NewAppletCreationWizard", "Game", new boolean[] { false, true, true, false, true, true });
		AstonWizardPage html = next();
		assertTrue(html.isPageComplete());
		// The start page's runnable runs before the type page's; the page lands in the project
		// root as StartPageForGame.html, with a 320 by 240 applet tag.
		Fixture.runPage(wizard, html.getRunnable());
		Fixture.runPage(wizard, page.getRunnable());
		IType type = page.getCreatedType();
		assertEquals("Applet", type.getSuperclassName());
		assertTrue(has(type, "start", new String[0]));
		assertTrue(has(type, "init", new String[0]));
		assertTrue(has(type, "getAppletInfo", new String[0]));
		assertFalse("a clear box leaves its method out", has(type, "stop", new String[0]));
		String text = Fixture.read(project.getFile("StartPageForGame.html"));
		assertTrue(text, text.contains("<applet codebase=\".\" code=\"p.Game.class\" name=\"Game\" width=\"320\" height=\"240\">"));
	}

	@Test
	public void appletStartPageNeedsWholeNumbers() throws Exception {
		open("applet.NewAppletCreationWizard", "Game", new boolean[0]);
		AstonWizardPage html = next();
		// Each Text.setText sends a Modify event that the page validates on, so the error message
		// is current right after each call below.
		Text width = (Text) field(html, "appletWidthText");
		Text height = (Text) field(html, "appletHeightText");
		width.setText("wide");
		assertEquals(AstonWizardsPlugin.getString("lg.warning.widthinteger"), html.getErrorMessage());
		width.setText("100");
		// With a valid width, an empty height gives the must-be message and 1.5 gives the
		// whole-number message; only 50 completes the page.
		height.setText("");
		assertEquals(AstonWizardsPlugin.getString("lg.warning.heightmustbe"), html.getErrorMessage());
		height.setText("1.5");
		assertEquals(AstonWizardsPlugin.getString("lg.warning.heightinteger"), html.getErrorMessage());
		assertFalse(html.isPageComplete());
		height.setText("50");
		assertTrue(html.isPageComplete());
	}

	@Test
	public void ejbIsASessionBeanWithItsClassComment() throws Exception {
		// With the first box set and the second clear, the bean gets ejbCreate and
		// setSessionContext but no hello(String).
		NewTypeWizardPage page = open("ejb.NewEjbCreationWizard", "Account", new boolean[] { true, false });
		Fixture.runPage(wizard, page.getRunnable());
		IType type = page.getCreatedType();
		assertTrue(has(type, "ejbCreate", new String[0]));
		assertTrue(has(type, "setSessionContext", new String[] { "QSessionContext;" }));
		assertFalse(has(type, "hello", new String[] { "QString;" }));
		String source = type.getCompilationUnit().getSource();
		assertTrue(source, source.contains("/**\n * Session bean Account.\n *\n * @ejb.bean type=\"Stateless\"\n */\npublic class Account"));
	}

	@Test
	public void servletAndItsWebXmlEntry() throws Exception {
		// Spec 1.4 with web root WebContent gives a version 2.4 web-app in
		// WebContent/WEB-INF/web.xml, with servlet Hello mapped to /servlet/Hello.
		Fixture.webRoot(project, "WebContent", "1.4");
		NewTypeWizardPage page = open("servlet.NewServletCreationWizard", "Hello", new boolean[] { false, true, false, true, false, false, false, true });
		AstonWizardPage webXml = next();
		Fixture.runPage(wizard, webXml.getRunnable());
		Fixture.runPage(wizard, page.getRunnable());
		IType type = page.getCreatedType();
		assertEquals("HttpServlet", type.getSuperclassName());
		assertTrue(has(type, "doGet", REQUEST));
		assertTrue(has(type, "getServletInfo", new String[0]));
		assertFalse(has(type, "doPut", REQUEST));
		String text = Fixture.read(project.getFile("WebContent/WEB-INF/web.xml"));
		assertTrue(text, text.contains("<web-app version=\"2.4\""));
		assertTrue(text, text.contains("<servlet-name>Hello</servlet-name>\n    <servlet-class>p.Hello</servlet-class>"));
		assertTrue(text, text.contains("<servlet-mapping>\n    <servlet-name>Hello</servlet-name>\n    <url-pattern>/servlet/Hello</url-pattern>"));
	}

	@Test
	public void webXmlOfAJ2ee13ProjectHasThe23Form() throws Exception {
		// Spec 1.3 with web root web gives the 2.3 DTD form, where a display-name follows the
		// servlet name.
		Fixture.webRoot(project, "web", "1.3");
		open("servlet.NewServletCreationWizard", "Old", new boolean[0]);
		Fixture.runPage(wizard, next().getRunnable());
		String text = Fixture.read(project.getFile("web/WEB-INF/web.xml"));
		assertTrue(text, text.contains("Web Application 2.3//EN"));
		assertTrue(text, text.contains("<servlet>\n    <servlet-name>Old</servlet-name>\n    <display-name>"));
	}

	@Test
	public void aServletNameInWebXmlIsRefused() throws Exception {
		Fixture.webRoot(project, "WebContent", "1.4");
		project.getFolder("WebContent/WEB-INF").create(true, true, null);
		IFile webXml = project.getFile(new Path("WebContent/WEB-INF/web.xml"));
		String before = "<web-app>\n<servlet>\n<servlet-name>Other</servlet-name>\n<servlet-class>p.Other</servlet-class>\n</servlet>\n</web-app>";
		Fixture.write(webXml, before);
		open("servlet.NewServletCreationWizard", "Other", new boolean[0]);
		// A servlet name that web.xml already declares makes the runnable show exactly one error
		// dialog, which the fixture answers, and leaves the file exactly as it was.
		assertEquals("one error shown", 1, Fixture.runPage(wizard, next().getRunnable()));
		assertEquals(before, Fixture.read(webXml));
		// Closed here because open replaces the wizard field and tearDown closes only the last
		// wizard.
		Fixture.close(wizard);
		open("servlet.NewServletCreationWizard", "Second", new boolean[0]);
		Fixture.runPage(wizard, next().getRunnable());
		String merged = Fixture.read(webXml);
		// A new servlet is merged after the last existing servlet element, indented by two spaces,
		// and keeps the text before it unchanged.
		assertTrue(merged, merged.contains("<servlet-class>p.Other</servlet-class>\n</servlet>\n  <servlet>"));
		assertTrue(merged, merged.contains("<url-pattern>/servlet/Second</url-pattern>"));
	}
}
