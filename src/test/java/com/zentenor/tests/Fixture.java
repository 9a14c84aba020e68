package com.zentenor.tests;

import com.privavik.eclipse.core.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

/** What the tests share: a Java project, the wizards as the workbench opens them, file text. */
public final class Fixture {

	/**
	 * Counts the projects made in this run, so each call gets a name not yet used in the
	 * workspace.
	 */
	private static int projects;

	private Fixture() {
	}

	/** A new Java project with the source folder src, the JRE and a package p. */
	public static IPackageFragment javaPackage() throws Exception {
		// The first call makes "p1", the third "p3"; projects stay in the workspace between tests,
		// so a name is never reused.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p" + (++projects));
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		// The source folder src, then the default JRE; compiled classes go to the bin folder of
		// the project.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry() }, project.getFullPath().append("bin"), null);
		return javaProject.getPackageFragmentRoot(src).createPackageFragment("p", true, null);
	}

	/** Marks the project as a web project whose web root is the folder webRoot. */
	public static IFolder webRoot(IProject project, String webRoot, String j2eeSpec) throws Exception {
		IFolder folder = project.getFolder(webRoot);
		folder.create(true, true, null);
		IEclipsePreferences settings = new ProjectScope(project).getNode("com.privavik.eclipse.j2eedt.core");
		settings.put("webRoot", webRoot);
		settings.put("j2eeSpec", j2eeSpec);
		// Stores the values in the project's settings, where the wizards look up the web root and
		// spec.
		settings.flush();
		return folder;
	}

	/** The wizard of the id, from the workbench's new-wizard registry, open on the selection. */
	public static IWizard openWizard(String id, Object selected) throws Exception {
		return openWizard((INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard(), selected);
	}

	/** The wizard, open on the selection. */
	public static IWizard openWizard(INewWizard wizard, Object selected) throws Exception {
		IStructuredSelection selection = new StructuredSelection(selected);
		wizard.init(PlatformUI.getWorkbench(), selection);
		// a run starts from no remembered choices, whatever an earlier test chose
		((Wizard) wizard).setDialogSettings(new DialogSettings("test"));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once, so the test goes on driving the dialog on the UI
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return wizard;
	}

	/** Runs a page's runnable in the wizard's container, as NewCreationWizard.finishPage does. */
	public static int runPage(final IWizard wizard, final IRunnableWithProgress runnable) throws Exception {
		// Goes through answering, so the result is how many dialogs were answered while the
		// runnable ran.
		return answering(new Callable<Object>() {
			public Object call() throws Exception {
				// fork false runs the operation on the UI thread; true makes it cancelable.
				wizard.getContainer().run(false, true, new WorkspaceModifyDelegatingOperation(runnable));
				return null;
			}
		});
	}

	public static void close(IWizard wizard) {
		// Accepts a null wizard or one with no container, so tearDown can call it after a test
		// that failed before opening.
		if (wizard != null && wizard.getContainer() != null) {
			((WizardDialog) wizard.getContainer()).close();
		}
	}

	/** The value of the named field of the object, declared in its class or a superclass. */
	public static Object field(Object object, String name) throws Exception {
		// Walks up from the runtime class; the first class declaring the name wins, so a subclass
		// field hides one above it.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * A running total since answerDialogs started; callers use the difference between two
	 * readings.
	 */
	private static int answered;

	/**
	 * From now on, answers every 100 ms the message dialogs that are open: a JFace message dialog
	 * with its first button (OK, Yes), a native message box (Utils.showError) by closing it.
	 */
	public static void answerDialogs(final Display display) {
		display.timerExec(100, new Runnable() {
			public void run() {
				// Rescheduling first keeps the 100 ms cycle going even if answering a dialog
				// throws.
				display.timerExec(100, this);
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (!shells[i].isDisposed() && shells[i].getData() instanceof MessageDialog && shells[i].isVisible()) {
						try {
							// buttonPressed is protected in Dialog, so it is reached by
							// reflection; id 0 is the first button.
							Method press = Dialog.class.getDeclaredMethod("buttonPressed", new Class[] { int.class });
							press.setAccessible(true);
							press.invoke(shells[i].getData(), new Object[] { new Integer(0) });
							answered++;
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
				// a native box holds the GTK grab and is no SWT widget; the extra reference keeps it
				// alive until SWT destroys it too
				long grab = OS.gtk_grab_get_current();
				// 0 means no grab; a grab that SWT knows as a widget is one of its own shells and
				// is left alone.
				if (grab != 0 && display.findWidget(grab) == null) {
					OS.g_object_ref(grab);
					OS.gtk_widget_destroy(grab);
					answered++;
				}
			}
		});
	}

	/** Runs the action, then the pending UI work; returns how many dialogs were answered meanwhile. */
	public static int answering(Callable<?> action) throws Exception {
		int before = answered;
		action.call();
		Display display = Display.getCurrent();
		// Dispatches for 300 ms after the action, about three ticks of the 100 ms answering timer.
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				// Sleeping when the queue is empty avoids spinning; the next event or timer wakes
				// it.
				display.sleep();
			}
		}
		return answered - before;
	}

	/** Picks the item of the combo as the user does. */
	public static void choose(ComboDialogField combo, int index) {
		Combo control = combo.getComboControl(null);
		control.select(index);
		// select alone sends no Selection event, so the listeners are notified as a click would.
		control.notifyListeners(SWT.Selection, new Event());
	}

	public static String read(IFile file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Util.transferStreams(file.getContents(), out);
		// UTF-8, the same encoding write uses.
		return new String(out.toByteArray(), "UTF-8");
	}

	public static void write(IFile file, String text) throws Exception {
		file.create(new ByteArrayInputStream(text.getBytes("UTF-8")), true, null);
	}
}
