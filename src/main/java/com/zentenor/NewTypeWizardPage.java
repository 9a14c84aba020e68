package com.zentenor;

import com.zentenor.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract class for <code>NewJavaTypeWizardPage</code>.
 * Manage the common part of two <code>NewTypeWizardPage</code>,
 * "class" and "interface".
 *
 */
public abstract class NewTypeWizardPage extends org.eclipse.jdt.ui.wizards.NewTypeWizardPage
implements IDialogFieldListener, Marks {

	/** Preference value to create constructors */
	protected static final String SETTINGS_CREATE_CONSTR= "create_constructor";
	/** Preference value to create inherited methods */
	protected static final String SETTINGS_CREATE_INHERITED= "create_unimplemented";
	/** Preference name to create main method */
	protected static final String SETTINGS_CREATE_MAIN= "create_main";
	/** Preference name to select the default template */
	protected static final String SETTINGS_TEMPLATE="template";

	/**<code>Map</code> of config's file. The <code>key</code> of the <code>Map</code>
	 * is the name of the template and the <code>value</code> is the name of its file. */
	protected Map templatesMap;

	/**Part of creation the "method stub see" of the dialog */
	protected SelectionButtonDialogFieldGroup fMethodStubsButtons;

	/** Part of graphic list of the possible configuration file.*/
	protected ComboDialogField templateList;

	private Map nonLocalizedNames = new HashMap();

	/**
	 * Creation of this page
	 * @param isClass	Type of page, class or interface
	 * @param pageName	Title of page
	 * @param templateKey	The name of file property of the template
	 */
	public NewTypeWizardPage(boolean isClass, String pageName, String templateKey) {
		super(isClass, pageName);
		// The template map is loaded before initThePage so that subclasses can use it there.
		templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
		initThePage();
	}

	/*----------------- PUBLIC PART -----------------*/

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewClassWizardPage#init(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IStructuredSelection selection) {
		IJavaElement jelem= getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();
		// All three stub options default to true when no settings section exists yet for this
		// page.
		boolean[] values= new boolean[3];
		for (int i= 0; i < values.length; i++) {
			values[i]= true;
		}
		IDialogSettings section= getDialogSettings().getSection(getName());
		if (section != null) {
			// The indexes must match the button order that isCreateInherited, isCreateMain and
			// isCreateConstructors read: 0 inherited, 1 main, 2 constructors.
			values[0]= section.getBoolean(SETTINGS_CREATE_INHERITED);
			values[1]= section.getBoolean(SETTINGS_CREATE_MAIN);
			values[2]= section.getBoolean(SETTINGS_CREATE_CONSTR);

		}
		setMethodStubSelection(values, true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewClassWizardPage#isCreateInherited()
	 */
	public boolean isCreateInherited() {
		return fMethodStubsButtons.isSelected(0);
	}

	/**
	 * Verify if the user want to create the main method in the source file.
	 * @return	<code>true</code> if the user want the tool create the main
	 * method, else <code>false</code>
	 */
	public boolean isCreateMain() {
		return fMethodStubsButtons.isSelected(1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewClassWizardPage#isCreateConstructors()
	 */
	public boolean isCreateConstructors() {
		return fMethodStubsButtons.isSelected(2);
	}

	/*----------------- PROTECTED PART -----------------*/

	protected void doStatusUpdate() {
		// all used component status
		setPageComplete(true);
		setErrorMessage(null);
		IStatus[] status= new IStatus[] {
				fContainerStatus,
				isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
						fTypeNameStatus,
						fModifierStatus,
						fSuperClassStatus,
						fSuperInterfacesStatus 
		};
		updateStatus(status);
		// templateList is null until createControlForTemplate has run, so the template checks are
		// skipped before the controls exist.
		if (isPageComplete() && templateList != null) {
			//Verify the user set a config file
			String template= templateList.getText();
			// An empty or blank template name leaves the page incomplete.
			if (template.trim().length() == 0) {
				setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templatenamemustbespecified"));
				setPageComplete(false);
				return;
			}
			// The combo shows localized names, so the shown text is mapped back to the template
			// key before it is looked up in templatesMap.
			String nonLocalizedName= (String) nonLocalizedNames.get(template);
			if (nonLocalizedName == null || templatesMap.get(nonLocalizedName.trim()) == null) {
				setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templateisnotavailable", template));
				setPageComplete(false);
				return;
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewTypeWizardPage#handleFieldChanged(java.lang.String)
	 */
	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		doStatusUpdate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewClassWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite= new Composite(parent, SWT.NONE);
		int nColumns= 4;

		GridLayout layout= new GridLayout();
		layout.numColumns= nColumns;
		composite.setLayout(layout);

		// pick & choose the wanted UI components

		createContainerControls(composite, nColumns);	
		createPackageControls(composite, nColumns);	
		createEnclosingTypeControls(composite, nColumns);

        
        createSeparator(composite, nColumns);
        
		createTypeNameControls(composite, nColumns);
		createModifierControls(composite, nColumns);
        
		createSuperClassControls(composite, nColumns);
		createSuperInterfacesControls(composite, nColumns);	
		createControlForTemplate(composite, nColumns);
		createMethodStubSelectionControls(composite, nColumns);

		setControl(composite);
	}

	protected void createControlForTemplate(Composite composite, int nColumns) {
		// The combo is read only, so the shown text is always one of the localized names built
		// below.
		templateList= new ComboDialogField(SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		String[] templateNames= Utils.asStringArray(templatesMap, true);
		String[] templateNamesRes= new String[templateNames.length];
		for (int i= 0; i < templateNames.length; i++) {
			String name= templateNames[i];
			// Spaces and ']' become '_' to build the resource key; for example "My Template]" is
			// looked up as "My_Template_".
			String nameRes= name.replace(' ', '_');
			nameRes= nameRes.replace(']', '_');
			try {
				nameRes= AstonWizardsPlugin.getString(nameRes);
			} catch (RuntimeException ex) {
				nameRes= name;
			}
			templateNamesRes[i]= nameRes;
			// The localized text is mapped back to the real template name; two templates with the
			// same localized text keep only the last mapping.
			nonLocalizedNames.put(nameRes, name);
		}
		templateList.setItems(templateNamesRes);
		templateList.setDialogFieldListener(this);
		// The first template is selected by default; loadSelectionValues may later replace it with
		// the saved choice.
		templateList.selectItem(0);
		templateList.setLabelText(AstonWizardsPlugin.getString("lg.label.temptouse"));
		templateList.doFillIntoGrid(composite, nColumns);
	}

	/*--------------------- ABSTRACT PART --------------------*/

	/**
	 * Set some default values and create the Graphical
	 * Interface for specific usage of this version of the
	 * display the Graphical Interface.
	 */
	protected abstract void initThePage();

	/*--------------------- SEMI-ABSTRACT PART --------------------*/

	/**
	 * Create all parts of the file were create with the
	 * template.<br>
	 * First is create the file with variable value
	 * from this object, else with the value from all the
	 * other parts, call <code>setSpecificValues()</code>
	 * For to know the part it was define.<br>
	 * At the end create import, arguments, filed,
	 * constructor, method and inner type to the type.
	 *
	 * @param type The type define the Java elements
	 * @param imports All the import to use in the
	 * file
	 * @param monitor The handler to the graphical
	 * progression bar
	 *
	 * @throws CoreException if it was a error about creating
	 * the all part of the elements
	 * @see #createFields(String, IType, ImportsManager, IProgressMonitor)
	 * @see #createImports(String, IType, ImportsManager, IProgressMonitor)
	 * @see #createConstructor(String, IType, ImportsManager, IProgressMonitor)
	 * @see #createMethods(String, IType, ImportsManager, IProgressMonitor)
	 * @see #loadXmlParts(String, String, String)
	 */
	protected void createTypeMembers(IType type,
			ImportsManager imports,
			IProgressMonitor monitor) throws CoreException{
		//prepare the <code>Map</code> for anything
		Map values= new HashMap(5);
		// These two keys are placeholders filled in from the template; setSpecificValues can add
		// more before the content is built.
		values.put(MARK_TEMPLATE_NAME,getTemplateFileName());
		values.put(MARK_CLASS_NAME,getTypeName());
		//Call the factory method for to set every value
		setSpecificValues(type,imports,monitor,values);
		//Call the internal method for to create the java class or the java interface 
		createInternal(type,imports,monitor,values);
	}

	/**
	 * This method was created a factory method and was born
	 * of conclusion about a part of creation just more basic.
	 * <p/>
	 * The basic part of and common to both wizard was created
	 * for the object <code>ImportsManager</code> and other
	 * factory method for define the specific version of the
	 * wizard.
	 * @param values	A <code>Map</code> to store all the settings
	 * of the part of the file template.
	 * @param type The type define the Java elements
	 * @param imports All the import to use in the
	 * file
	 * @param monitor The handler to the graphical
	 * progression bar
	 */
	protected abstract void  setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor,Map values);

	/**
	 * Set the method stub selection for every check box to
	 * the specified values.
	 * @param values 	Values is an array ordered with two
	 * choice <code>true</code> and <code>false</code>, one
	 * entry per check box.
	 * @param canBeModified The variable control if the check box
	 * object are modifiable or not.
	 */
	public void setMethodStubSelection(boolean[] values, boolean canBeModified) {
		for (int i= 0; i < values.length; i++) {
			fMethodStubsButtons.setSelection(i, values[i]);
		}
		fMethodStubsButtons.setEnabled(canBeModified);
	}

	protected void loadSelectionValues() {
		IDialogSettings section= getDialogSettings().getSection(getName());
		if (section != null) {
			String temp= section.get(SETTINGS_TEMPLATE);
			// The saved template name is restored only when the combo and the template map both
			// exist.
			if (templatesMap != null && templateList != null && temp != null && !"".equals(temp)) {
				templateList.setText(temp);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.ui.wizards.NewContainerWizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean isVisible) {
		// set first the focus and after the visibility
		if (isVisible) {
			// The focus is set before the page is shown, and the saved template is restored before
			// the first display.
			setFocus();
			//set default value for config file (from section)
			loadSelectionValues();
		}
		super.setVisible(isVisible);
	}

	protected void createMethodStubSelectionControls(Composite composite, int nColumns) {
		Control labelControl= fMethodStubsButtons.getLabelControl(composite);
		LayoutUtil.setHorizontalSpan(labelControl, nColumns);

		DialogField.createEmptySpace(composite);

		Control buttonGroup= fMethodStubsButtons.getSelectionButtonsGroup(composite);
		// The label spans the full row, and the buttons take the remaining columns after one empty
		// cell.
		LayoutUtil.setHorizontalSpan(buttonGroup, nColumns - 1);
	}

	/**
	 * Get the file name of the configuration file to use.
	 * @return The name of the file selected with the combo box
	 * if the table of config is define.
	 */
	public String getTemplateFileName() {
		String nonLocalizedName;
		// Returns null when no template map or combo exists, or when the shown text has no known
		// template name.
		if (templatesMap != null && templateList != null) {
			nonLocalizedName= (String) nonLocalizedNames.get(templateList.getText());
			if (nonLocalizedName != null) {
				return (String) templatesMap.get(nonLocalizedName);
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Find in the <code>String</code> the part between the first
	 * start tag and the following end tag of the selected XML mark.
	 * @param file The <code>String</code> to search in
	 * @param markValue The name of the mark XML to search for to
	 * <code>"aw:method"</code> is to find the part between the tag
	 * <code>"<aw:method"</code> and the tag <code>"</aw:method"</code>
	 * @return The <code>String</code> between thoses tags.
	 * @see String#indexOf(String)
	 */
	public final String  findXmlPart(String file,String markValue){
		String typeStart= "<".concat(markValue);
		String typeEnd= "</".concat(markValue);
		int  start=file.indexOf(typeStart);
		if(start != -1){
			// The part begins after the ">" that closes the start tag, so attributes of the tag
			// are left out.
			start=file.indexOf(">",(start+typeStart.length()));
			start++;//Suite to the fin of the tag
			int end= file.indexOf(typeEnd,start);
			if(end<0){
				Utils.showError(AstonWizardsPlugin.getString("lg.error.nonendtag",typeStart),getShell());
				return null;
			}
			// Only the first matching tag is used; later ones are ignored.
			return file.substring(start,end);
		}
		return null;
	}

	/**
	 * Load a <code>Map</code> with the body of every tag of one name(markValue).
	 * The key of each body is the value of the <code>token</code> attribute,
	 * or the hash code of the body if there is none.
	 * @param file	The <code>String</code> to search in
	 * @param markValue	The name of the tag to search for to
	 * <code>"field"</code> is to search with the tag <code>"<field"</code>
	 * @param token	The name of the attribute whose value is used as
	 * key, or <code>null</code>
	 * @return All the bodies of the tags with the
	 * <code>markValue</code> mark
	 * @see String#indexOf(String)
	 */
	public final Map loadXmlParts(String file,String markValue,String token){
		// A TreeMap keeps the keys sorted, so members are created in key order, not in the order
		// they appear in the template.
		Map resultat= new TreeMap();
		int start,end,startT,endT;
		String typeStart= "<".concat(markValue);
		String typeEnd= "</".concat(markValue);
		//Searching for all the possible value to the beginning tag of the object (Method, Field or Constructor)
		start=file.indexOf(typeStart,0);
		while(start>=0){
			endT=start+typeStart.length();
			String tokenValue=null;
			if(token!=null){//Searching the first balise  
				startT=file.indexOf(token,start+typeStart.length());
				//If was found the token's object searching for is value.
				// Only a token inside this start tag counts, not one in a later tag or in the body.
				if(startT>=0 && startT<file.indexOf(">",endT)){
					// The value is read from the first "=\"" after the start tag, so the token
					// attribute is expected to be the first quoted attribute of the tag.
					startT=file.indexOf("=\"",start);
					if(startT<0){
						Utils.showError(AstonWizardsPlugin.getString("lg.error.notoken",token,typeStart),getShell());
						// The entries read before the bad tag are still returned, so the caller
						// creates only the members that came before it.
						return resultat;//non-end tag or token
					}
					startT+=2;
					endT=file.indexOf("\"",startT);
					tokenValue=file.substring(startT,endT);
				}
			}
			//Set the next but better than nothing the end of a tag
			start=file.indexOf(">",endT)+1;
			end= file.indexOf(typeEnd,start);
			if(end<0){
				Utils.showError(AstonWizardsPlugin.getString("lg.error.nonendtag",typeStart),getShell());
				return resultat;//non-end tag
			}
			//Take the piece of the body about Method, Field or Constructor Java object.
			String body= file.substring(start,end);
			//If don't find the token create a value from a "Hash Code" algorithm
			if(tokenValue==null){
				// Bodies without a token are keyed by their hash code, so two identical bodies
				// collapse into one entry and only one member is created for them.
				tokenValue=String.valueOf(body.hashCode());
			}
			//Adds the body in the Map (memory model object) as a value and the tokenValue as the key.
			resultat.put(tokenValue,body);
			// next start tag
			start=file.indexOf(typeStart,end);
		}
		return resultat;
	}

	/**
	 * Refresh the current class (or other) to the current template.
	 * @param force <code>true</code> if you want change the dialog
	 * filed value.
	 */
	public void refreshSuperClass(boolean force){
		String sc=super.getSuperClass();
		if(force){
			// When forced, the superclass from the template replaces the current value.
			sc=getSuperClassFromTemplate();
			super.setSuperClass(sc,true);
		}
		if(!force && (sc==null) || "".equals(sc.trim())){
			sc=getSuperClassFromTemplate();
			super.setSuperClass(sc,true);
		}
	}

	/**
	 * Refresh the interface of the current class (or interface) to
	 * the current template.
	 * @param isDefault	<code>true</code> to always take the values
	 * from the template.
	 */
	protected void refreshInterfaces(boolean isDefault){
		List interfaces=super.getSuperInterfaces();
		if(isDefault){
			// When isDefault is true, the interfaces from the template replace the current ones.
			interfaces=getInterfacesFromTemplate();
			super.setSuperInterfaces(interfaces,true);
		}
		if(!isDefault && (interfaces==null) || (interfaces.isEmpty())){
			interfaces=getInterfacesFromTemplate();
			super.setSuperInterfaces(interfaces,true);
		}
	}

	/**
	 * Returns a list of <code>String</code> from the template.
	 * @return	The list of interface describing in the
	 * template.
	 */
	protected List getInterfacesFromTemplate() {
		String tName=getTemplateFileName();
		List resu=new ArrayList(5);
		if(tName!=null){
			StringBuffer res;
			try {
				res= AstonWizardsPlugin.getDefault().buildFromTemplate(tName);
			} catch (IOException e) {
				// A template that cannot be read gives no interfaces, as no selected template does;
				// getSuperClassFromTemplate reports the error.
				return resu;
			}
			// Each aw:interface body becomes one interface name; with no token they are keyed by
			// hash code, so duplicates appear once.
			Map m= loadXmlParts(res.toString(),MARK_IMPLEMENTS_INTERFACE,null);
			resu.addAll(m.values());
		}
		return resu;
	}

	/**
	 * Returns the super class of a current class (or an interface).
	 * @return	The super class located in a template.
	 */
	protected String getSuperClassFromTemplate() {
		String tName=getTemplateFileName();
		// Used when no template is selected, when it cannot be read, or when it has no
		// aw:parentClass tag.
		String resu="java.lang.Object";
		if(tName!=null){
			StringBuffer res;
			try {
				res= AstonWizardsPlugin.getDefault().buildFromTemplate(tName);
			} catch (IOException e) {
				Utils.showError(e, getShell());
				return resu;
			}
			String parentClass=findXmlPart(res.toString(),MARK_PARENT_CLASS_BEGIN);
			if(parentClass!=null)resu=parentClass;
		}
		return resu;
	}

	protected void createInternal(IType type, ImportsManager imports, IProgressMonitor monitor, Map values) throws CoreException {
		//First get the specific type of component to create
		StringBuffer fileSb= null ;
		//try to get the well formed and format file for more convenience of parcing XML
		try {
			// The template content is built with the values collected in createTypeMembers; when
			// it cannot be read, nothing is created and the settings are not saved.
			fileSb= AstonWizardsPlugin.getDefault().openContentStream(values);
		} catch (IOException e) {
			Utils.showError(e,getShell());
			return;
		}
		//Copy methode from parent 
		createInheritedMethods(type, false, isCreateInherited(), imports, monitor);
		String file=fileSb.toString();	
		//Returning to the factory pattern and adding all the right element to create the file
		createImports(file, type, imports, monitor);
		createFields(file, type, imports, monitor);
		// Constructors from the template are added only when the constructor option is checked.
		if (isCreateConstructors())
			createConstructor(file, type, imports, monitor);
		createMethods(file, type, imports, monitor);
		createInerType(file, type, imports, monitor);
		// The options are saved only after a successful creation, and they are read back by init
		// and loadSelectionValues on the next run.
		updateSectionValues();
		if (monitor != null) {
			monitor.done();
		}
	}

	/**
	 * All the value selected by used was storing in
	 * the dialog settings.
	 */
	protected void updateSectionValues() {
		IDialogSettings section= getDialogSettings().getSection(getName());
		if (section == null) {
			section= getDialogSettings().addNewSection(getName());
		}
		section.put(SETTINGS_CREATE_INHERITED, isCreateInherited());
		section.put(SETTINGS_CREATE_MAIN, isCreateMain());
		section.put(SETTINGS_CREATE_CONSTR, isCreateConstructors());
		section.put(SETTINGS_TEMPLATE,templateList.getText());

	}

	/**
	 * Create all the field inside the source file from parameter
	 *
	 * @param file	The content built from the template
	 * @param type	Java element to work with
	 * @param imports	The file manager
	 * @param monitor	A control on progress bar
	 * @throws CoreException if it was a error about creating
	 * the field inside the source file
	 */
	protected void createFields(String file,IType type,ImportsManager imports, IProgressMonitor monitor) throws CoreException{
		Map m=loadXmlParts(file,MARK_FIELD,null);
		Iterator it=m.values().iterator();
		while(it.hasNext()){
			String body=(String)it.next();
			type.createField(body, null, false,	monitor);
		}
	}

	/**
	 * Create all the methods inside the source file from parameter
	 *
	 * @param file	The content built from the template
	 * @param type	Java element to work with
	 * @param imports	The file manager
	 * @param monitor	A control on progress bar
	 * @throws CoreException if it was a error about creating
	 * the method inside the source file
	 */
	protected void createMethods(String file,IType type,ImportsManager imports, IProgressMonitor monitor) throws CoreException{
		Map m=loadXmlParts(file,MARK_METHOD,TOKEN_NAME);
		boolean doMain=isCreateMain();
		Iterator it=m.keySet().iterator();
		while(it.hasNext()){
			String key=(String)it.next();
			String body=(String)m.get(key);
			// The method keyed "main" is left out when the main option is not checked; all other
			// methods are always created.
			if (((!doMain) && "main".equals(key))) {
				continue;
			}
			type.createMethod(body, null, false,monitor);
		}
	}

	/**
	 * Create all the constructors inside the source file from parameter
	 *
	 * @param file	The content built from the template
	 * @param type	Java element to work with
	 * @param imports	The file manager
	 * @param monitor	A control on progress bar
	 * @throws CoreException if it was a error about creating
	 * the constructors inside the source file
	 */
	protected void createConstructor(String file, IType type, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		Map m=loadXmlParts(file,MARK_CONSTRUCTOR,TOKEN_NAME);
		Iterator it=m.values().iterator();
		while(it.hasNext()){
			String body=(String)it.next();
			// Constructors are created with createMethod, since a constructor body is a method
			// declaration as far as IType is concerned.
			type.createMethod(body, null, false,monitor);
		}
	}

	/**
	 * Create all the inner classes inside the source file from parameter
	 *
	 * @param file	The content built from the template
	 * @param type	Java element to work with
	 * @param imports	The file manager
	 * @param monitor	A control on progress bar
	 * @throws CoreException if it was a error about creating
	 * the inner classes inside the source file
	 */
	protected void createInerType(String file, IType type, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		Map m=loadXmlParts(file,MARK_INERTYPE,TOKEN_NAME);
		Iterator it=m.values().iterator();
		while(it.hasNext()){
			String body=(String)it.next();
			type.createType(body,null,false,monitor);
		}
	}

	/**
	 * Create all the import inside the source file from parameter
	 *
	 * @param file	The content built from the template
	 * @param type	Java element to work with
	 * @param imports	The file manager
	 * @param monitor	A control on progress bar
	 * @throws CoreException if it was a error about creating
	 * the import inside the source file
	 */
	protected void createImports(String file,IType type,ImportsManager imports, IProgressMonitor monitor) throws CoreException{
		Map m=loadXmlParts(file,MARK_IMPORT,null);
		Iterator it=m.values().iterator();
		while(it.hasNext()){
			String body=(String)it.next();
			imports.addImport(body);
		}
	}

	/*--------------------- LISTENER PART --------------------*/

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener#dialogFieldChanged(org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField)
	 */
	public void dialogFieldChanged(DialogField field) {
		// Only a change of template forces the superclass and interfaces to be taken from the
		// template; other field changes fill them only when they are empty.
		refreshSuperClass(field==templateList);
		refreshInterfaces(field==templateList);
		doStatusUpdate();
	}

}
