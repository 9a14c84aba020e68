/*
 * Runs the four Package Explorer actions that map and unmap a JSP or a servlet in web.xml inside a
 * running workbench, then checks the text they leave in WEB-INF/web.xml. setUp builds a project
 * with WebContent/page.jsp and p.MyServlet. Each test calls run, which selects the element in the
 * Package Explorer, arms a display timer and then runs the action. While the action's dialog is
 * open, its event loop fires that timer, which lets an InDialog fill the dialog's fields, keeps
 * the dialog's status and presses OK. The tests then assert run's count of shown errors and the
 * contents of web.xml.
 */
package com.zentenor.wizards.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodAction;
import com.zentenor.tests.Fixture;
import com.zentenor.wizards.jsp.MenuActionMapJsp;
import com.zentenor.wizards.jsp.MenuActionUnMapJsp;
import com.zentenor.wizards.servlet.MenuActionMapServlet;
import com.zentenor.wizards.servlet.MenuActionUnMapServlet;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/** The Package Explorer actions that map and unmap a JSP or a servlet in web.xml. */
public class WebXmlActionsTest {

	/**
	 * The project that Fixture.javaPackage's package belongs to; the JSP, web.xml and WEB-INF all
	 * live in it.
	 */
	private IProject project;
	private IFile jsp;
	private ICompilationUnit servlet;
	private IFile webXml;

	/**
	 * Each test gets its own fixture package, so each test's web.xml starts from setUp's state.
	 */
	@Before
	public void setUp() throws Exception {
		IPackageFragment pkg = Fixture.javaPackage();
		project = pkg.getJavaProject().getProject();
		project.getFolder("WebContent").create(true, true, null);
		jsp = project.getFile("WebContent/page.jsp");
		Fixture.write(jsp, "<html/>");
		// The package must be p, as the source declares and the servlet-class p.MyServlet asserted
		// below requires.
		servlet = pkg.createCompilationUnit("MyServlet.java", "package p;\npublic class MyServlet {\n}\n", true, null);
		// Only a handle: setUp creates neither WEB-INF nor web.xml, so the map actions or a test
		// must make them.
		webXml = project.getFile("WEB-INF/web.xml");
	}

	/** What the test does in the dialog before OK is pressed; returns the dialog's status then. */
	private static class InDialog {
		/**
		 * Set by run from the dialog's private fLastStatus just before OK is pressed; it stays
		 * null if no dialog is found.
		 */
		IStatus status;

		/**
		 * Empty by default: the dialog keeps the values the action put in, and OK is pressed on
		 * them.
		 */
		void fill(WebXmlUnMappingDialog dialog) throws Exception {
		}
	}

	/**
	 * Runs the action on the element as the workbench does, the Package Explorer showing it as the
	 * selection; inside the dialog's loop, fills it and presses OK. Returns how many errors were shown.
	 */
	private static int run(final BasicMethodAction action, Object element, final InDialog inDialog) throws Exception {
		final PackageExplorerPart explorer = (PackageExplorerPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().showView(JavaUI.ID_PACKAGES);
		// The action takes its element from this selection, so the element must be shown before
		// the action runs.
		explorer.selectAndReveal(element);
		// Needs the UI thread; elsewhere Display.getCurrent gives null.
		final Display display = Display.getCurrent();
		// The dialog blocks inside action.run, so the timer is armed first and fires from the
		// dialog's own event loop: first after 500 ms, then every 100 ms until a shell whose data
		// is a WebXmlUnMappingDialog appears.
		display.timerExec(500, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (!shells[i].isDisposed() && shells[i].getData() instanceof WebXmlUnMappingDialog) {
						try {
							WebXmlUnMappingDialog dialog = (WebXmlUnMappingDialog) shells[i].getData();
							inDialog.fill(dialog);
							// Read after fill and before OK, so it holds the validation of the
							// values just entered.
							inDialog.status = (IStatus) Fixture.field(dialog, "fLastStatus");
							// okPressed is protected in Dialog; reflective invoke still dispatches
							// to the dialog's own override.
							Method ok = Dialog.class.getDeclaredMethod("okPressed", new Class[0]);
							ok.setAccessible(true);
							ok.invoke(dialog, new Object[0]);
						} catch (Exception e) {
							// Runnable.run cannot throw checked exceptions, so they are wrapped.
							throw new RuntimeException(e);
						}
						// Stops polling; the timer is not armed again once a dialog has been
						// handled.
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		return Fixture.answering(new Callable<Object>() {
			public Object call() {
				// Gives the action the explorer as its active part, whose selection is the element
				// revealed above.
				action.setActivePart(null, explorer);
				action.run(null);
				return null;
			}
		});
	}

	@Test
	public void mapAndUnmapAJsp() throws Exception {
		assertEquals(0, run(new MenuActionMapJsp(), jsp, new InDialog()));
		String text = Fixture.read(webXml);
		// The servlet-name is the JSP's file name without ".jsp", here "page", and the entries are
		// indented by four spaces.
		assertTrue(text, text.contains("<servlet>\n    <servlet-name>page</servlet-name>\n    <display-name>"));
		// The JSP path is written from the project root, here "/WebContent/page.jsp", both as
		// jsp-file and as url-pattern.
		assertTrue(text, text.contains("<jsp-file>/WebContent/page.jsp</jsp-file>"));
		assertTrue(text, text.contains("<url-pattern>/WebContent/page.jsp</url-pattern>"));
		assertEquals(0, run(new MenuActionUnMapJsp(), jsp, new InDialog()));
		text = Fixture.read(webXml);
		// The unmapping removes every trace of "page", both the servlet entry and its mapping.
		assertFalse(text, text.contains("page"));
		assertFalse(text, text.contains("<servlet"));
	}

	@Test
	public void mapAndUnmapAServlet() throws Exception {
		// The servlet action's dialog is a WebXmlMappingDialog, so fill casts to reach its mapping
		// and description fields.
		run(new MenuActionMapServlet(), servlet, new InDialog() {
			void fill(WebXmlUnMappingDialog dialog) {
				((WebXmlMappingDialog) dialog).mappingNameText.setText("/hello");
				((WebXmlMappingDialog) dialog).descriptionText.setText("Says hello");
			}
		});
		String text = Fixture.read(webXml);
		assertTrue(text, text.contains("<servlet-name>MyServlet</servlet-name>"));
		// The description entry comes directly before servlet-class.
		assertTrue(text, text.contains("<description>Says hello</description>\n    <servlet-class>p.MyServlet</servlet-class>"));
		assertTrue(text, text.contains("<url-pattern>/hello</url-pattern>"));
		run(new MenuActionUnMapServlet(), servlet, new InDialog());
		assertFalse(Fixture.read(webXml).contains("MyServlet"));
	}

	@Test
	public void theDialogsCheckNameAndMapping() throws Exception {
		// Each case is a name, a mapping and the message key expected; for example {"a b", "/a"}
		// fails on the blank in the name.
		final String[][] cases = { { "", "/a", "lg.warning.namemustbe" }, { "a b", "/a", "lg.warning.nospacejsp" },
				{ "ab", "/a b", "lg.warning.nospace" }, { "ab", "", "lg.warning.mapmustbespec" } };
		for (int i = 0; i < cases.length; i++) {
			final String[] values = cases[i];
			InDialog inDialog = new InDialog() {
				void fill(WebXmlUnMappingDialog dialog) {
					dialog.nameText.setText(values[0]);
					((WebXmlMappingDialog) dialog).mappingNameText.setText(values[1]);
				}
			};
			run(new MenuActionMapServlet(), servlet, inDialog);
			assertEquals(AstonWizardsPlugin.getString(values[2]), inDialog.status.getMessage());
			// So the next case starts with no web.xml left over from this one.
			webXml.delete(true, null);
		}
	}

	@Test
	public void aNameInWebXmlIsNotMappedAgain() throws Exception {
		// The folder is made first, as setUp does for WebContent, before web.xml is written into
		// it.
		project.getFolder("WEB-INF").create(true, true, null);
		String before = "<web-app>\n  <servlet>\n    <servlet-name>page</servlet-name>\n    <jsp-file>/page.jsp</jsp-file>\n  </servlet>\n</web-app>";
		Fixture.write(webXml, before);
		// web.xml already names a servlet "page", so mapping page.jsp again shows one error and
		// leaves the file byte for byte as it was.
		assertEquals("one error shown", 1, run(new MenuActionMapJsp(), jsp, new InDialog()));
		assertEquals(before, Fixture.read(webXml));
	}

	/** Puts the path in the dialog's web.xml folder field. */
	private static InDialog folder(final String path) {
		return new InDialog() {
			void fill(WebXmlUnMappingDialog dialog) {
				dialog.filePathText.setText(path);
			}
		};
	}

	@Test
	public void unmapRemovesOnlyTheNamedEntriesAndKeepsTheText() throws Exception {
		project.getFolder("WEB-INF").create(true, true, null);
		// The non-ASCII description checks that the text around the removed entries is written
		// back as it was.
		String kept = "<web-app>\n  <servlet>\n    <servlet-name>other</servlet-name>\n    <description>Caf\u00e9</description>\n  </servlet>\n  ";
		Fixture.write(webXml, kept + "<servlet-mapping>\n    <servlet-name>page</servlet-name>\n    <url-pattern>/page</url-pattern>\n  </servlet-mapping>\n</web-app>");
		assertEquals(0, run(new MenuActionUnMapJsp(), jsp, new InDialog()));
		// Only the servlet-mapping block is cut out: "
		// <servlet-mapping>…</servlet-mapping>\n</web-app>" becomes "  \n</web-app>" after the
		// kept text.
		assertEquals(kept + "\n</web-app>", Fixture.read(webXml));
	}

	@Test
	public void unmapNeedsTheNameAndWebXml() throws Exception {
		// With no web.xml, unmapping shows one error and does not create the file.
		assertEquals("one error shown", 1, run(new MenuActionUnMapJsp(), jsp, new InDialog()));
		assertFalse(webXml.exists());
		// Brings the workspace's view of WEB-INF in line with the disk before web.xml is written
		// there.
		project.getFolder("WEB-INF").refreshLocal(1, null);
		String before = "<web-app>\n  <servlet>\n    <servlet-name>other</servlet-name>\n  </servlet>\n</web-app>";
		Fixture.write(webXml, before);
		// web.xml names only "other", so unmapping "page" is an error and the file is left
		// unchanged.
		assertEquals("one error shown", 1, run(new MenuActionUnMapJsp(), jsp, new InDialog()));
		assertEquals(before, Fixture.read(webXml));
	}

	@Test
	public void aFileAsTheFolderOfWebXmlIsAnError() throws Exception {
		// The JSP's own path, which is a file and so not a valid web.xml folder.
		String file = jsp.getFullPath().toString();
		String folder = webXml.getParent().getFullPath().toString();
		// each dialog remembers its folder: the next run of each puts the folder back
		assertEquals("one error shown", 1, run(new MenuActionMapJsp(), jsp, folder(file)));
		// A failed map must not write into the file that was given as the folder.
		assertEquals("<html/>", Fixture.read(jsp));
		assertEquals(0, run(new MenuActionMapJsp(), jsp, folder(folder)));
		assertEquals("one error shown", 1, run(new MenuActionUnMapJsp(), jsp, folder(file)));
		// The failed unmapping left the mapping written by the earlier run.
		assertTrue(Fixture.read(webXml).contains("page"));
		assertEquals(0, run(new MenuActionUnMapJsp(), jsp, folder(folder)));
	}
}
