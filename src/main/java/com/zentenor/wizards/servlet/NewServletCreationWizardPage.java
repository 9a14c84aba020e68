/*
 * Wizard page for a new servlet type, built on the shared type page, with eight method-stub
 * checkboxes. initThePage creates the checkboxes, and init restores their state from the page's
 * dialog-settings section. updateSectionValues saves the state back, and createMethods adds to the
 * new type only the template methods whose box is ticked. Each checkbox is addressed by its
 * position, so the label array, the defaults array and every isCreate index must stay in the same
 * order.
 */
package com.zentenor.wizards.servlet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;

public class NewServletCreationWizardPage extends NewTypeWizardPage {
    
    /**
     * Dialog-settings keys for the servlet-specific boxes. The keys for the inherited-methods and
     * constructor boxes come from the superclass.
     */
    private final static String SETTINGS_CREATE_DOGET= "create_doget"; //$NON-NLS-1$
    private final static String SETTINGS_CREATE_DOPOST= "create_dopost"; //$NON-NLS-1$
    private final static String SETTINGS_CREATE_INITDESTROY= "create_doinitdestroy"; //$NON-NLS-1$
    private final static String SETTINGS_CREATE_DOPUT= "create_doput"; //$NON-NLS-1$
    private final static String SETTINGS_CREATE_DODELETE= "create_dodelete"; //$NON-NLS-1$
    private final static String SETTINGS_CREATE_SERVLETINFO= "create_servletinfo"; //$NON-NLS-1$
    
    
    public NewServletCreationWizardPage() {
        super(true, "NewServletCreationWizardPage", "servlet"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public void init(IStructuredSelection selection) {
        // The container and type fields are seeded from the element under the current selection
        // before the status is computed.
        IJavaElement jelem= getInitialJavaElement(selection);
        initContainerPage(jelem);
        initTypePage(jelem);
        doStatusUpdate();
        
        // Positions match the label order in initThePage; for example, index 3 is doPost and index
        // 7 is getServletInfo. These defaults apply only when no saved section exists.
        boolean[] createMethods= new boolean[] {
                true, // inherited
                true, // doGet
                true, // constructor
                true, // dopost
                true, // initDestroy
                false, // doput
                false, // dodelete
                false  // getServletinfo
                
        };
        
        IDialogSettings dialogSettings= getDialogSettings();
        IDialogSettings section= dialogSettings.getSection(getName());
        // A saved section replaces every default, and a key absent from it reads back as false.
        if (section != null) {
        	createMethods[0]= section.getBoolean(SETTINGS_CREATE_INHERITED);
        	createMethods[1]= section.getBoolean(SETTINGS_CREATE_DOGET);
        	createMethods[2]= section.getBoolean(SETTINGS_CREATE_CONSTR);
        	createMethods[3]= section.getBoolean(SETTINGS_CREATE_DOPOST);
        	createMethods[4]= section.getBoolean(SETTINGS_CREATE_INITDESTROY);
        	createMethods[5]= section.getBoolean(SETTINGS_CREATE_DOPUT);
        	createMethods[6]= section.getBoolean(SETTINGS_CREATE_DODELETE);
        	createMethods[7]= section.getBoolean(SETTINGS_CREATE_SERVLETINFO);
        }
        setMethodStubSelection(createMethods, true);
    }
    
    /**
     * @return true if "do get" method stubs should be created, else false
     */
    public boolean isCreateDoGet() {
    	// Index 1 is the doGet box; see the label order in initThePage.
    	return fMethodStubsButtons.isSelected(1);
    }

    /**
     * @return true if "do post" method stubs should be created, else false
     */
    public boolean isCreateDoPost() {
    	// Index 3 comes after the constructor box at index 2.
    	return fMethodStubsButtons.isSelected(3);
    }
    
    /**
     * @return true if "init, destroy" method stubs should be created, else false
     */
    public boolean isCreateInitDestroy() {
    	return fMethodStubsButtons.isSelected(4);
    }
    
    /**
     * @return true if "do put" method stubs should be created, else false
     */
    public boolean isCreateDoPut() {
    	return fMethodStubsButtons.isSelected(5);
    }

    /**
     * @return true if "do delete" method stubs should be created, else false
     */
    public boolean isCreateDoDelete() {
    	return fMethodStubsButtons.isSelected(6);
    }
    
    /**
     * @return true if "get servlet info" method stubs should be created, else false
     */
    public boolean isCreateGetServletInfo() {
    	return fMethodStubsButtons.isSelected(7);
    }
    
    protected void updateSectionValues() {
    	super.updateSectionValues();
        // Writes the six servlet flags under the keys that init reads back. The base values are
        // stored by super first.
        IDialogSettings section = getDialogSettings().getSection(getName());
    	section.put(SETTINGS_CREATE_DOPOST, isCreateDoPost());
    	section.put(SETTINGS_CREATE_DOGET, isCreateDoGet());
    	section.put(SETTINGS_CREATE_DODELETE, isCreateDoDelete());
    	section.put(SETTINGS_CREATE_DOPUT, isCreateDoPut());
    	section.put(SETTINGS_CREATE_INITDESTROY, isCreateInitDestroy());
    	section.put(SETTINGS_CREATE_SERVLETINFO, isCreateGetServletInfo());
    }
    
    /**
     * Loads the template's method bodies keyed by method name, skips each one whose box is
     * cleared, and adds the rest to the type. Any template key other than the six checked here is
     * always added. For example, with doPut unticked the doPut part is skipped, while doGet is
     * created if its box is ticked.
     */
    protected void createMethods(String file, IType type, ImportsManager imports,
                                IProgressMonitor monitor)  throws CoreException {
        //
        // Create Methods
        //
        Map mthds = loadXmlParts(file, MARK_METHOD, TOKEN_NAME);
        
		// The flags are read once before the loop rather than for each template part.
		boolean doGet = isCreateDoGet();
		boolean doPost = isCreateDoPost();
		boolean doInitDestroy = isCreateInitDestroy();
		boolean doPut = isCreateDoPut();
		boolean doDelete = isCreateDoDelete();
		boolean doGetServletInfo = isCreateGetServletInfo();
        
        String key, mth;
        for(Iterator it = mthds.keySet().iterator(); it.hasNext();) {
            key = (String) it.next();
            mth = (String) mthds.get(key);
            
        	if(!doGet && "doGet".equals(key)) {
        		continue;
        	} else if(!doPost && "doPost".equals(key)) {
        		continue;
        	} else if(!doPut && "doPut".equals(key)) {
        		continue;
        	} else if(!doDelete && "doDelete".equals(key)) {
        		continue;
        	} else if(!doGetServletInfo && "getServletInfo".equals(key)) {
        		continue;
        	} else if(!doInitDestroy && ("init".equals(key) || "destroy".equals(key))) {
        		continue;
        	}
            // A null sibling appends the method at the end of the type. Force set to false makes
            // JDT throw on a method that clashes with an existing one instead of replacing it.
            type.createMethod(mth, null, false, monitor);
        }
    }

    protected void initThePage() {
        setTitle(AstonWizardsPlugin.getString("lg.label.wizservlet")); //$NON-NLS-1$
        setDescription(AstonWizardsPlugin.getString("lg.label.servletwillgen")); //$NON-NLS-1$
        // Eight labels in the fixed order that every index-based read relies on.
        String[] buttonNames= new String[] {
            AstonWizardsPlugin.getString("lg.label.createim"), //$NON-NLS-1$
            AstonWizardsPlugin.getString("lg.label.createdoget"), //$NON-NLS-1$
            AstonWizardsPlugin.getString("lg.label.createc"), //$NON-NLS-1$
        	AstonWizardsPlugin.getString("lg.label.createdopost"), //$NON-NLS-1$
        	AstonWizardsPlugin.getString("lg.label.createinitdestroy"), //$NON-NLS-1$
        	AstonWizardsPlugin.getString("lg.label.createdoput"), //$NON-NLS-1$
        	AstonWizardsPlugin.getString("lg.label.createdodelete"), //$NON-NLS-1$
        	AstonWizardsPlugin.getString("lg.label.creategetservletinfo") //$NON-NLS-1$
        };
        // Check-style buttons laid out two per row.
        fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames, 2);
        fMethodStubsButtons.setLabelText(AstonWizardsPlugin.getString("lg.label.options")); //$NON-NLS-1$
    }

    protected void setSpecificValues(IType type, ImportsManager imports, IProgressMonitor monitor, Map keysValues) {
    }

}
