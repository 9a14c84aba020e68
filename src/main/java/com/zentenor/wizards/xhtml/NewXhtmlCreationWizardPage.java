/*
 * Collects the target path, file name, doctype, template and JSTL choice for a new XHTML file, and
 * packages them for the generating runnable. createControl builds a three-column grid and wires
 * every input to dialogChanged, which validates the page. The chosen doctype name is saved and
 * restored in a dialog-settings section named after the page. getRunnable reads the current field
 * values into a map of template marks and returns an AstonRunnableWithProgress built from it.
 */
package com.zentenor.wizards.xhtml;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.AstonWizardPage;
import com.zentenor.WizardUtils;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.templates.TemplateDescriptor;
import com.privavik.eclipse.templates.TemplatesPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.eclipse.wst.html.core.internal.HTMLCorePlugin;

public class NewXhtmlCreationWizardPage extends AstonWizardPage {
    private Button button;
    private ComboDialogField fileDoctype;

    /**
     * Key under which the doctype name, not its template source, is stored in the page's settings
     * section.
     */
    protected static final String SETTINGS_DOCTYPE = "doctype";

    private SelectionButtonDialogField jstlTagsButton; 

    public NewXhtmlCreationWizardPage(IProject theProject) {
        super("NewXhtmlCreationWizardPage", "com.privavik.eclipse.wizards.xhtml", theProject);
        setTitle(AstonWizardsPlugin.getString("lg.label.xhtmlwiz"));
        setDescription(AstonWizardsPlugin.getString("lg.label.xhtmlwillgen"));
    }

    protected void loadSectionValues() {
        super.loadSectionValues();
        // A missing section skips restoring entirely.
        IDialogSettings dialogSettings = getDialogSettings().getSection(getName());
        if (dialogSettings != null) {
            String doc = dialogSettings.get(SETTINGS_DOCTYPE);
            // fileDoctype is null until createControl has run, and an empty, missing or unknown
            // saved name leaves the current selection unchanged.
            if (fileDoctype != null && doc != null && !"".equals(doc)) {
                String[] items = fileDoctype.getItems();
                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    if (doc.equals(item)) {
                        fileDoctype.selectItem(i);
                        break;
                    }
                }
            }
        }
    }

    protected void updateSectionValues() {
        super.updateSectionValues();
        // Unlike loadSectionValues there is no null check, so the section must exist and
        // createControl must already have run.
        IDialogSettings dialogSettings = getDialogSettings().getSection(getName());
        dialogSettings.put(SETTINGS_DOCTYPE, fileDoctype.getText());
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        composite.setLayout(gridLayout);
        // Three columns hold label, field and browse button; rows with fewer widgets pad with an
        // empty label or a span.
        gridLayout.numColumns = 3;
        gridLayout.verticalSpacing = 2;

        // Both text fields share this listener, so every edit re-runs validation.
        ModifyListener listener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        };
                
        Label label = new Label(composite, SWT.NULL);
        label.setText(AstonWizardsPlugin.getString("lg.label.filepath"));

        filePathText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        filePathText.setText(getGlobalWebRootPath());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        filePathText.setLayoutData(gd);
        filePathText.addModifyListener(listener);

        button = new Button(composite, SWT.PUSH);
        button.setText(AstonWizardsPlugin.getString("lg.label.browse"));
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleBrowse();
            }
        });

        label = new Label(composite, SWT.NULL);
        label.setText(AstonWizardsPlugin.getString("lg.label.filename"));

        fileNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        fileNameText.setText("MyXhtml.xhtml");
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fileNameText.setLayoutData(gd);
        fileNameText.addModifyListener(listener);

        // Fills the third cell of the file-name row, which has no browse button, so the doctype
        // row starts in column one.
        label = new Label(composite, SWT.NULL);

        fileDoctype = new ComboDialogField(SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        // Each template registered under the XHTML doctype id becomes one combo item by its name;
        // getDoctype later maps the chosen name back to its source.
        List doctypes = TemplatesPlugin.getDefault().getTemplatesFor(
                "com.privavik.eclipse.wizards.doctype.xhtml");
        String items[] = new String[doctypes.size()];
        Iterator iterator = doctypes.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            TemplateDescriptor element = (TemplateDescriptor) iterator.next();
            items[i++] = element.getName();
        }
        fileDoctype.setItems(items);
        fileDoctype.selectItem(0);
        fileDoctype.setLabelText(AstonWizardsPlugin.getString("lg.label.doctype")); //$NON-NLS-1$
        fileDoctype.doFillIntoGrid(composite, gridLayout.numColumns);
        fileDoctype.setDialogFieldListener(this);

        createControlForTemplate(composite, gridLayout.numColumns);
        createControlForJSTL(composite,gridLayout.numColumns);
        
        if(isPromptForOpen()) {
        	WizardUtils.createOpenInEditorCheckbox(composite,this);
        }
        // Validates once so the page opens with the right message and completion state.
        dialogChanged();

        setControl(composite);
    }

    protected void createControlForJSTL(Composite parent, int nColumns) {
    	SWTUtil.createVerticalSpacer(parent,1);
        
        // The empty first cell indents the checkbox, which then spans the remaining nColumns - 1
        // cells, two here.
        DialogField.createEmptySpace(parent);
        jstlTagsButton = new SelectionButtonDialogField(SWT.CHECK);
        jstlTagsButton.setLabelText(AstonWizardsPlugin.getString("lg.label.tagsupport"));
        jstlTagsButton.doFillIntoGrid(parent, nColumns - 1);
        // JSTL support is on by default.
        jstlTagsButton.setSelection(true);
	}

	protected boolean shouldGenerateJSTLTags() {
		// Reports false before createControlForJSTL has run, as well as when the box is unchecked.
		if(jstlTagsButton != null && jstlTagsButton.isSelected())
			return true;
		return false;
	}

	/**
     * @return Returns the doctype.
     */
    public String getDoctype() {
        // Scans the doctype templates again for the first whose name equals the combo text; if
        // none matches or its source is null, the empty string is returned.
        String result = "";
        String selection = fileDoctype.getText();
        List doctypes = TemplatesPlugin.getDefault().getTemplatesFor(
                "com.privavik.eclipse.wizards.doctype.xhtml");
        Iterator iterator = doctypes.iterator();
        while (iterator.hasNext()) {
            TemplateDescriptor element = (TemplateDescriptor) iterator.next();
            if (selection.equals(element.getName())) {
                String source = element.getSource();
                if (source != null) {
                    result = source;
                }
                break;
            }
        }
        return result;
    }

    /**
     * @return Returns the runnable with progress.
     */
    public IRunnableWithProgress getRunnable() {
        // The file name fills both the file-name and title marks, so MyXhtml.xhtml is also the
        // page title.
        Map init = new HashMap(4);
        init.put(MARK_FILE_NAME, getFileName());
        init.put(MARK_FILE_PATH, getFilePath());
        init.put(MARK_HTML_DOCTYPE, getDoctype());
        init.put(MARK_HTML_TITLE, getFileName());
        init.put(MARK_TEMPLATE_NAME, getTemplateFileName());
        // The template's <aw:jstl/> mark becomes the JSTL core namespace declaration, or nothing.
        init.put("<aw:jstl", shouldGenerateJSTLTags() ? " xmlns:c=\"http://java.sun.com/jsp/jstl/core\"" : "");
        // Hands the HTML core preferences and the map to setAstonTemplateEncoding.
        setAstonTemplateEncoding(HTMLCorePlugin.getDefault().getPluginPreferences(),init);
        init.put("appletName", "Applet Name");

        // The wizard calls this from performFinish, so the map reflects the field values at finish
        // time.
        return new AstonRunnableWithProgress(init,this);
    }

    public boolean shouldUseWebProject() {
        return true;
    }

    /**
     * Warns when the file name is missing or lacks an XHTML extension.
     */
    protected void dialogChanged() {
    	// The base checks run first, and the XHTML check only applies while they leave the page
    	// complete.
    	super.dialogChanged();
        if(!isPageComplete())
        	return;
        String fileName = getFileName();
        if (Util.isNullOrEmpty(fileName)) {
            setMessage(AstonWizardsPlugin.getString("lg.warning.xhtmlfilemustbe"),IMessageProvider.WARNING);
            // An empty name blocks finishing, while a wrong extension below only warns: page.html
            // warns but stays complete, and Page.XHT passes because the name is lowercased first.
            setPageComplete(false);
        } else if (!fileName.toLowerCase().endsWith(".xhtml") && !fileName.toLowerCase().endsWith(".xht")) {
            setMessage(AstonWizardsPlugin.getString("lg.warning.xhtmlfilemustbe"),IMessageProvider.WARNING);
        }
    }
}
