/*
 * Builds the wizard page that asks for a target folder path and a file name for a new XML file,
 * along with the template controls from the parent page, and re-checks the input after every edit.
 * dialogChanged runs the inherited field checks first and then adds the ".xml" rule, so the page
 * can only complete with such a name. getRunnable puts the name, path and template into a map and
 * passes it, with the page, to an AstonRunnableWithProgress.
 */
package com.zentenor.wizards.xml;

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

/**
 * The "New" wizard page allows setting the container for
 * the new file as well as the file name. The page
 * will only accept a file name with the ".xml" extension.
 */
public class NewXmlCreationWizardPage extends AstonWizardPage {
	
  private Button button;
  

	public NewXmlCreationWizardPage() {
		super("NewXmlCreationWizardPage", "xml");
		setTitle(AstonWizardsPlugin.getString("lg.label.xmlwiz"));
		setDescription(AstonWizardsPlugin.getString("lg.label.xmlwillgen"));

	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);	  
		// The grid has three columns: a label, a wide text field, and the browse button or an
		// empty cell.
		layout.numColumns = 3;
		layout.verticalSpacing = 2;
		Label label = null;

		label = new Label(container, SWT.NONE);
		label.setText(AstonWizardsPlugin.getString("lg.label.filepath"));
		filePathText = new Text(container, SWT.BORDER | SWT.SINGLE);
		filePathText.setText(getGlobalPath());
			    
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		filePathText.setLayoutData(gd);
		filePathText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		button = new Button(container, SWT.PUSH);
		button.setText(AstonWizardsPlugin.getString("lg.label.browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});
    
		label = new Label(container, SWT.NONE);
		label.setText(AstonWizardsPlugin.getString("lg.label.filename"));

		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// The default name already ends in ".xml", so the page can complete without any typing.
		fileNameText.setText("MyXml.xml");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		fileNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
    
		label = new Label(container, SWT.NONE);

    // The template controls get the same column count so they line up with the rows above.
    createControlForTemplate(container, layout.numColumns);
    
		// Runs the checks once before any edit, so a bad starting path is reported as soon as the
		// page opens.
		dialogChanged();
		setControl(container);
	}
	
 public IRunnableWithProgress getRunnable() {
	 final Map values = new HashMap(4);
	 values.put(MARK_FILE_NAME, getFileName());
	 values.put(MARK_FILE_PATH, getFilePath());
	 // The HTML title entry also holds the file name.
	 values.put(MARK_HTML_TITLE, getFileName());
	 values.put(MARK_TEMPLATE_NAME, getTemplateFileName());
	 return new AstonRunnableWithProgress(values, this);
 }

	
  /**
   * Validates the fields and additionally requires the ".xml" extension.
   */
  protected void dialogChanged() {
		super.dialogChanged();
		// The extension check runs only when the inherited checks leave the page complete, so
		// their error message is not replaced.
		if(isPageComplete()) {
			String fileName = getFileName();
			// The test ignores case: "MyXml.XML" passes and "MyXml.txt" fails.
			if(!fileName.toLowerCase().endsWith(".xml")) {
				setErrorMessage(AstonWizardsPlugin.getString("lg.warning.xmlfilemustbexml"));
				setPageComplete(false);
				return;
			}
			setPageComplete(true);
		}
  }

    public boolean shouldUseWebProject() {
        return false;
    }
}
