/*
 * Collects the settings for an applet's HTML start page: the class name, codebase, target path and
 * file name, applet name, width and height, plus a generate toggle and a template choice. Each
 * time the page is shown it refills these fields from the preceding type page. Every edit re-runs
 * dialogChanged, which validates in a fixed order and stops at the first error. getRunnable copies
 * the current field texts into a map keyed by the MARK_ constants for an
 * AstonRunnableWithProgress. When the generate toggle is off, all inputs are disabled and the page
 * counts as complete without validation.
 */
package com.zentenor.wizards.applet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.AstonWizardPage;
import com.zentenor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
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
 * Applet html wizard page
 */
public class NewAppletHtmlCreationWizardPage extends AstonWizardPage {
	
	/** Keyname */
	private static final String GENERATE_HTML = "generateHtml"; //$NON-NLS-1$
	
	/** Class name text field */
	private Text classNameText;
	
	/** Codebase text field */
	private Text codeBaseText;
	
	/** Applet name text field */
	private Text appletNameText;
	
	/** Applet width text field */
	private Text appletWidthText;
	
	/** Applet height text field */
	private Text appletHeightText;
	
	/** Browse button */
	private Button button;
	
	/** Constructor */
	public NewAppletHtmlCreationWizardPage() {
		super("NewAppletHtmlCreationWizardPage", "applethtml");
		setTitle(AstonWizardsPlugin.getString("lg.label.applethtml"));
		setDescription(AstonWizardsPlugin.getString("lg.label.willcreateapplethtml"));
	} // NewAppletHtmlCreationWizardPage

	/** (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Each row holds three cells: a label, an input, and a third cell with the Browse button
		// or an empty Label as filler. Every row must fill all three cells, or the widgets after
		// it shift into the wrong columns.
		layout.numColumns = 3;
		layout.verticalSpacing = 10;
		
		Composite generateParent = new Composite(container, SWT.NULL);
		generateBool = new BooleanFieldEditor(GENERATE_HTML, AstonWizardsPlugin.getString("lg.label.generatehtml"), generateParent);
		// The editor is backed by a new in-memory store seeded with true, so load() always starts
		// it checked and its value is not kept between runs.
		PreferenceStore ps = new PreferenceStore();
		ps.setValue(GENERATE_HTML, true);
		generateBool.setPreferenceStore(ps);
		generateBool.load();
		// Toggling the checkbox enables or disables the inputs and then revalidates the page
		// through generateBoolUpdate.
		generateBool.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e){
				generateBoolUpdate();				
			}
		});
		
		// The generate editor takes the first cell. Two blank labels close row one, three more
		// form an empty spacer row, and the sixth label becomes the class-name caption.
		Label label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		
		label.setText(AstonWizardsPlugin.getString("lg.label.appletclassname"));

		classNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// The class name is derived from the type page in setVisible, so it is neither editable
		// nor enabled, and generateBoolUpdate never touches it.
		classNameText.setEditable(false);
		classNameText.setEnabled(false);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		classNameText.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		
		// One listener is shared by every editable field, so any keystroke re-runs the whole
		// validation.
		ModifyListener ml = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		};
		
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.codebase"));

		codeBaseText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// The codebase defaults to "."; validation rejects it only if it is blank after trimming.
		codeBaseText.setText(".");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		codeBaseText.setLayoutData(gd);
		codeBaseText.addModifyListener(ml);
				
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.filepath"));

		filePathText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		filePathText.setLayoutData(gd);
		filePathText.addModifyListener(ml);
	
		// The third cell of the path row holds the Browse button, which is enabled and disabled
		// together with the inputs.
		button = new Button(container, SWT.PUSH);
		button.setText(AstonWizardsPlugin.getString("lg.label.browse"));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.filename"));

		fileNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileNameText.setLayoutData(gd);
		fileNameText.addModifyListener(ml);
		
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.appletname"));
		appletNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		appletNameText.setLayoutData(gd);
		appletNameText.addModifyListener(ml);
		
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.appletwidth"));
		appletWidthText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		appletWidthText.setLayoutData(gd);
		appletWidthText.addModifyListener(ml);
		
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.appletheight"));
		appletHeightText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		appletHeightText.setLayoutData(gd);
		appletHeightText.addModifyListener(ml);
		
		label = new Label(container, SWT.NULL);		
		
		createControlForTemplate(container, layout.numColumns);
		
		// Validation runs once before setControl so that the page's completion state and message
		// match the initial field values.
		dialogChanged();
		setControl(container);
	} // createControl

	/**
	 * Enables or disables the html fields according to the generate option.
	 */
	public void generateBoolUpdate(){
		// Six inputs, the template list and the Browse button all follow the checkbox;
		// dialogChanged then recomputes completion for the new state.
		boolean bool = generateBool.getBooleanValue();
		
		fileNameText.setEditable(bool);
		filePathText.setEditable(bool);
		codeBaseText.setEditable(bool);
		appletNameText.setEditable(bool);
		appletWidthText.setEditable(bool);
		appletHeightText.setEditable(bool);
		
		fileNameText.setEnabled(bool);
		filePathText.setEnabled(bool);
		codeBaseText.setEnabled(bool);
		appletNameText.setEnabled(bool);
		appletWidthText.setEnabled(bool);
		appletHeightText.setEnabled(bool);
		
		templateList.setEnabled(bool);
		button.setEnabled(bool);
		dialogChanged();
	
	}
	
	/**
	 * @see com.zentenor.AstonWizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean isVisible) {
		// If there is no previous page, the fields keep their current text. Otherwise they are
		// overwritten each time the page is shown, replacing any earlier edits. For example,
		// package "com.x" and type "MyApplet" give "com.x.MyApplet.class" and
		// "StartPageForMyApplet.html", while an empty package gives "MyApplet.class". Width and
		// height reset to 320 by 240.
		NewAppletCreationWizardPage p = (NewAppletCreationWizardPage) getPreviousPage();
		if (p != null) {
			String pck = p.getPackageText();
			if (!"".equals(pck))
				pck += ".";
			
			classNameText.setText(pck + p.getTypeName() + ".class");
			// The path is the project path from the source-folder text with a leading slash.
			filePathText.setText("/" + Utils.getProjectPath(p.getPackageFragmentRootText()));
			fileNameText.setText("StartPageFor" + p.getTypeName() + ".html");
			appletNameText.setText(p.getTypeName());
			appletWidthText.setText("320");
			appletHeightText.setText("240");
		}
		// The fields are filled before the superclass makes the page visible, so the new values
		// are already present when it appears.
		super.setVisible(isVisible);
	}
		
	/** (non-Javadoc)
	 * @see com.zentenor.AstonWizardPage#dialogChanged()
	 */
	protected void dialogChanged() {
		if (generateBool.getBooleanValue()){
			super.dialogChanged();
			// These checks run only if the inherited validation left the page complete. Each
			// failure sets its message, marks the page incomplete and returns, so only the first
			// problem is reported, in this order: file extension, codebase, applet name, width,
			// height.
			if (isPageComplete()) {
				String fileName = getFileName();
				// The extension test ignores case, so "Start.HTM" passes and "start.txt" fails.
				if (!fileName.toLowerCase().endsWith(".html") && !fileName.toLowerCase().endsWith(".htm")) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.htmlfilemustbe"));
					setPageComplete(false);
					return;
				}
				
				if (codeBaseText.getText().trim().length() == 0) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.codebase"));
					setPageComplete(false);
					return;
				}
				
				if (appletNameText.getText().trim().length() == 0) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.appletname"));
					setPageComplete(false);
					return;
				}
				
				if (appletWidthText.getText().trim().length() == 0) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.widthmustbe"));
					setPageComplete(false);
					return;
				}
				
				try {
					// The check is only that the untrimmed text parses as an int. Surrounding
					// spaces make it fail, while 0 or a negative value passes; the height check
					// below works the same way.
					Integer.parseInt(appletWidthText.getText());
				} catch (NumberFormatException nfe) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.widthinteger"));
					setPageComplete(false);
					return;
				}
				
				if (appletHeightText.getText().trim().length() == 0) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.heightmustbe"));
					setPageComplete(false);
					return;
				}
				
				try {
					Integer.parseInt(appletHeightText.getText());
				} catch (NumberFormatException nfe) {
					setErrorMessage(AstonWizardsPlugin.getString("lg.warning.heightinteger"));
					setPageComplete(false);
					return;
				}
					
				
			}
		}else{
			// With generation off, no field is checked and any earlier error message is cleared.
			setPageComplete(true);
			setErrorMessage(null);
		}
	} // dialogChanged()
	
	/** (non-Javadoc)
	 * @see com.zentenor.AstonWizardPage#getRunnable()
	 */
	public IRunnableWithProgress getRunnable() {
		// The values are read when this method is called, so the runnable holds a snapshot of the
		// fields. Width and height stay as strings.
		Map values = new HashMap(8);
		
		values.put(MARK_APPLET_CODE_BASE, codeBaseText.getText());
		values.put(MARK_APPLET_CLASS, classNameText.getText());
		values.put(MARK_APPLET_NAME, appletNameText.getText());
		values.put(MARK_APPLET_WIDTH, appletWidthText.getText());
		values.put(MARK_APPLET_HEIGHT, appletHeightText.getText());
		values.put(MARK_TEMPLATE_NAME, getTemplateFileName());
		values.put(MARK_FILE_NAME, getFileName());
		values.put(MARK_FILE_PATH, getFilePath());
		
		return new AstonRunnableWithProgress(values, this);
	}

	/**
	 * Returns a constant false, whatever the field values.
	 */
	public boolean shouldUseWebProject() {
		return false;
	}
} // NewAppletHtmlCreationWizardPage
