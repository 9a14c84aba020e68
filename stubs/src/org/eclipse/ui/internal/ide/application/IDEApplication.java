/*
 * Stand-in for the Eclipse 3.3 IDE application (org.eclipse.ui.ide.application), which is not
 * served: it brings up the real workbench in the Java perspective on the workspace, with a File
 * menu whose New submenu holds the new-wizard shortlist and Other..., and gives Java projects a
 * JRE (see JreSetup).
 */
package org.eclipse.ui.internal.ide.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.model.WorkbenchAdapterBuilder;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IDEApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new IDEAdvisor());
			// Always EXIT_OK, whatever createAndRunWorkbench returns; the Eclipse IDE application
			// returns EXIT_RESTART when the workbench asks for a restart and first prompts for a
			// workspace, which this stub does not.
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().close();
			}
		});
	}

	/** The workbench advisor of the IDE: Java perspective, workspace root as page input. */
	public static class IDEAdvisor extends WorkbenchAdvisor {

		public void initialize(IWorkbenchConfigurer configurer) {
			WorkbenchAdapterBuilder.registerAdapters();
			// the images of the Problems view
			String[][] images = { { IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH, "obj16/error_tsk.gif" },
					{ IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH, "obj16/warn_tsk.gif" },
					{ IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH, "obj16/info_tsk.gif" },
					{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEM_CATEGORY, "etool16/problem_category.gif" } };
			for (int i = 0; i < images.length; i++) {
				configurer.declareImage(images[i][0],
						AbstractUIPlugin.imageDescriptorFromPlugin(IDEWorkbenchPlugin.IDE_WORKBENCH, "icons/full/" + images[i][1]), true);
			}
		}

		public String getInitialWindowPerspectiveId() {
			return JavaUI.ID_PERSPECTIVE;
		}

		public IAdaptable getDefaultPageInput() {
			return ResourcesPlugin.getWorkspace().getRoot();
		}

		public void postStartup() {
			JreSetup.register();
		}

		public void postShutdown() {
			try {
				ResourcesPlugin.getWorkspace().save(true, null);
			} catch (CoreException e) {
				// the workspace is rebuilt from disk on the next start
			}
		}

		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
					return new MenuAdvisor(actionBars);
				}

				public void preWindowOpen() {
					getWindowConfigurer().setShowPerspectiveBar(true);
				}
			};
		}
	}

	static class MenuAdvisor extends ActionBarAdvisor {

		MenuAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		/**
		 * Only a File menu with New, additions and Quit, unlike the Eclipse IDE window, which also
		 * has Edit, Navigate, Search, Project, Run, Window and Help menus.
		 */
		protected void fillMenuBar(IMenuManager menuBar) {
			IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
			newMenu.add(ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window));
			file.add(newMenu);
			file.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			file.add(ActionFactory.QUIT.create(window));
			menuBar.add(file);
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}
}
