/*
 * Page that collects the path, file name, doctype and template for a new HTML file, then packs
 * them into a value map for a runnable. createControl builds a three-column grid with the path
 * text and a browse button, the name text, the doctype combo, and then the template controls from
 * the base class. Edits to either text field call dialogChanged, which runs the base validation
 * first and then the extension check. The selected doctype is saved to the page's dialog-settings
 * section and restored from it.
 */
package com.zentenor.wizards.html;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.AstonWizardPage;
import com.zentenor.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jface.dialogs.IDialogSettings;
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

public class NewHtmlCreationWizardPage extends AstonWizardPage
{
    protected static final String SETTINGS_DOCTYPE = "doctype";
    private ComboDialogField fileDoctype;
    private Button button;

    public NewHtmlCreationWizardPage()
    {
        super("NewHtmlCreationWizardPage", "html");
        setTitle(AstonWizardsPlugin.getString("lg.label.htmlwiz"));
        setDescription(AstonWizardsPlugin.getString("lg.label.htmlwillgen"));
    }

    protected void loadSectionValues()
    {
        super.loadSectionValues();
        IDialogSettings set = getDialogSettings().getSection(getName());
        if(set != null)
        {
            String doc = set.get(SETTINGS_DOCTYPE);
            // The combo exists only after createControl, so values loaded before that leave it
            // untouched, and an empty saved string keeps the default first item.
            if(fileDoctype != null)
                if(doc != null && !"".equals(doc))
                    fileDoctype.setText(doc);
        }
    }

    protected void updateSectionValues()
    {
        super.updateSectionValues();
        IDialogSettings section = getDialogSettings().getSection(getName());
        // The combo is read-only, so the saved text is always one of the listed doctypes.
        section.put(SETTINGS_DOCTYPE, fileDoctype.getText());
    }

    public void createControl(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        // Each row is label, field, third cell: the browse button fills the third cell on the path
        // row.
        layout.numColumns = 3;
        layout.verticalSpacing = 2;
        ModifyListener textListener = new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                dialogChanged();
            }
        };
        Label label = new Label(composite, SWT.NONE);
        label.setText(AstonWizardsPlugin.getString("lg.label.filepath"));
        filePathText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        filePathText.setText(getGlobalPath());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        filePathText.setLayoutData(gd);
        filePathText.addModifyListener(textListener);
        button = new Button(composite, SWT.PUSH);
        button.setText(AstonWizardsPlugin.getString("lg.label.browse"));
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e)
            {
                handleBrowse();
            }
        });
        label = new Label(composite, SWT.NONE);
        label.setText(AstonWizardsPlugin.getString("lg.label.filename"));
        fileNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        // The default name already passes the .html extension check.
        fileNameText.setText("MyHtml.html");
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fileNameText.setLayoutData(gd);
        fileNameText.addModifyListener(textListener);
        // This empty label fills the third cell of the name row, so the doctype field starts on a
        // fresh row.
        label = new Label(composite, SWT.NONE);
        fileDoctype = new ComboDialogField(SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        List vals = Utils.DOCTYPE_VALUES;
        String items[] = new String[vals.size()];
        int i = 0;
        // i advances together with the iterator, so the combo items keep the list's order.
        for(Iterator it = vals.iterator(); it.hasNext(); i++)
            items[i] = (String)it.next();

        fileDoctype.setItems(items);
        fileDoctype.selectItem(0);
        fileDoctype.setLabelText(AstonWizardsPlugin.getString("lg.label.doctype"));
        // Passing the column count makes the combo's label and field span one full grid row.
        fileDoctype.doFillIntoGrid(composite, layout.numColumns);
        fileDoctype.setDialogFieldListener(this);
        createControlForTemplate(composite, layout.numColumns);
        // Validating once here gives the page a correct completion state before the user types
        // anything.
        dialogChanged();
        setControl(composite);
    }

    public String getDoctype()
    {
        return fileDoctype.getText();
    }

    public IRunnableWithProgress getRunnable()
    {
        Map values = new HashMap(4);
        values.put(MARK_FILE_NAME, getFileName());
        values.put(MARK_FILE_PATH, getFilePath());
        values.put(MARK_HTML_DOCTYPE, getDoctype());
        // The file name also serves as the page title, so "MyHtml.html" fills both values.
        values.put(MARK_HTML_TITLE, getFileName());
        values.put(MARK_TEMPLATE_NAME, getTemplateFileName());
        return new AstonRunnableWithProgress(values, this);
    }

    protected void dialogChanged()
    {
        super.dialogChanged();
        // The extension check runs only after the base validation passes, so it never overwrites a
        // base error.
        if(isPageComplete())
        {
            String fileName = getFileName();
            // The comparison ignores case: "Index.HTM" passes, while "notes.txt" or "page.xhtml"
            // fails.
            if(!fileName.toLowerCase().endsWith(".html") && !fileName.toLowerCase().endsWith(".htm"))
            {
                setErrorMessage(AstonWizardsPlugin.getString("lg.warning.htmlfilemustbe"));
                setPageComplete(false);
            }
        }
    }

    public boolean shouldUseWebProject() {
        return true;
    }
}
