package com.zentenor;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.core.Openable;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/** Base class for object plugin-actions. 
 *  This plug-in is applied to the objects that make up the selection.
 */
public abstract class BasicMethodAction implements IObjectActionDelegate{
	
	/**
	 * Shared base for the actions: remembers the Package Explorer selection and runs doAction only
	 * when one was found.
	 */
	protected final static String NEWLINE = System.getProperty("line.separator");
	protected IStructuredSelection selection;
	
	protected BasicMethodAction() {
	}
	
	/**
	 * Only a Package Explorer part sets the selection; for any other part the previous selection
	 * stays in place.
	 */
	public void setActivePart(final IAction action,final IWorkbenchPart targetPart){
		/* Conversion of IWorkbenchPart to a PackageExplorerPart */
		if( targetPart instanceof PackageExplorerPart){
			PackageExplorerPart pep = (PackageExplorerPart) targetPart;			
			TreeViewer  tv = pep.getTreeViewer(); 
			/* Conversion of an ISelection into IStructuredSelection */
			if (tv.getSelection() instanceof StructuredSelection){
				selection = (StructuredSelection) tv.getSelection();
			}
		}
	}

	public void run(final IAction action){
		if (selection != null){
			this.doAction();
		}
	}
	
	/**
	 * Selection changes are ignored; the selection is taken only from setActivePart.
	 */
	public void selectionChanged(final IAction action,final ISelection selection){
	}
	
	/**
	 * Display a information message into a message dialog.
	 * @param aTitle The title of the dialog.
	 * @param aMessage The information to display into dialog
	 */
	protected void showMessage(final String aTitle,final String aMessage) {
		// A new top-level Shell is made for each message and disposed once the dialog is closed.
		Shell shell = new Shell();
		MessageDialog.openInformation(
			shell,aTitle,aMessage);
		shell.dispose();
	}
	
	/**
	 * Make the action associated with the plugin.
	 * This method is invoked by the method run().
	 */
	protected abstract void doAction();

	/** @return get the global path associated to the selected resources */
	public String getGlobalPath(){
		
		// A multi-element or empty selection gives the root path "/".
		if (selection != null
			&& !selection.isEmpty()) {
        if (selection.size() > 1) {
	        return "/";
	    }
	    
	    Object obj = selection.getFirstElement();
	    if (obj instanceof IResource){
	    	IContainer container;
	        
	        if (obj instanceof IContainer){
	        	container = (IContainer)obj;
	        }
	        else{
	            // For a file, the path of its parent container is returned.
	            container = ((IResource)obj).getParent();
	        }
	        return container.getFullPath().toString();
	    }
	    else if (obj instanceof Openable){
	    	return ((Openable)obj).getPath().toString();
	    }
     }
	 return "/";
	}
}
