/*
 * Wizard page that asks for a folder path, a JSP file name and a template, and checks that the
 * name ends in .jsp. It turns these entries into a placeholder map for the base class's generation
 * runnable. Both text fields revalidate on every edit through dialogChanged, which first runs the
 * base checks.
 */
package com.zentenor.wizards.jsp;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.AstonWizardPage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewJspCreationWizardPage extends AstonWizardPage {
    
    private Button button;
    
    
    public NewJspCreationWizardPage() {
        super("NewJspCreationWizardPage", "jsp"); //$NON-NLS-1$ //$NON-NLS-2$
        setTitle(AstonWizardsPlugin.getString("lg.label.jspwiz")); //$NON-NLS-1$
        setDescription(AstonWizardsPlugin.getString("lg.label.willjspgen")); //$NON-NLS-1$
    }
    
	public void createControl(Composite parent) {
	    Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		// Setting numColumns after setLayout still works, because GridLayout reads its fields at
		// layout time. The three columns give rows of label, field and button.
		layout.numColumns = 3;
		layout.verticalSpacing = 2;
        
	    Label label = new Label(composite, SWT.NULL);
        label.setText(AstonWizardsPlugin.getString("lg.label.filepath")); //$NON-NLS-1$

        filePathText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        // Pre-filled from the base page's getGlobalPath.
        filePathText.setText(getGlobalPath());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		filePathText.setLayoutData(gd);
        // Each keystroke in the path reruns validation, so the page's complete state follows the
        // text.
        filePathText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        
        // Add button
        button = new Button(composite, SWT.PUSH);
        button.setText(AstonWizardsPlugin.getString("lg.label.browse")); //$NON-NLS-1$
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleBrowse();
            }
        });
        
	    label = new Label(composite, SWT.NULL);
        label.setText(AstonWizardsPlugin.getString("lg.label.filename")); //$NON-NLS-1$
        
        fileNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        // The default name already ends in .jsp, so it passes the extension check.
        fileNameText.setText("MyJsp.jsp"); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
        fileNameText.setLayoutData(gd);
        fileNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        
        // This empty label fills the third cell of the file-name row, so the template controls
        // start on a fresh row.
        label = new Label(composite, SWT.NULL);
        createControlForTemplate(composite, layout.numColumns);

        label = new Label(composite, SWT.NULL);
        
        setControl(composite);
	}
	
	/**
     * Ensures that fields are set.
     */
    protected void dialogChanged() {
        super.dialogChanged();
        // If the base checks already failed, their error message stays and the extension check is
        // skipped.
        if (!isPageComplete()) {
            return;
        }
        String fileName = getFileName();
        // The check is case-insensitive: Index.JSP passes, while index.html fails and marks the
        // page incomplete.
        boolean jspExt = fileName.toLowerCase().endsWith(".jsp"); //$NON-NLS-1$
        if (!jspExt) {
            setErrorMessage(AstonWizardsPlugin.getString("lg.warning.filemustjsp")); //$NON-NLS-1$
            setPageComplete(false);
            return;
        }
    }
    
    public IRunnableWithProgress getRunnable() {
        // The keys are the base class's marker constants. Capacity 4 matches the four entries put
        // in below.
        Map replace = new HashMap(4);
    	replace.put(MARK_FILE_NAME, getFileName());
    	replace.put(MARK_FILE_PATH, getFilePath());
    	replace.put(MARK_TEMPLATE_NAME, getTemplateFileName());
    	
    	// The file name doubles as the HTML title, so MyJsp.jsp yields the title MyJsp.jsp.
    	replace.put(MARK_HTML_TITLE, getFileName());
    	return new AstonRunnableWithProgress(replace, this);
    }

    public boolean shouldUseWebProject() {
        return true;
    }
}
