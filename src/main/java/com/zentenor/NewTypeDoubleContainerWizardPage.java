/*
 * Extends the container page with a second, key type that is chosen the same way as the contained
 * type. doStatusUpdate chains onto the parent's check, setSpecificValues adds the key's tag values
 * after the parent's, and createControl places the key row right under the contained row.
 * createInternal repeats the parent's generation steps, handling imports and tag rewrites for both
 * types: the contained type first, then the key.
 */
package com.zentenor;

import com.zentenor.utils.Utils;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class NewTypeDoubleContainerWizardPage extends NewTypeContainerWizardPage {
    
    /**
     * Text field with a browse button for the key class; when it is null, its row is left out and
     * getSecondContainedClassName returns null.
     */
    protected StringButtonDialogField fSecondContainedClassDialogField;
    protected IType secondContainedType;
    
    protected NewTypeContainerWizardPage.TypeFieldsAdapter adapter;
    
    /**
     * Constructor.
     */
    public NewTypeDoubleContainerWizardPage(boolean isClass, String pageName, String templateKey) {
        super(isClass, pageName, templateKey);
    }
    
    /* (non-Javadoc)
     * propery metoda
     */
    protected void doStatusUpdate() {
        // The parent check runs first, so a missing contained class is reported before a missing
        // key class; the key check only applies while the page still counts as complete.
        super.doStatusUpdate();
        
        if (isPageComplete() && "".equals(fSecondContainedClassDialogField.getText()) ) {
            setErrorMessage(AstonWizardsPlugin.getString("lg.warning.objaskeymustbespecified"));
            setPageComplete(false);
            return;
        }
    }
    
    
     /**
     * Ziska hodnoty pre jednotlive tagy a ulozi ich do mapy
     * @param type
     * @param imports
     * @param monitor
     * @param values Map - nastavene hodnoty pre jednotlive tagy
     */
    protected void setSpecificValues(IType type, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor, Map values ) {
        // The parent fills the contained-type values first; the key values go into separate
        // MARK_CONTAINED_KEY entries, derived the same way from the second field's text.
        super.setSpecificValues(type, imports, monitor, values);
        
        String secondInType = Utils.getClassName( getSecondContainedClassName() );
        
        values.put(MARK_CONTAINED_KEY, secondInType);
        values.put(MARK_CONTAINED_KEY_AS_NULL, Utils.getNull( secondInType ) );
        values.put(MARK_CONTAINED_KEY_CLASS_NAME, Utils.getObject( secondInType ) );

    }
    
    /**
     * Vytvori dialog field pre zadavanie triedy ktoru bude kontajner obsahovat (pre key)
     * @param composite
     * @param nColumns
     */
    protected void createContainedSecondClassControls(Composite composite, int nColumns) {
        // The key row is skipped when no key field has been assigned.
        if (fSecondContainedClassDialogField != null) {
            fSecondContainedClassDialogField.doFillIntoGrid(composite, nColumns);
            
            LayoutUtil.setWidthHint(fSecondContainedClassDialogField.getTextControl(null), getMaxFieldWidth());
        }
    }
    
    /* (non-Javadoc)
     * Vytvory GUI pre wizzard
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
        createContainedClassControls(composite, nColumns);
        // Lays out the key row directly below the contained-class row.
        createContainedSecondClassControls(composite, nColumns);
        createSuperInterfacesControls(composite, nColumns);
        createControlForTemplate(composite, nColumns);
        createMethodStubSelectionControls(composite, nColumns);
        
        
        setControl(composite);
    }
    
    /* (non-Javadoc)
     * Generuje novu triedu podla specifikovanych parametrov
     */
    protected void createInternal(IType type, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor, Map values) throws CoreException {
        final StringBuffer fileSb;
        
        // otvori stream do template file-u
        try {
            // This override does not call the parent's createInternal, so the full sequence is
            // repeated here with the key steps added; on an IOException nothing is generated.
            fileSb = AstonWizardsPlugin.getDefault().openContentStream(values);
            
        } catch (IOException e) {
            Utils.showError(e, this.getShell());
            return;
        }
        
        // metody zdedene z rodica
        createInheritedMethods(type, false, isCreateInherited(), imports, monitor);
        
        // A qualified contained or key class is imported, since the template names it by its
        // simple name.
        if ( getContainedClassName().indexOf(".") != -1 ) {
            imports.addImport( getContainedClassName() );
        }
        if ( getSecondContainedClassName().indexOf(".") != -1 ) {
            imports.addImport( getSecondContainedClassName() );
        }
        
        // Each type's tags are rewritten with its own marks, so contained and key placeholders
        // never mix; each transform returns at once when its map value is null.
        transformBasicToObject(fileSb, (String) values.get(MARK_CONTAINED_TYPE), MARK_CONTAINED_TYPE_AS_OBJECT);
        
        transformObjectToBasic(fileSb, (String) values.get(MARK_CONTAINED_TYPE), MARK_CONTAINED_TYPE_AS_VALUE);
        
        transformBasicToObject(fileSb, (String) values.get(MARK_CONTAINED_KEY), MARK_CONTAINED_KEY_AS_OBJECT);
        
        transformObjectToBasic(fileSb, (String) values.get(MARK_CONTAINED_KEY), MARK_CONTAINED_KEY_AS_VALUE);
        
        
        // The text passed to the member-creating calls already carries all four rewrites.
        final String file = fileSb.toString();
        
        // vytariduj potrebne veci
        createImports(file, type, imports, monitor);
        createFields(file, type, imports, monitor);
        if (isCreateConstructors()) createConstructor(file, type, imports, monitor);
        createMethods(file, type, imports, monitor);
        createInerType(file, type, imports, monitor);
        
        updateSectionValues();
        
        if (monitor != null) monitor.done();
    }
    
    public String getSecondContainedClassName() {
        if (fSecondContainedClassDialogField != null) return fSecondContainedClassDialogField.getText();
        
        return null;
    }
    
}
