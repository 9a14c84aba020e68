/*
 * Builds a wizard page that generates a container class around a user-chosen element type, on top
 * of NewTypeWizardPage. createControl lays out the inherited rows plus a contained-class row.
 * TypeFieldsAdapter fills that row from a type search and re-runs doStatusUpdate on each edit,
 * which keeps the page incomplete while the row is blank. At generation time setSpecificValues
 * puts the contained type's names into the tag map. createInternal then reads the template through
 * that map, rewrites its as-object and as-value tags with the two transform methods, and hands the
 * resulting text to the member-creating methods.
 */
package com.zentenor;

import com.zentenor.utils.Utils;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public abstract class NewTypeContainerWizardPage extends NewTypeWizardPage {
    
    /**
     * Text field with a browse button that holds the contained class name; when it is null, its
     * row is not drawn and getContainedClassName returns null.
     */
    protected StringButtonDialogField fContainedClassDialogField;
    /**
     * Type last picked in the adapter's search dialog; generation reads the field text, not this
     * value.
     */
    protected IType containedType;
    
    
    /**
     * Constructor.
     */
    public NewTypeContainerWizardPage(boolean isClass, String pageName, String templateKey) {
        super(isClass, pageName, templateKey);
    }
    
    /* (non-Javadoc)
     * propery metoda
     */
    protected void doStatusUpdate() {
        // The superclass check runs first, so its message takes precedence; this check only fires
        // when the page would otherwise be complete but the contained class field is blank.
        super.doStatusUpdate();
        
        if (isPageComplete() && "".equals(fContainedClassDialogField.getText()) ) {
            setErrorMessage(AstonWizardsPlugin.getString("lg.warning.objmustbespecified"));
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
    protected void setSpecificValues(IType type, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor, Map values) {
        // Three tag values are derived from the one result of Utils.getClassName, so they stay
        // consistent with each other; createInternal later reads MARK_CONTAINED_TYPE back from
        // this map.
        String inType = Utils.getClassName( getContainedClassName() );
        values.put(MARK_CONTAINED_TYPE, inType);
        values.put(MARK_CONTAINED_TYPE_AS_NULL, Utils.getNull( inType ) );
        values.put(MARK_CONTAINED_TYPE_CLASS_NAME, Utils.getObject( inType ) );
    }
    
    /**
     * Vytvori dialog field pre zadavanie triedy ktoru bude kontajner obsahovat (pre type)
     * @param composite
     * @param nColumns
     */
    protected void createContainedClassControls(Composite composite, int nColumns) {
        // Nothing is added to the grid when no field has been assigned, so the row is left out of
        // the layout.
        if (fContainedClassDialogField != null) {
            fContainedClassDialogField.doFillIntoGrid(composite, nColumns);
            
            // Gives this row the same width hint as the other text rows.
            LayoutUtil.setWidthHint(fContainedClassDialogField.getTextControl(null), getMaxFieldWidth());
        }
    }
    
    /* (non-Javadoc)
     * Vytvory GUI pre wizzard
     */
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        
        Composite composite= new Composite(parent, SWT.NONE);
        // Every create*Controls call below receives this column count so that each row spans the
        // whole grid.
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
        
        // Rows appear in call order, so the contained-class row sits between the superclass row
        // and the interfaces row.
        createSuperClassControls(composite, nColumns);
        createContainedClassControls(composite, nColumns);
        createSuperInterfacesControls(composite, nColumns);
        createControlForTemplate(composite, nColumns);
        createMethodStubSelectionControls(composite, nColumns);
        
       
        setControl(composite);
    }
    
    /* (non-Javadoc)
     * Generuje novu triedu podla specifikovanych parametrov (i.e. vybrana kolekncia)
     */
    protected void createInternal(IType type, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor, Map values) throws CoreException {
        final StringBuffer fileSb;
        
        // otvori stream do template file-u
        try {
            // The template is expanded with the tag values already in the map; an IOException
            // shows an error and returns before any inherited method, import or member is created.
            fileSb = AstonWizardsPlugin.getDefault().openContentStream(values);
            
        } catch (IOException e) {
            Utils.showError(e, this.getShell());
            return;
        }
        
        // metody zdedene z rodica
        createInheritedMethods(type, false, isCreateInherited(), imports, monitor);
        
        // A dotted name is treated as qualified and imported; a simple name such as int adds no
        // import.
        if ( getContainedClassName().indexOf(".") != -1 ) {
            imports.addImport( getContainedClassName() );
        }
        
        // Both rewrites change the buffer before it is turned into a String, so the
        // member-creating calls below see the final text; a null contained type leaves the buffer
        // as it is.
        transformBasicToObject(fileSb, (String) values.get(MARK_CONTAINED_TYPE), MARK_CONTAINED_TYPE_AS_OBJECT);
        
        transformObjectToBasic(fileSb, (String) values.get(MARK_CONTAINED_TYPE), MARK_CONTAINED_TYPE_AS_VALUE);
        
        final String file = fileSb.toString();
        
        // vytariduj potrebne veci
        createImports(file, type, imports, monitor);
        // Each of these calls is given the same expanded text and builds its own part of the new
        // type from it.
        createFields(file, type, imports, monitor);
        if (isCreateConstructors()) createConstructor(file, type, imports, monitor);
        createMethods(file, type, imports, monitor);
        createInerType(file, type, imports, monitor);
        
        updateSectionValues();
        
        // The monitor may be null, so done is only signalled when one was given.
        if (monitor != null) monitor.done();
    }
    
    public String getContainedClassName() {
        if (fContainedClassDialogField != null) return fContainedClassDialogField.getText();
        
        return null;
    }
    
    /**
     * Metoda ktora prevradza jednoduche datove typy na trieydy,
     * typicky zabezpecuje prevod v nasledovnom tvare (double) na (Double)
     * @param file StringBuffer
     * @param basic String - nazov zabalovaceho objektu jednoduchu typu
     * @param aAsObjectMark
     */
    protected void transformBasicToObject(StringBuffer file, String basic, String aAsObjectMark) {
        // All tag pairs are found first and replaced afterwards; each pair's span and inner text
        // go to Utils.asNewObject. A null type means there is no tag value, and the method returns
        // at once.
        if (basic == null) return;
        
        final  String typeStart = "<".concat( aAsObjectMark );
        final  String typeEnd   = "</".concat( aAsObjectMark );
        String sFile = file.toString();
        
        List where = new ArrayList();
        
        int start = sFile.indexOf(typeStart, 0);
        int end = -1;
        
        while (start != -1) {
            
            // The end search starts past the start tag name, and the next start search starts past
            // the end tag name, so found pairs never overlap.
            end = sFile.indexOf(typeEnd, start + typeStart.length());
            
            if ( end == -1 ) {
                // A single unclosed tag aborts the whole pass before any replacement, which leaves
                // the buffer untouched even for the complete pairs found earlier.
                Utils.showError(AstonWizardsPlugin.getString("lg.error.missingendtag", aAsObjectMark), this.getShell());
                return;
            }
            
            where.add(new Point(start, end));
            
            start = sFile.indexOf(typeStart, end + typeEnd.length());
        }
        
        for (int i = where.size() - 1; i >= 0; i--) { // od konca, aby nahrady neposunuli skorsie indexy
            Point p = (Point) where.get(i);
            
            // For <M>x</M> at offset 0 with mark M: typeStart <M has length 2, the end tag is
            // found at 4, startR is 3 (just past the first >), endR is 8 (just past the closing
            // >), and the inner text is x, so the span 0 to 8 covers the whole pair. Text between
            // the tag name and > is skipped, which lets the tags carry attributes.
            int startR = sFile.indexOf(">", p.x + typeStart.length()) + 1;
            int endR = sFile.indexOf(">", p.y + typeEnd.length()) + 1;
            
            String paramName = sFile.substring(startR, p.y);
            
            Utils.asNewObject(basic, paramName, file, p.x, endR);
        }
    }
    
    /**
     * Metoda ktora prevadza objekty na ich jednoduche datove typy,
     * zabalene objekty s metodou typuValue()
     * @param file StringBuffer
     * @param basic String - nazov zabalovaceho objektu jednoduchu typu
     * @param aAsValueMark
     */
    protected void transformObjectToBasic(StringBuffer file, String basic, String aAsValueMark) {
        if (basic == null) return;
        
        // Decides whether the inner text gets a typeValue() call appended or is kept unchanged.
        boolean isBasic = Utils.isBasicType(basic);
        
        final  String typeStart = "<".concat( aAsValueMark );
        final  String typeEnd   = "</".concat( aAsValueMark );
        String sFile = file.toString();
        
        List where = new ArrayList();
        
        int start = sFile.indexOf(typeStart, 0);
        int end = -1;
        
        while (start != -1) {
            
            end = sFile.indexOf(typeEnd, start);
            
            if ( end == -1 ) {
                // As in transformBasicToObject, a missing end tag stops the pass before any edit
                // is made.
                Utils.showError(AstonWizardsPlugin.getString("lg.error.missingendtag", aAsValueMark), this.getShell());
                return;
            }
            
            where.add(new Point(start, end));
            
            start = sFile.indexOf(typeStart, end);
        }
        
        for (int i = where.size() - 1; i >= 0; i--) { // od konca, aby nahrady neposunuli skorsie indexy
            Point p = (Point) where.get(i);
            
            int startR = sFile.indexOf(">", p.x + typeStart.length()) + 1;
            int endR = sFile.indexOf(">", p.y + typeEnd.length()) + 1;
            
            String paramName = sFile.substring(startR, p.y);
            
            if (isBasic) {
                // With basic set to double and inner text x, the tag pair becomes x.doubleValue();
                // for a type that is not basic, the pair becomes just x with the tags removed.
                file.replace(p.x, endR, new StringBuffer(paramName).append(".").append(basic).append("Value()").toString());
            } else {
                file.replace(p.x, endR, paramName);
            }
        }
    }
    
    // --------- adapter
    protected class TypeFieldsAdapter implements IStringButtonAdapter, IDialogFieldListener, IListAdapter {
        /**
         * Title and message both come from the same resource key until the setters override them.
         */
        protected String dialogTitle   = AstonWizardsPlugin.getString("lg.label.selectobject");
        protected String dialogMessage = AstonWizardsPlugin.getString("lg.label.selectobject");
        /**
         * All types are searched until setJavaSearchConstants changes the search kind.
         */
        protected int javaSearchConstants = IJavaSearchConstants.TYPE;
        
        /**
         * Constructor.
         */
        public TypeFieldsAdapter() {
        }
        
        // ---------- IStringButtonAdapter
        public void changeControlPressed(DialogField field) {
            // Without a selected source folder there is no project to search, so pressing the
            // button does nothing.
            IPackageFragmentRoot root = getPackageFragmentRoot();
            if (root == null) {
                return;
            }
            // The search is limited to the project that contains that source folder.
            IJavaElement[] elements = new IJavaElement[] {root.getJavaProject()};
            IJavaSearchScope scope= SearchEngine.createJavaSearchScope(elements);
            
            SelectionStatusDialog dialog= new TypeSelectionDialog2(getShell(), false, getWizard().getContainer(), scope, javaSearchConstants);
            dialog.setTitle(dialogTitle);
            dialog.setMessage(dialogMessage);
            if (dialog.open() == Window.OK) {
                // The pick is stored in the page's containedType whichever field raised the event,
                // and its fully qualified name is written into that field; a cancelled dialog
                // changes neither.
                containedType = (IType) dialog.getFirstResult();
                if (field != null) ((StringDialogField) field).setText(containedType.getFullyQualifiedName());
            }
        }
        
        /**
         * @param field DialogField
         * @param index int
         */
        public void customButtonPressed(DialogField field, int index) {
            // nothing
        }
        
        /**
         * @param field DialogField
         */
        public void selectionChanged(DialogField field) {
            // nothing
        }
        
        // ---------- IDialogFieldListener
        public void dialogFieldChanged(DialogField field) {
            // Every change re-validates the page, so the completion state follows the field as the
            // user types.
            doStatusUpdate();
        }
        
        /**
         * @param field ListDialogField
         * @param index int
         */
        public void customButtonPressed(ListDialogField field, int index) {
            // nothing
        }
        
        /**
         * @param field ListDialogField
         */
        public void selectionChanged(ListDialogField field) {
            // nothing
        }
        
        /**
         * @param field ListDialogField
         */
        public void doubleClicked(ListDialogField field) {
            // nothing
        }
        
        /**
         * @param dialogMessage String
         */
        public void setDialogMessage(String dialogMessage) {
            // changeControlPressed reads the title, the message and the search kind each time the
            // button is pressed, so the setters take effect on the next press.
            this.dialogMessage = dialogMessage;
        }
        
        /**
         * @param dialogTitle String
         */
        public void setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
        }
        
        /**
         * @param javaSearchConstants int
         */
        public void setJavaSearchConstants(int javaSearchConstants) {
            this.javaSearchConstants = javaSearchConstants;
        }
        
    } // TypeFieldsAdapter
    
}
