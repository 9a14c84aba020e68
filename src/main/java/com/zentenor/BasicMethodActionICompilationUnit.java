package com.zentenor;

import com.zentenor.utils.Utils;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

/** Super class for plugin-actions.
 *  Specific to objects ICompilationUnit.
 * This plugin-action is applied to the java classes and facilitates handling.
 */
public abstract class BasicMethodActionICompilationUnit extends BasicMethodAction{
	
	/**
	 * Adds the first class of the selected compilation unit to the base action.
	 */
	protected IType selectedClass;
	protected CompilationUnit selectedCompilationUnit;
	
	protected BasicMethodActionICompilationUnit(){
		super();
	}
	
	public void setActivePart(final IAction action,final IWorkbenchPart targetPart){
		
		super.setActivePart(action,targetPart);
		
		/* Allows to work on one of our objects Eclipse. */
		if (super.selection != null && super.selection.getFirstElement() instanceof CompilationUnit){
			CompilationUnit cu = (CompilationUnit)super.selection.getFirstElement();
			try{
				IType[] allTypes = cu.getAllTypes();
				// Interfaces are skipped; the first class among all types, nested ones included,
				// is taken.
				for (int i = 0 ; i < allTypes.length ; i++){
					if (allTypes[i].isClass()){
						selectedClass = allTypes[i];
						// When no class is found both fields keep their earlier values.
						selectedCompilationUnit=cu;
						break;
					}
				}
			}
			catch (JavaModelException e){
				/* The types could not be read: no selection, so the action does nothing. */
				selection = null;
			}
		}
			
	}

	/** @return the name of the file corresponding to the current selected java class. */
	public String getFileName(){
		if (selectedClass != null) {
			return selectedClass.getElementName().concat(".java");
		}
		return null;
	}
	
	/** @return Full name of the class (fully qualified name) */
	public String getClassName(){
		if(selectedClass != null){
			return selectedClass.getFullyQualifiedName();
		}
		return null;
	}
	
	/** @return Short name of the class.
	 * (Name of the class used into the declaration.) */
	public String getShortClassName() {
		if( selectedClass != null) {
			return selectedClass.getElementName();
		}
		return null;
	}
	
	/** @return The relative path according to the location of the selected class. */
	public String getFilePath(){
		if(selectedClass != null){
			return selectedClass.getPath().toString();
		}
		return null;
	}

	/** @return The relative path of the project where is deployed the current class compilation unit */
	public String getProjectPath(){
		// Unlike the other getters this has no null check and throws if no class was selected.
		return Utils.getProjectPath(selectedClass.getPath().toString());
	}
	
}
