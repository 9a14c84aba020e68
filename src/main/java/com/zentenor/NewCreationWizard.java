package com.zentenor;

import org.eclipse.jdt.internal.ui.wizards.NewWizardMessages;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Basis class that knows how to handle an upcoming jsp newcreationwizard.
 * 
 */
public abstract class NewCreationWizard extends BasicNewResourceWizard implements INewWizard, Marks
{
	/**
	 * Only set by the project constructor; null otherwise.
	 */
	private IProject project;

	private String resultFileName;

	private String resultFilePath;

	/**
	 * Default true, while openInEditor defaults to false; they are separate settings.
	 */
	private boolean openResourceInEditor = true;

	private boolean openInEditor = false;

	/** Construct a wizard. */

	public NewCreationWizard()
	{
		super();
		setNeedsProgressMonitor( true );
	}

	/** Construct a wizard. */

	public NewCreationWizard( IProject pProject )
	{
		this();
		project = pProject;
	}

	/**
	 * Runs one page's finish logic within the given runnable with progress. When the runnable
	 * carries a target file, the folder must exist and overwriting an existing file must be
	 * confirmed by the user first.
	 * 
	 * @return true if the operation ran, false if it was refused, cancelled or failed
	 */

	public final synchronized boolean finishPage( final IRunnableWithProgress runnable )
	{
		if ( !vU.A__111164asdfae2342fa( true ) )
		{
			return true;
		}
		String filePath = null;
		String fileName = null;
		AstonWizardPage.AstonRunnableWithProgress astonRunnable = null;
		if( runnable instanceof AstonWizardPage.AstonRunnableWithProgress )
		{
			astonRunnable = (AstonWizardPage.AstonRunnableWithProgress)runnable;
			// The file checks run only for AstonRunnableWithProgress carrying both MARK_FILE_PATH and
			// MARK_FILE_NAME; any other runnable is run without them.
			filePath = (String)astonRunnable.values.get( MARK_FILE_PATH );
			fileName = (String)astonRunnable.values.get( MARK_FILE_NAME );
			if( filePath != null && fileName != null )
			{
				// verify the folder exists
				IPath path = new Path( null, filePath );
				IResource res = AstonWizardsPlugin.getWorkspace().getRoot()
						.findMember( path );

				String fullPath = new StringBuffer( filePath ).append( "/" ).append( fileName ).toString();

				if( res == null )
				{
					// the folder not exists
					String message = Util.format( AstonWizardsPlugin.getString("NewCreationWizard.error_folder_not_exists" ), filePath );
					MessageDialog.openError( getShell(),
											 AstonWizardsPlugin.getString("NewCreationWizard.dialog_invalid_path_title" ),
											 message );
					return false;
				}

				// A folder or a project adapts to a container; for a file the adapter yields null
				// and the overwrite prompt is skipped.
				IContainer folderObject = (IContainer)res.getAdapter( IContainer.class );

				// file verification
				if( folderObject != null
						&& folderObject.exists() // Folder exists...
						&& folderObject.exists( new Path( null,
								fileName ) ) ) // File exists...
				{
					// ask the user to confim overwriting
					String message = Util.format( AstonWizardsPlugin.getString("NewCreationWizard.error_file_exists" ),
												  fullPath );
					if( !MessageDialog
							.openQuestion( getShell(),
										   AstonWizardsPlugin.getString("NewCreationWizard.dialog_overwrite_prompt_title" ),
										   message ) )
					{
						return false;
					}
				}

			}
		}

		// Wrapping delegates the runnable's workspace changes to a workspace modify operation.
		IRunnableWithProgress operation = new WorkspaceModifyDelegatingOperation( runnable );

		try
		{
			// Runs in the UI thread (fork false) and can be cancelled; a cancel arrives as
			// InterruptedException.
			getContainer().run( false, true, operation );
		}
		catch( InvocationTargetException e )
		{
			ExceptionHandler.handle( e, getShell(), NewWizardMessages.NewElementWizard_op_error_title,
					NewWizardMessages.NewElementWizard_op_error_message );
			return false;
		}
		catch( InterruptedException e )
		{
			return false;
		}
		// Result path and name are stored only after a successful run, so the getters keep the
		// previous values after a failure.
		resultFilePath = filePath;
		resultFileName = fileName;
		return true;
	}

	protected void initializeDefaultPageImageDescriptor()
	{
		// no default page image
	}

	/**
	 * Try to open the resource in the default editor.
	 */

	protected final void openResource( final IResource resource )
	{
		if( resource.getType() == IResource.FILE )
		{
			final IWorkbenchPage activePage = JavaPlugin.getActivePage();
			if( activePage != null )
			{
				final Display display = getShell().getDisplay();
				if( display != null )
				{
					// The editor opens later on the UI thread, after the wizard has finished.
					display.asyncExec( new Runnable()
					{
						public void run()
						{
							try
							{
								final IFile file = (IFile)resource;
								// The default editor of the file, or a fallback when it has none.
								IDE.openEditor( activePage, file );
							}
							catch( PartInitException e )
							{
								JavaPlugin.log( e );
							}
						}
					} );
				}
			}
		}
	}

	public IProject getProject()
	{
		return this.project;
	}

	public String getResultFileName()
	{
		return resultFileName;
	}

	public String getResultFilePath()
	{
		return resultFilePath;
	}

	public void addPages()
	{
		vU.A__111164asdfae2342fa( true );
	}

	/**
	 * @return Returns the openResourceInEditor.
	 */
	public boolean getOpenResourceInEditor()
	{
		return openResourceInEditor;
	}

	/**
	 * @param pOpenResourceInEditor The openResourceInEditor to set.
	 */
	public void setOpenResourceInEditor( boolean pOpenResourceInEditor )
	{
		openResourceInEditor = pOpenResourceInEditor;
	}
	
	public void setPromptOpenInEditor( boolean pOpenInEditor )
	{
		openInEditor = pOpenInEditor;
	}
	
	public boolean getPromptOpenInEditor()
	{
		return openInEditor;
	}

}
