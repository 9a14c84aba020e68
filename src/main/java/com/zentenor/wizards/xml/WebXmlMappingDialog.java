/*
 * Shows a dialog that maps a servlet or JSP in a web.xml file, with fields for the class, a name,
 * the URL mapping, the web.xml folder, a display name and a description. loadSectionValues fills
 * the fields from saved preferences and from jspAction or servletAction, so the fields from
 * createControl must exist before it runs. On each edit, dialogChanged checks the mapping and, if
 * it is valid, stores the description and display name in preferenceStore and copies all fields
 * into the values map. doFinish then reads that map to find or create the folder and either merges
 * the mapping into an existing web.xml or writes a new one.
 */
package com.zentenor.wizards.xml;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.utils.Utils;
import com.zentenor.wizards.servlet.NewWebXmlLinkCreationWizardPage;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.util.CoreUtility;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog allows you to bring up a 
 * page responsible for the aspects of adding a servlet or jsp to web.xml
 */
public class WebXmlMappingDialog extends WebXmlUnMappingDialog {
  
  protected final static String SETTINGS_DESCRIPTION = "description";
  protected final static String SETTINGS_DISPLAY_NAME = "display_name";

 	/** The class name field. */
	protected Text classNameText;
	
  /** The url name field. */
	protected Text mappingNameText;
	
 	/** The display name field. */
	protected Text displayNameText;
	
  /** The description field. */
	protected Text descriptionText;

  
  public WebXmlMappingDialog(Shell shell) {
    super(shell);
  }
  
  /**
	 * Creates the dialog's control.
	 */
	protected void createControl() {

		Composite container = (Composite) getDialogArea();
		GridLayout layout = new GridLayout();
		container.setLayout(layout);	  
		// makeColumnsEqualWidth makes all three columns the same width.
		layout.makeColumnsEqualWidth = true;
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = null;
    ModifyListener ml = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		};
    
    //----------------------------------------
		label = new Label(container, SWT.NONE);
		label.setText(AstonWizardsPlugin.getString("lg.label.classename"));
		classNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
    // The class name is not editable or enabled, so it only shows what loadSectionValues puts
    // there.
    classNameText.setEditable(false);
    classNameText.setEnabled(false);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		classNameText.setLayoutData(gd);
  	label = new Label(container, SWT.NONE);
    label = new Label(container, SWT.NONE);

    //----------------------------------------
    label = new Label(container, SWT.NONE);
    label.setText(AstonWizardsPlugin.getString("lg.label.jspname"));
    nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    nameText.setLayoutData(gd);
    nameText.addModifyListener(ml);
    label = new Label(container, SWT.NONE);
    label = new Label(container, SWT.NONE);

    //----------------------------------------
    label = new Label(container, SWT.NONE);
    label.setText(AstonWizardsPlugin.getString("lg.label.urlname"));
		mappingNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mappingNameText.setLayoutData(gd);
    mappingNameText.addModifyListener(ml);
    label = new Label(container, SWT.NONE);
    label = new Label(container, SWT.NONE);

    //----------------------------------------
    label = new Label(container, SWT.NONE);
    label.setText(AstonWizardsPlugin.getString("lg.label.xmlfilepath"));
    filePathText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    filePathText.setLayoutData(gd);
    filePathText.addModifyListener(ml);
    // The XML path row fills its third cell with the browse button instead of an empty label.
    browseButton = new Button(container, SWT.PUSH);
    browseButton.setText(AstonWizardsPlugin.getString("lg.label.browse"));
    browseButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        handleBrowse();
      }
    });
  	
    //----------------------------------------
    label = new Label(container, SWT.NONE);
    label.setText(AstonWizardsPlugin.getString("lg.label.displayname"));
    displayNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    displayNameText.setLayoutData(gd);
    displayNameText.addModifyListener(ml);
    label = new Label(container, SWT.NONE);
    label = new Label(container, SWT.NONE);

    //----------------------------------------
    label = new Label(container, SWT.NONE);
    label.setText(AstonWizardsPlugin.getString("lg.label.description"));
    descriptionText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    descriptionText.setLayoutData(gd);
    descriptionText.addModifyListener(ml);
    label = new Label(container, SWT.NONE);

  	dialogChanged();
  }
  
	protected void dialogChanged() {
		super.dialogChanged();
		// The text is trimmed before both checks, so a mapping of only blanks counts as empty, and
		// only spaces inside the text fail the second check: "/my servlet" is rejected, while "
		// /servlet/A " passes.
		if(mappingNameText.getText().trim().length()==0) {
			setErrorMessage(AstonWizardsPlugin.getString("lg.warning.mapmustbespec"));
		}
		else if(mappingNameText.getText().trim().indexOf(" ")!=-1) {
			setErrorMessage(AstonWizardsPlugin.getString("lg.warning.nospace"));
		}
		else {
      // Saving here lets the next loadSectionValues call offer the last valid description and
      // display name again.
      preferenceStore.setValue(SETTINGS_DESCRIPTION, descriptionText.getText());
      preferenceStore.setValue(SETTINGS_DISPLAY_NAME, displayNameText.getText());
      memorizeValues();
    }
	}
  
  protected void loadSectionValues() {
    String description = null;
    String display = null;
    try {
      // If loading fails, the two fixed texts below are used, and the preference store is not read
      // for them.
      preferenceStore.load();
    } catch (IOException e) {
      description = "This is the description of my J2EE component";
      display = "This is the display name of my J2EE component";
    }
    if (description == null) {
      description = preferenceStore.getString(SETTINGS_DESCRIPTION);
    }
    if (display == null) {
      display = preferenceStore.getString(SETTINGS_DISPLAY_NAME);
    }
    // path is null only if getString returns null. When the key is missing, the value comes back
    // as the store's default, so the empty-string checks further down also cover a missing entry.
    String path = preferenceStore.getString(SETTINGS_FILE_PATH);
    String projectPath = null;
    // At least one of jspAction or servletAction has to be set, because projectPath is used in the
    // check below without a null test.
    if (jspAction != null) {
	    projectPath = jspAction.getProjectPath();
    }
    // When both are set, the value from servletAction wins because it is assigned last.
    if(servletAction != null) {
		 projectPath = servletAction.getProjectPath();
	   }
    if(path==null) {
      path = projectPath;
  }
    
    //Try to patch mis-typed file path
    if(!projectPath.equals(Utils.getProjectPath(path))) {
      int id = path.indexOf("/", 1);
      if(id!=-1)
      	path = projectPath.concat(path.substring(id));
    }

    // Only a selection with the "jsp" extension takes this branch; every other case reads from
    // servletAction.
    if(jspAction!= null && "jsp".equals(jspAction.getFileExtension())) {
    	String jspPath = Utils.getJspPath(jspAction.getGlobalPath());
    	String fileName = jspAction.getFileName();
      // The class field holds the JSP path plus the file name, and the mapping URL starts out as
      // that same text.
      classNameText.setText(jspPath+"/"+fileName);
      nameText.setText(Utils.getJspName(fileName));
      mappingNameText.setText(classNameText.getText());
    	// With no saved path, the WEB-INF folder of the project holding the JSP is used.
    	if(path==null||"".equals(path)) {
        String filePath = jspAction.getFilePath();
        filePath = Utils.getProjectPath(filePath);
        path = filePath+"/WEB-INF";
    	}
    } else {
      classNameText.setText(servletAction.getClassName());
      nameText.setText(servletAction.getShortClassName());
      // A class "pkg.MyServlet" gets the default mapping "/servlet/pkg.MyServlet".
      mappingNameText.setText("/servlet/" + servletAction.getClassName());
    	if(path==null||"".equals(path)) {
        String filePath = servletAction.getFilePath();
        filePath = Utils.getProjectPath(filePath);
        path = filePath+"/WEB-INF";
    	}
    }
    descriptionText.setText(description);
    displayNameText.setText(display);
  	filePathText.setText(path);
	}
  
  protected void memorizeValues() {
    super.memorizeValues();
    
    // These keys are added next to the entries set by the parent class, and doFinish and the
    // content helpers read them from the same map.
    values.put("className", classNameText.getText());
    values.put("JSP_MAPPING_URL", mappingNameText.getText());
    values.put("JSP_DISPLAY_NAME", displayNameText.getText());
    values.put("JSP_DESCRIPTION", descriptionText.getText());
  }
  
	/**
	 * The worker method. It will find the container, create the
	 * web.xml file if missing or else add the mapping to its contents.
	 */

	protected void doFinish() throws CoreException {
    String fileName = "web.xml";
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    // values needs a "filePath" entry, which makes memorizeValues a required step before this
    // runs.
    IPath path = new Path((String)values.get("filePath"));
    IResource resource = root.findMember(path);
    // A missing target folder is created, along with any missing parents, and then looked up again.
    // A path that names a file gives a folder handle there, where web.xml cannot be created.
    if (resource == null) {
      // The first true forces creation and the second makes it local. Missing parent folders are
      // created too.
      CoreUtility.createFolder(root.getFolder(path), true,  true, null);
      resource = root.findMember(path);
    }
    IContainer container = resource instanceof IContainer ? (IContainer) resource : root.getFolder(path);
		final IFile xmlFile = container.getFile(new Path(fileName));
		try {
			if (xmlFile.exists()){
        InputStream stream = xmlFile.getContents();
        // fillContentStream gets the current contents and returns a new stream with the mapping
        // merged in. The message it gets names JSP_KEY_NAME and covers the case where that name is
        // already in the file.
        stream = NewWebXmlLinkCreationWizardPage.fillContentStream(stream, values, AstonWizardsPlugin.getString("lg.error.jspnamepresent2", (String)values.get("JSP_KEY_NAME")));
				// The first true forces the write even if the file is out of sync, and the second
				// keeps the old contents in local history.
				xmlFile.setContents(stream, true, true, null);
  	    stream.close();
			}
      else {
				// With no web.xml in the folder, a new file is written from the values map.
				NewWebXmlLinkCreationWizardPage.createContentFile(values, xmlFile, null);
      }
		}
		catch (IOException e) {
			// Only IOException is shown to the user here, and a CoreException from the workspace
			// calls goes to the caller.
			Utils.showError(e);
		}
	}

}
