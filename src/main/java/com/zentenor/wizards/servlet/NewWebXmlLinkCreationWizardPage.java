/*
 * Wizard page that follows a servlet or JSP creation page and adds a servlet declaration plus a
 * servlet-mapping for the new item to a web.xml, creating the file if the chosen folder has none.
 * loadSectionValues fills the fields from the previous page and the saved dialog settings, and
 * dialogChanged checks them after each edit. getRunnable copies the fields into a map under fixed
 * string keys, and doFinish saves the settings, then either merges into the existing file
 * (fillContentStream) or builds a new one (createContentFile). Both paths insert the XML through
 * mapAndNameInWebXml, with element order and header chosen by isJ2EE14. createControl must run
 * before the other instance methods, because they all read its widgets.
 */
package com.zentenor.wizards.servlet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.AstonWizardPage;
import com.zentenor.utils.Utils;
import com.zentenor.wizards.jsp.NewJspCreationWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.util.CoreUtility;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.IWizardPage;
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

public class NewWebXmlLinkCreationWizardPage extends AstonWizardPage {
	/**
	 * Preference name of the "generate" checkbox inside its private in-memory store. It is not a
	 * dialog-settings key.
	 */
	private static final String GENERATE_XML = "generateXml"; //$NON-NLS-1$

	/**
	 * Keys under the dialog-settings section named after this page: written in
	 * updateSectionValues, read back in loadSectionValues.
	 */
	protected static final String SETTINGS_DESCRIPTION = "description";
	protected static final String SETTINGS_DISPLAY_NAME = "display_name";
	protected static final String SETTINGS_DO_MAPPING = "do_mapping";

	private Text nameText;
	private Text classNameText;
	private Text mappingNameText;
	private Text displayNameText;
	private Text descriptionText;
	private Button button;

	public NewWebXmlLinkCreationWizardPage() {
        super(
            "NewWebXmlLinkCreationWizardPage", "com.privavik.eclipse.wizards.xmlLink"); //$NON-NLS-1$ //$NON-NLS-2$
		setTitle(AstonWizardsPlugin.getString("lg.label.xmlwiz")); //$NON-NLS-1$
		setDescription(AstonWizardsPlugin.getString("lg.label.xmllinkwillgen")); //$NON-NLS-1$
	}

	/**
	 * Runs the superclass save first, then adds this page's description, display name and checkbox
	 * state to the same section.
	 */
	protected void updateSectionValues() {
		super.updateSectionValues();
		// The section is created on first save, so later loads find it.
		IDialogSettings section = getDialogSettings().getSection(getName());
		if (section == null)
			section = getDialogSettings().addNewSection(getName());

		section.put(SETTINGS_DESCRIPTION, descriptionText.getText());
		section.put(SETTINGS_DISPLAY_NAME, displayNameText.getText());
		section.put(SETTINGS_DO_MAPPING, generateBool.getBooleanValue());
	}
	
	public void createControl(Composite parent) {
		// Three-column grid: label, field, then a third cell holding a blank label or the Browse
		// button. Blank labels only pad cells so each field lands in the middle column.
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		
	    // The field editor gets its own composite so its controls fill one grid cell.
	    Composite c = new Composite(container, SWT.NULL);
		generateBool = new BooleanFieldEditor(GENERATE_XML,
				AstonWizardsPlugin.getString("lg.label.xmlgen") , c);
		
	    // A fresh store holding true, copied into the checkbox by load(), so the page opens with
	    // generation on. loadSectionValues later changes the checkbox through this same store.
	    PreferenceStore ps = new PreferenceStore();
	    ps.setValue(GENERATE_XML, true);
	    generateBool.setPreferenceStore(ps);
	    generateBool.load();
	    // Each toggle of the checkbox enables or disables the fields and re-validates.
	    generateBool.setPropertyChangeListener(new IPropertyChangeListener()
	    {
			public void propertyChange(PropertyChangeEvent e) {
				generateBoolUpdate();
			}
	    });
	    // The checkbox composite, this label and the next one fill the first row. The three labels
	    // after that form an empty spacer row.
	    Label label = new Label(container, SWT.NULL);	    
	    

		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);

		ModifyListener ml = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		};

		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.classename")); //$NON-NLS-1$
		classNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// Read-only and disabled: filled only from the previous page, and it has no modify
		// listener, so no edit reaches dialogChanged.
		classNameText.setEditable(false);
		classNameText.setEnabled(false);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		classNameText.setLayoutData(gd);

		// Pads the third cell of the class-name row. The next label starts the name row and takes
		// its text.
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		
		label.setText(AstonWizardsPlugin.getString("lg.label.jspname")); //$NON-NLS-1$
		nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(gd);
		nameText.addModifyListener(ml);
		label = new Label(container, SWT.NULL);
		
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.urlname")); //$NON-NLS-1$
		mappingNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mappingNameText.setLayoutData(gd);
		mappingNameText.addModifyListener(ml);
		label = new Label(container, SWT.NULL);
		
		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.xmlfilepath")); //$NON-NLS-1$
		filePathText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		filePathText.setLayoutData(gd);
		filePathText.addModifyListener(ml);

		// Third cell of the file-path row.
		button = new Button(container, SWT.PUSH);
		button.setText(AstonWizardsPlugin.getString("lg.label.browse")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.displayname")); //$NON-NLS-1$
		displayNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		displayNameText.setLayoutData(gd);
		displayNameText.addModifyListener(ml);
		label = new Label(container, SWT.NULL);

		label = new Label(container, SWT.NULL);
		label.setText(AstonWizardsPlugin.getString("lg.label.description")); //$NON-NLS-1$
		descriptionText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		descriptionText.setLayoutData(gd);
		descriptionText.addModifyListener(ml);
		label = new Label(container, SWT.NULL);
		
		// First validation, run before the previous page has filled any field.
		dialogChanged();
		setControl(container);
	}
	
	/**
	 * Sets editable and enabled on the five editable fields and the Browse button to match the
	 * checkbox. The class-name field stays disabled either way. Re-validates at the end, since
	 * dialogChanged skips every check while generation is off.
	 */
	private void generateBoolUpdate(){
		boolean value = generateBool.getBooleanValue();
		nameText.setEditable(value);
		filePathText.setEditable(value);
		mappingNameText.setEditable(value);
		displayNameText.setEditable(value);
		descriptionText.setEditable(value); 
		filePathText.setEnabled(value);
		mappingNameText.setEnabled(value);
		displayNameText.setEnabled(value);
		descriptionText.setEnabled(value);
		nameText.setEnabled(value);
		button.setEnabled(value);
		dialogChanged();
	}
	
	/**
	 * Restores saved settings, then derives class name, name, URL and folder from the previous
	 * page. With no previous page the fields are left as they are.
	 */
	protected void loadSectionValues() 
	{
		super.loadSectionValues();
		IWizardPage previousPage = getPreviousPage();
		if(previousPage == null)
			return;
 
		IPreferenceStore ps = generateBool.getPreferenceStore();
		
		IDialogSettings section = getDialogSettings().getSection(getName());
		String path = null;
		// Defaults used only when no saved section exists yet.
		String description = AstonWizardsPlugin.getString("NewWebXmlLinkCreationWizardPage.description"); //$NON-NLS-1$
		String display = AstonWizardsPlugin.getString("NewWebXmlLinkCreationWizardPage.title"); //$NON-NLS-1$
		if (section != null)
		{
			path = section.get(SETTINGS_FILE_PATH);
			description = section.get(SETTINGS_DESCRIPTION);
			display = section.get(SETTINGS_DISPLAY_NAME);
			// Pushes the saved flag through the preference store into the checkbox, then syncs the
			// fields to it.
			boolean doMap = section.getBoolean(SETTINGS_DO_MAPPING);
		    ps.setValue(GENERATE_XML, doMap);
		    generateBool.load();
		    generateBoolUpdate();
		}
		if(previousPage instanceof NewServletCreationWizardPage)
		{
			NewServletCreationWizardPage p = (NewServletCreationWizardPage)previousPage;
			// Package "com.x" and type "MyServlet" give class "com.x.MyServlet", name "MyServlet"
			// and URL "/servlet/MyServlet".
			String pck = p.getPackageText();
			if(!"".equals(pck)) //$NON-NLS-1$
				pck += "."; //$NON-NLS-1$
			String typeName = p.getTypeName();
			classNameText.setText(pck + typeName);
			nameText.setText(typeName);
			mappingNameText.setText("/servlet/" + typeName); //$NON-NLS-1$
			// A servlet always targets WEB-INF under the web root, replacing any saved path.
			path = getWebRootPath(Utils.getProjectPath(p.getPackageFragmentRootText())) + "/WEB-INF"; //$NON-NLS-1$
		}
		else if(previousPage instanceof NewJspCreationWizardPage)
		{
			NewJspCreationWizardPage p = (NewJspCreationWizardPage)previousPage;
			String fileName = p.getFileName();
			// web.xml and the jsp-file path belong to the web root, which is the project when it is
			// no web project: "/proj/WebContent/a" with web root "/proj/WebContent" gives "/a".
			String webRoot = getWebRootPath(Utils.getProjectPath(p.getFilePath()));
			// The trailing "/" on both sides stops "/proj/WebContentX" from matching web root
			// "/proj/WebContent". A path equal to the web root gives "", so "index.jsp" there
			// becomes "/index.jsp".
			String folder = (p.getFilePath() + "/").startsWith(webRoot + "/") ? p.getFilePath().substring(webRoot.length()) : Utils.getJspPath(p.getFilePath());
			classNameText.setText(folder + "/" + fileName); //$NON-NLS-1$
			// The name is the text before the first ".jsp": "index.jsp" gives "index", and the URL
			// becomes "/index.jsp".
			String name = fileName.substring(0, fileName.indexOf(".jsp")); //$NON-NLS-1$
			nameText.setText(name);
			mappingNameText.setText("/" + fileName); //$NON-NLS-1$
			// Unlike the servlet branch, a saved path is kept here.
			if(path == null)
				path = webRoot + "/WEB-INF"; //$NON-NLS-1$
		}
		descriptionText.setText(description);
		displayNameText.setText(display);
		filePathText.setText(path);		
	}
	
	protected void dialogChanged()
	{
		// With generation off, the page is always complete and no field is checked.
		if(generateBool.getBooleanValue()) {
			super.dialogChanged();
			// These checks run only after the superclass checks have passed. The first failure
			// sets its message and stops, so URL errors show before name errors.
			if(isPageComplete()){	    		
				if(mappingNameText.getText().trim().length() == 0)
				{
		        	setErrorMessage(AstonWizardsPlugin.getString("lg.warning.mapmustbespec")); //$NON-NLS-1$
		    		setPageComplete(false);
					return;
				}
				// The text is trimmed first, so only inner spaces are rejected: "/a b" fails,
				// while " /ab " passes.
				if(mappingNameText.getText().trim().indexOf(" ") != -1) //$NON-NLS-1$
				{
		        	setErrorMessage(AstonWizardsPlugin.getString("lg.warning.nospace")); //$NON-NLS-1$
		    		setPageComplete(false);
					return;
				}

				if(nameText.getText().trim().length() == 0)
				{
		        	setErrorMessage(AstonWizardsPlugin.getString("lg.warning.namemustbe")); //$NON-NLS-1$
		    		setPageComplete(false);
					return;
				}
				if(nameText.getText().trim().indexOf(" ") != -1) //$NON-NLS-1$
				{
		        	setErrorMessage(AstonWizardsPlugin.getString("lg.warning.nospacejsp")); //$NON-NLS-1$
		    		setPageComplete(false);
					return;
				}
			}
		} else{
    		setPageComplete(true);
    		setErrorMessage(null);						
		}
		
	}

	public IRunnableWithProgress getRunnable() 
	{
		// file path, class name, name, url, display name, description
		Map values = new HashMap(6);
		values.put("filePath", filePathText.getText()); //$NON-NLS-1$
		values.put("className", classNameText.getText()); //$NON-NLS-1$
		values.put("JSP_KEY_NAME", nameText.getText()); //$NON-NLS-1$
		values.put("JSP_MAPPING_URL", mappingNameText.getText()); //$NON-NLS-1$
		values.put("JSP_DISPLAY_NAME", displayNameText.getText()); //$NON-NLS-1$
		values.put("JSP_DESCRIPTION", descriptionText.getText()); //$NON-NLS-1$
		return new AstonRunnableWithProgress(values, this);
	}

	public boolean shouldUseWebProject() {
		return true;
	}
	
	protected void doFinish(Map values, IProgressMonitor monitor) throws CoreException 
    {
		// Settings are saved even when generation is off and nothing else happens.
		updateSectionValues();
		if(generateBool.getBooleanValue()) {
			// Two work units: one for writing web.xml and one for opening it.
			monitor.beginTask(AstonWizardsPlugin.getString("lg.label.creating", "web.xml"), 2);
			final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            IPath path = new Path((String) values.get("filePath")); //$NON-NLS-1$
            // A missing target folder is created, with its parents, and looked up again. A path
            // that names a file gives a folder handle there, where web.xml cannot be created.
            IResource resource = root.findMember(path);
            if (resource == null) {
                // Creates the folder and any missing parents (force and local both true), then
                // looks it up again.
                CoreUtility.createFolder(root.getFolder(path), true, true, monitor);
                resource = root.findMember(path);
            }
			IContainer container = resource instanceof IContainer ? (IContainer) resource : root.getFolder(path);
			final IFile file = container.getFile(new Path("web.xml"));
			try {
				if (file.exists()) {
					InputStream stream = file.getContents();
					// The error text carries the servlet name and is shown only when that name
					// already appears in the file.
					stream = fillContentStream(stream, values, AstonWizardsPlugin.getString("lg.error.jspnamepredent", (String)values.get("JSP_KEY_NAME")));
					// force and keepHistory are both true, so the write goes ahead even if the
					// workspace is out of sync with disk, and the old content goes to local
					// history.
					file.setContents(stream, true, true, monitor);
					stream.close();
				} else {
					createContentFile(values, file, monitor);
				}
			} catch (IOException e)
			{
				// web.xml was not written: the editor is not opened
				Utils.showError(e, getShell());
				return;
			}
			
			monitor.worked(1);
			monitor.setTaskName(AstonWizardsPlugin.getString("lg.label.open"));
			
			// Opening the editor is queued on the display's UI thread, so it happens after this
			// method returns, whichever thread runs doFinish.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					Util.openDefaultEditor(file);
				}
			});
			monitor.worked(1);
		}
	}
	
	/**
	 * Defaults to true, which applies only when the resource has no project. A project that is not
	 * a web project, or has a spec other than "1.4", gives false and so the 2.3 layout.
	 */
	private static boolean isJ2EE14(IResource resource) {
		boolean isJ2EE14 = true;
		IProject prj = resource.getProject();
		if (prj != null) {
			IWebProject webPrj = J2EECore.getDefault().getWebProject(prj);
			isJ2EE14 = webPrj != null && "1.4".equals(webPrj.getJ2EESpec());
		}
		return isJ2EE14;
	}

	/**
	 * Reads the existing web.xml, in the folder that values hold as "filePath", as UTF-8 and
	 * returns the new content as UTF-8. A servlet-name that matches exactly, tags included, counts
	 * as a duplicate. In that case the error message is shown and the content comes back
	 * unchanged, yet the caller still writes it back.
	 */
	public static InputStream fillContentStream(InputStream in, Map values, String errorMessage) throws IOException {
		// The spec version comes from the project of the target folder, not from the file
		// contents.
		boolean isJ2EE14 = isJ2EE14(ResourcesPlugin.getWorkspace().getRoot().findMember(new Path((String) values.get("filePath"))));
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Util.transferStreams(in, outputStream);
		// Reads the whole file into memory and decodes it as UTF-8 before searching.
		StringBuffer sb = new StringBuffer(new String(outputStream.toByteArray(), "UTF-8"));
		
		// The search is case-sensitive on the raw name. It also matches a servlet-name that
		// appears only inside an existing servlet-mapping.
		String toSearch = "<servlet-name>" + values.get("JSP_KEY_NAME") + "</servlet-name>"; // NOTRANS
		int existingAt = sb.toString().indexOf(toSearch);		
		if(existingAt == -1)
		{
			mapAndNameInWebXml(sb, values, isJ2EE14);
		}
		else
		{			
			Utils.showError(errorMessage);
		}
		return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
	}
	
	/**
	 * Builds a minimal web-app document, inserts the declaration and mapping into it, then creates
	 * the file as UTF-8.
	 */
	public static void createContentFile(Map values, IFile file, IProgressMonitor monitor) throws CoreException, UnsupportedEncodingException {
		boolean isJ2EE14 = isJ2EE14(file);
		StringBuffer sb = new StringBuffer(128);
		String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(newLine);
		// A 1.4 web project gets the version 2.4 schema header; any other case gets the 2.3
		// DOCTYPE.
		if (isJ2EE14) {
			sb.append("<web-app version=\"2.4\"").append(newLine) //$NON-NLS-1$
			  .append("    xmlns=\"http://java.sun.com/xml/ns/j2ee\"").append(newLine) //$NON-NLS-1$
			  .append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"").append(newLine) //$NON-NLS-1$
			  .append("    xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\">").append(newLine).append(newLine);	 //$NON-NLS-1$
		} else {
			sb.append("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">").append(newLine);  //$NON-NLS-1$
			sb.append("<web-app>").append(newLine).append(newLine);	 //$NON-NLS-1$
		}
		// The empty skeleton has none of the closing tags that mapAndNameInWebXml searches for, so
		// the servlet lands right after the opening web-app tag.
		sb.append("</web-app>"); //$NON-NLS-1$
		mapAndNameInWebXml(sb, values, isJ2EE14);
		
		InputStream is = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
		file.create(is, true, monitor);
	}
	
	/** The text with "&", "<" and ">" written as XML entities. */
	private static String escape(Object text) {
		// "&" is replaced first so the "&" inside the new "&lt;" and "&gt;" is not escaped again:
		// "a<b & c" becomes "a&lt;b &amp; c".
		return ((String) text).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * Builds one servlet element and one servlet-mapping element and inserts both into sb in
	 * place. Only display name and description are escaped; servlet name, class and URL are
	 * written as given.
	 */
	private static final synchronized void mapAndNameInWebXml(StringBuffer sb, Map values, boolean isJ2EE14) 
	{
		String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
		String txt = sb.toString();
		
		StringBuffer servletDeclBuf = new StringBuffer(256);
		
		servletDeclBuf.append(newLine + "  <servlet>" + newLine); //$NON-NLS-1$
		// The three passes emit the optional elements in the order each version requires: 2.3 uses
		// servlet-name, display-name, description, and 2.4 uses description, display-name,
		// servlet-name. Any empty value skips its element.
		for(int i = 0; i < 3; i++)
		{
			if( (isJ2EE14  && i == 2) || (!isJ2EE14 && i == 0))
				if(!"".equals(values.get("JSP_KEY_NAME")))
					servletDeclBuf.append("    <servlet-name>" + values.get("JSP_KEY_NAME") + "</servlet-name>" + newLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if(i == 1)
				if(!"".equals(values.get("JSP_DISPLAY_NAME")))
					servletDeclBuf.append("    <display-name>" + escape(values.get("JSP_DISPLAY_NAME")) + "</display-name>" + newLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if( (isJ2EE14 && i == 0) || (!isJ2EE14 && i == 2))
				if(!"".equals(values.get("JSP_DESCRIPTION")))
					servletDeclBuf.append("    <description>" + escape(values.get("JSP_DESCRIPTION")) + "</description>" + newLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String closeTag = "</servlet>"; //$NON-NLS-1$
		// A class name ending in ".jsp", such as "/index.jsp", becomes jsp-file; "com.x.MyServlet"
		// becomes servlet-class.
		if(((String)values.get("className")).endsWith(".jsp")) //$NON-NLS-1$
			servletDeclBuf.append("    <jsp-file>" + values.get("className") + "</jsp-file>" + newLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		else
			servletDeclBuf.append("    <servlet-class>" + values.get("className") + "</servlet-class>" + newLine); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		String servletEnd = "  </servlet>"; //$NON-NLS-1$
		servletDeclBuf.append(servletEnd);
		servletDeclBuf.append(newLine);
		
		// Finds the last closing tag of the first kind present, in this order: servlet, listener,
		// filter-mapping, filter, context-param, distributable, description, display-name, icon.
		// "</servlet>" does not match "</servlet-mapping>", because a "-" follows "servlet" there.
		int insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</servlet>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);		
		if(insertAt == -1)
		{
			closeTag = "</listener>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</filter-mapping>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</filter>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</context-param>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}		
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</distributable>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</description>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		insertAt = sb.toString().lastIndexOf(closeTag);
		if(insertAt == -1)
		{
			closeTag = "</description>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		if(insertAt == -1)
		{
			closeTag = "</display-name>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		if(insertAt == -1)
		{
			closeTag = "</icon>"; //$NON-NLS-1$
			insertAt = sb.toString().lastIndexOf(closeTag);
		}
		// With none of those tags present, the insertion point is the first ">" after "<web-app",
		// which is the end of the opening tag in both headers built by createContentFile.
		if(insertAt == -1)
		{
			closeTag = "<web-app"; //$NON-NLS-1$
			int shifted = sb.toString().indexOf(closeTag);
			if(shifted != -1)
			{
				closeTag = ">"; //$NON-NLS-1$
				insertAt = sb.toString().indexOf(closeTag, shifted);
			}
		}
		// Moves past the matched tag so the declaration goes after it, not before.
		if(insertAt > -1)
			insertAt += closeTag.length();
		String declText = servletDeclBuf.toString();
		if(insertAt != -1)
			sb.insert(insertAt, declText);
		// Now points just past the inserted declaration, which is the fallback spot for the
		// mapping.
		insertAt += declText.length();
		closeTag = "</servlet-mapping>"; //$NON-NLS-1$
		String mappingBlock = "  <servlet-mapping>" + newLine + //$NON-NLS-1$
				"    <servlet-name>" + values.get("JSP_KEY_NAME") + "</servlet-name>" + newLine + //$NON-NLS-1$ //$NON-NLS-3$
				"    <url-pattern>" + values.get("JSP_MAPPING_URL") + "</url-pattern>" + newLine + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"  </servlet-mapping>"; //$NON-NLS-1$
		// The mapping goes after the last existing servlet-mapping, or else directly after the new
		// servlet element.
		int mappingAt = sb.toString().lastIndexOf(closeTag);
		if(mappingAt != -1)
			mappingAt += closeTag.length();
		else
			mappingAt = insertAt;
		// A line break is inserted first, and the block goes after it.
		sb.insert(mappingAt, newLine);
		mappingAt += newLine.length();
		sb.insert(mappingAt, mappingBlock);
	}
}
