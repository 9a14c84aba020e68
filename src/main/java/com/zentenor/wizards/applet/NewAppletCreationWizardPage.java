package com.zentenor.wizards.applet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

/**
 * Java page wizard for applets
 */
public class NewAppletCreationWizardPage extends NewTypeWizardPage {
	
	/** Dialog Settings - start */
	protected static final String SETTINGS_CREATE_START = "create_start";
	
	/** Dialog Settings - stop */
	protected static final String SETTINGS_CREATE_STOP = "create_stop";
	
	/** Dialog Settings - initdestroy */
	protected static final String SETTINGS_CREATE_INITDESTROY = "create_initdestroy";
	
	/** Dialog Settings - info */	
	protected static final String SETTINGS_CREATE_APPLETINFO = "create_appletinfo";
	
	/**
	 * Constructor
	 */
	public NewAppletCreationWizardPage() {
		super(true, "NewAppletCreationWizardPage", "applet");
	} // NewAppletCreationWizardPage

	/**
	 * Initalise the page
	 * @param selection
	 */
	public void init(IStructuredSelection selection) {
		IJavaElement jelem= getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();
		
		// Without a saved section for this page, all six stub options start out checked.
		boolean[] values = new boolean[] {true, true, true, true, true, true};
		
		IDialogSettings dialogSettings = getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(getName());
		if (section != null) {
			// Indexes 0 to 5 must match the order of the button names in initThePage, and the
			// isCreate methods read the same indexes.
			values[0] = section.getBoolean(SETTINGS_CREATE_INHERITED);
			values[1] = section.getBoolean(SETTINGS_CREATE_START);
			values[2] = section.getBoolean(SETTINGS_CREATE_CONSTR);
			values[3] = section.getBoolean(SETTINGS_CREATE_STOP);
			values[4] = section.getBoolean(SETTINGS_CREATE_INITDESTROY);
			values[5] = section.getBoolean(SETTINGS_CREATE_APPLETINFO);
		}
		setMethodStubSelection(values, true);
	} // init
	
	/**
	 * Checks whether or not the start is created
	 * @return checks whether or not the start is created
	 */
	public boolean isCreateStart() {
	    // Index 1 is the start button; the checkbox order is set in initThePage.
	    return fMethodStubsButtons.isSelected(1);
	} // isCreateStart
	
	/**
	 * Checks whether or not the stop is created
	 * @return checks whether or not the stop is created
	 */
	public boolean isCreateStop() {
	    // Index 3 is the stop button.
	    return fMethodStubsButtons.isSelected(3);
	} // isCreateStop
	
	/**
	 * Checks whether or not the init / destroy is created
	 * @return checks whether or not the init / destroy is created
	 */
	public boolean isCreateInitDestroy() {
	    // Index 4 covers both init and destroy.
	    return fMethodStubsButtons.isSelected(4);
	} // isCreateInitDestroy
	
	/**
	 * Checks whether or not the applet info is created
	 * @return checks whether or not the applet info is created
	 */
	public boolean isCreateAppletInfo() {
	    // Index 5 is the applet info button.
	    return fMethodStubsButtons.isSelected(5);
	} // isCreateAppletInfo
		
	/**
	 * Update sections.
	 */
	protected void updateSectionValues() {
		super.updateSectionValues();

		IDialogSettings dialogSettings = getDialogSettings();
		// This assumes the section for this page already exists, because put is called on it with
		// no null check.
		IDialogSettings section = dialogSettings.getSection(getName());		
		section.put(SETTINGS_CREATE_START, isCreateStart());
		section.put(SETTINGS_CREATE_STOP, isCreateStop());
		section.put(SETTINGS_CREATE_APPLETINFO, isCreateAppletInfo());
		section.put(SETTINGS_CREATE_INITDESTROY, isCreateInitDestroy());
	} // updateSectionValues
	
	/** (non-Javadoc)
	 * @see com.zentenor.NewTypeWizardPage#initThePage()
	 */
	protected void initThePage() {	
		setTitle(AstonWizardsPlugin.getString("lg.label.appletwizard"));
		setDescription(AstonWizardsPlugin.getString("lg.label.willgenerateapplet"));
		
		String[] buttonNames = new String[] {
			AstonWizardsPlugin.getString("lg.label.createim"),
			AstonWizardsPlugin.getString("lg.label.createstart"),
			AstonWizardsPlugin.getString("lg.label.createc"),
			AstonWizardsPlugin.getString("lg.label.createstop"),
			AstonWizardsPlugin.getString("lg.label.createinitdestroy"),
			AstonWizardsPlugin.getString("lg.label.createappletinfo")
		};
		// Six check boxes, laid out in two columns.
		fMethodStubsButtons = new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
		fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options"));
	} // initThePage()
	
	/* (non-Javadoc)
	 * @see com.zentenor.NewTypeWizardPage#createMethods(String, IType, ImportsManager, IProgressMonitor)
	 */
	protected void createMethods(String source, IType newType, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		// Method bodies from the template, keyed by each aw:method element's name attribute.
		Map parts = loadXmlParts(source, MARK_METHOD, TOKEN_NAME);

		boolean createStart = isCreateStart();
        boolean createStop = isCreateStop();
        boolean createAppletInfo = isCreateAppletInfo();
        boolean createInitDestroy = isCreateInitDestroy();
          
		Iterator it = parts.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
            String content = (String) parts.get(key);
            // A method is created unless its checkbox is cleared; keys not named here are always
            // created.
            if (!createStart && "start".equals(key)){
                continue;
            } else if (!createStop && "stop".equals(key)) {
                continue;
            } else if (!createAppletInfo && "getAppletInfo".equals(key)) {
                continue;
            } else if (!createInitDestroy && ("init".equals(key) || "destroy".equals(key))){
                continue;    
            }
			// A null sibling adds the method at the end of the type, and false means an existing
			// method with the same signature is not replaced.
			newType.createMethod(content, null, false, monitor);
		}
	} // createMethods(String source, IType newType, ImportsManager imports, IProgressMonitor monitor)
	
    /* (non-Javadoc)
     * @see com.zentenor.NewTypeWizardPage#setSpecificValues(org.eclipse.jdt.core.IType, org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager, org.eclipse.core.runtime.IProgressMonitor, java.util.Map)
     */
    protected void setSpecificValues(IType newType, ImportsManager imports, IProgressMonitor monitor, Map values) {
		// do nothing
    } // setSpecificValues
    
} // NewAppletCreationWizardPage
