package com.zentenor;

import com.zentenor.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.core.Openable;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.ide.IDE;

/**
 * Base class for all wizards page.
 * 
 */
abstract public class WizardPage extends org.eclipse.jface.wizard.WizardPage 
										implements IDialogFieldListener, Marks 
{
	protected static final String SETTINGS_TEMPLATE  = "template";
	protected static final String SETTINGS_FILE_PATH = "filePath";
	
	// Templates
	protected       Map                templatesMap;
	
	// Current selection
	protected IStructuredSelection     selection;
	
	// Common fields
	protected       Text               fileNameText;
	protected       Text               filePathText;
	protected       ComboDialogField   templateList;
	protected       BooleanFieldEditor generateBool;
	
	
	/**
	 * @see org.eclipse.jface.wizard.WizardPage#WizardPage(java.lang.String)
	 */
	public WizardPage(String pageName, String templateKey) 
	{
		super(pageName);
		
		this.templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
	}
	
	/**
	 * @see org.eclipse.jface.wizard.WizardPage#WizardPage(java.lang.String, java.lang.String, org.eclipse.jface.resource.ImageDescriptor)
	 */
	public WizardPage(String pageName, String title, ImageDescriptor titleImage, String templateKey) 
	{
		super(pageName, title, titleImage);
		
		this.templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
	}
	
	/**
	 * Store the current selection.
	 * @param selection
	 */
	public void init(IStructuredSelection selection) 
	{
		this.selection = selection;
	}
	
	/**
	 * Uses the standard container selection dialog to
	 * choose the new value for the container field.
	 */
	public void handleBrowse()
	{
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(
			getShell(),
			ResourcesPlugin.getWorkspace().getRoot(),
			false,
			AstonWizardsPlugin.getString("lg.label.selectfilepath"));
		
		if (dialog.open() == ContainerSelectionDialog.OK) 
		{
			Object[] result = dialog.getResult();
			// Only a single chosen container is applied. On cancel or any other count the field is
			// left unchanged.
			if (result.length == 1) 
			{
				filePathText.setText(String.valueOf(result[0]));
			}
		}
	}
	
	/**
	 * Get the file name.
	 * @return the file name.
	 */
	public String getFileName()
	{
		// Returns "" instead of null when the field was never created, so callers can trim the
		// result directly.
		if (fileNameText != null)
		{
			return fileNameText.getText();
		}
		return "";
	}
	
	/**
	 * Get the file path.
	 * @return the file path.
	 */
	public String getFilePath()
	{
		if (filePathText != null)
		{
			return filePathText.getText();
		}
		return "";
	}
	
	/**
	 * Get the template file name from the items of the list.
	 * @return the template file name.
	 */
	public String getTemplateFileName()
	{
		// Returns null when the combo text is not a key of templatesMap.
		return (String) templatesMap.get(templateList.getText());
	}
	
	/**
	 * Runs doFinish with the given values map. On success the map is cleared in place, so the
	 * caller must not reuse it. On CoreException the error is shown and the map is left as it was.
	 */
	protected static final class AstonRunnableWithProgress implements IRunnableWithProgress
	{
		protected final Map  values;
		protected final WizardPage page;
		
		public AstonRunnableWithProgress(Map someValues, WizardPage aPage)
		{
			this.values = someValues;
			this.page   = aPage;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			// doFinish calls beginTask and worked on the monitor without a null check, so a null
			// monitor is swapped for one that ignores calls.
			if (monitor == null)
			{
				monitor = new NullProgressMonitor();
			}
			try 
			{
				page.doFinish(values, monitor);
			} 
			catch (CoreException e) 
			{
				 Utils.showError(e, page.getShell());
				return;
			}
			
			delete();
		
		}
		
		protected void delete()
		{
			if (values != null)
			{
				values.clear();
			}
		}
	}
	
	/**
	 * The worker method. It will create the file or throw an exception if not possible.
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	protected void doFinish(final Map values, IProgressMonitor monitor) throws CoreException
	{
		// Generate only when there is no generate option or it is checked
		if (generateBool == null || generateBool.getBooleanValue())
		{
			// The total of 2 units is one for writing the file and one for scheduling the editor
			// and saving settings.
			monitor.beginTask(AstonWizardsPlugin.getString("lg.label.creating", 
														 (String) values.get(MARK_FILE_NAME)), 2);
			
			IWorkspaceRoot root      = ResourcesPlugin.getWorkspace().getRoot();
			// The values map must hold Strings under "${FILE_PATH}" and "${FILE_NAME}"; the path
			// is taken as workspace-relative.
			IPath          container = new Path((String) values.get(MARK_FILE_PATH));
			
			IResource  resource = root.findMember(container);
			IFile     file;
			
			// throwCoreException always throws, so the cast below is only reached for an existing
			// container.
			if (resource == null || !resource.exists() || !(resource instanceof IContainer)) 
			{
				Utils.throwCoreException(AstonWizardsPlugin.getString("lg.error.pathdoesnotexist", 
																	  (String) values.get(MARK_FILE_PATH)), 
														getName());
			}
			
			IContainer     parent   = (IContainer) resource;
			file                    = parent.getFile(new Path((String) values.get(MARK_FILE_NAME)));
			
			try 
			{
				StringBuffer  sb     = AstonWizardsPlugin.getDefault().openContentStream(values);
				// The generated text is encoded with the file's charset; a new file takes its project's.
				InputStream   stream = new ByteArrayInputStream(sb.toString().getBytes(file.getCharset()));
				
				// An existing file is overwritten with force and keep-history set; a missing one
				// is created with force set.
				if (file.exists()) 
				{
					file.setContents(stream, true, true, monitor);
				} 
				else 
				{
					file.create(stream, true, monitor);
				}
				
				stream.close();
			} 
			catch (IOException e) 
			{
				// An IOException ends the task here: the editor is not opened, the settings are
				// not saved, and the monitor gets no more work.
				Utils.showError(e, getShell());
				return;
			}

			monitor.worked(1);		
			monitor.setTaskName(AstonWizardsPlugin.getString("lg.label.open"));
			
			// doFinish can run off the UI thread inside a progress runnable, so opening the editor
			// is posted to the display thread. It runs after this method returns, so the editor
			// opens only after the file is written.
			getShell().getDisplay().asyncExec(new Runnable() {

				public void run() 
				{
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						IDE.openEditor(page, file);
					} catch (PartInitException e) {
						Utils.showError(e, getShell());
					}
				}
			});
			
			// Settings are stored only after the file was written, so a failed run keeps the
			// previous template and path.
			updateSectionValues();
			
			monitor.worked(1);
		}
	}
	
	/**
	 * Store the template name and the path into the dialog settings.
	 */
	protected void updateSectionValues()
	{
		if (getDialogSettings() == null)
		{
			return;
		}
		
		IDialogSettings section = getDialogSettings().getSection(getName());
		
		if (section == null)
		{
			section = getDialogSettings().addNewSection(getName());
		}
		
		if (templateList != null)
		{
			section.put(SETTINGS_TEMPLATE, templateList.getText());
		}
		
		section.put(SETTINGS_FILE_PATH, getFilePath());
	}

	/**
	 * Ensures that both text fields are set.
	 */
	protected void dialogChanged() 
	{
		// The page is marked complete first. Then the file name, path and template are checked in
		// that order, and the first failing check sets the message. When the generate option
		// exists and is unchecked, nothing is checked.
		setPageComplete(true);
		setErrorMessage(null);
		
		if (generateBool == null || generateBool.getBooleanValue())
		{	
			String fileName = getFileName();
			String filePath = getFilePath();
			
			if (fileNameText != null && fileName.trim().length() == 0) 
			{
				setErrorMessage(AstonWizardsPlugin.getString("lg.warning.filenamemustbespecified"));
				setPageComplete(false);
				
				return;
			}
			
			if (filePathText != null && filePath.trim().length() == 0) 
			{
				setErrorMessage(AstonWizardsPlugin.getString("lg.warning.filepathmustbespecified"));
				setPageComplete(false);
				
				return;
			}
			
			if (templateList != null)
			{	
				String template = templateList.getText();
				
				if (template.trim().length() == 0) 
				{
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templatenamemustbespecified"));
					setPageComplete(false);
					
					return;
				}
				
				// The template lookup uses the trimmed combo text as the key.
				if (templatesMap.get(template.trim()) == null)
				{
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templateisnotavailable", template));
					setPageComplete(false);
					
					return;
				}
			}
		}
	}
	
	/**
	 * Get a path from a selection.
	 * If the selected object is a file, the path is the path of the parent container.
	 * @return the path from the selection, or "/" if nothing is found.
	 */
	public String getGlobalPath()
	{
		// Get the corresponding folder of the selected element
		if (selection != null && 
			!selection.isEmpty()) 
		{
			if (selection.size() > 1)
			{
				return "/"; //$NON-NLS-1$
			}
			
			IContainer container;
			Object     obj = selection.getFirstElement();
			
			if (obj instanceof IResource) 
			{
				if (obj instanceof IContainer)
				{
					container = (IContainer) obj;
				}
				else
				{
				    container = ((IResource) obj).getParent();
				}
				return container.getFullPath().toString();
			} 
			else if (obj instanceof Openable) 
			{
				return ((Openable) obj).getPath().toString();
			}
		}
		
		return "/"; //$NON-NLS-1$
	}
	
	/**
	 * Load the settings for the current wizard page from the dialog settings.
	 */
	protected void loadSectionValues()
	{
		if (getDialogSettings() == null)
		{
			return;
		}
		IDialogSettings section = getDialogSettings().getSection(getName());
		
		if (section != null)
		{
			String temp = section.get(SETTINGS_TEMPLATE);
			// The path shown comes from the current selection, not from the saved
			// SETTINGS_FILE_PATH. Nothing is restored until a settings section exists for this
			// page.
			String path = getGlobalPath();
			
			if (templatesMap != null && templateList != null &&
				temp != null && !"".equals(temp))
			{
				templateList.setText(temp);
			}
			
			if (filePathText != null && path != null && !"".equals(path))
			{
				filePathText.setText(path);
			}
		}
	}
	
	/**
	 * Set the visibility for the current wizard page.
	 */
	public void setVisible(boolean isVisible) 
	{
		if (isVisible)
		{
			// Fields are filled before the page is shown, so the first visible state already holds
			// the restored values.
			loadSectionValues();
		}
		
		super.setVisible(isVisible);
	}
	
	/**
	 * Create the top level control for the wizard.
	 */
	abstract public void createControl(Composite parent);
	
	/**
	 * Create a runnable for generating.
	 */
	abstract public IRunnableWithProgress getRunnable();
	
	/* (non-Javadoc)
	 * @see org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener#dialogFieldChanged(org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField)
	 */
	public void dialogFieldChanged(DialogField field) 
	{
		// Any change in a dialog field runs the whole validation again.
		dialogChanged();
	}
	
	protected void createControlForTemplate(Composite composite, int nColumns)
	{
		//-------------------------------------------------------------------------------
		// This is the control for template
		//-------------------------------------------------------------------------------
		this.templateList = new ComboDialogField(SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		// The combo items are the map keys in map iteration order, and the first one is
		// preselected.
		this.templateList.setItems(Utils.asStringArray(this.templatesMap, true));
		this.templateList.selectItem(0);
		this.templateList.setLabelText(AstonWizardsPlugin.getString("lg.label.temptouse"));
		this.templateList.doFillIntoGrid(composite, nColumns);
		this.templateList.setDialogFieldListener(this);
	}
}
