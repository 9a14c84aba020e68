/*
 * Lets a user pick a target folder, file name and template, checks those choices, then renders the
 * template into a workspace file and opens it in an editor. Subclasses build the widgets in
 * createControl, may call createControlForTemplate, and supply a runnable;
 * AstonRunnableWithProgress runs doFinish with a value map keyed by the MARK_ constants.
 * templatesMap maps internal template names to file names, while nonLocalizedNames maps the labels
 * shown in the combo back to internal names, so a selection is resolved through both maps. Dialog
 * settings keep the chosen template per page name: doFinish saves it and setVisible restores it.
 */
package com.zentenor;

import com.zentenor.utils.Utils;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.JEEProjectManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.core.Openable;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.wst.html.core.internal.HTMLCorePlugin;

/**
 *
 *  Base class for all Aston Wizards
 *
 */

public abstract class AstonWizardPage extends WizardPage implements IDialogFieldListener, Marks {

    /**
     * Keys inside the dialog-settings section named after this page's name.
     */
    protected static final String SETTINGS_TEMPLATE = "template";

    protected static final String SETTINGS_FILE_PATH = "filePath";

    /**
     * Set only by the three-argument constructor; getSelectedProjectName falls back to it only
     * when the selection is empty.
     */
    protected IProject project;

    /**
     * Holds internal name, filename pairs
     */
    protected Map templatesMap;

    protected IStructuredSelection selection;

    protected Text fileNameText;

    protected Text filePathText;

    protected ComboDialogField templateList;

    /**
     * Holds localized name, internal name pairs
     */
    private Map nonLocalizedNames = new HashMap();

    /**
     * When null, generation counts as enabled; when present and unchecked, doFinish writes nothing
     * and the file name and path checks are skipped.
     */
    protected BooleanFieldEditor generateBool;

    /**
     * Read once from the plugin preference when the page is constructed; openResourceInEditor
     * writes it back to the same preference.
     */
    private boolean openInEditor = AstonWizardsPlugin.getDefault().getPluginPreferences()
            .getBoolean("open.in.editor");

    public AstonWizardPage(String pageName, String templateKey) {
        super(pageName);
        // The loaded map is keyed by internal template name, with template file names as values.
        templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
    }

    /**
     * @param pageName
     * @param templateKey
     * @param theProject
     */
    public AstonWizardPage(String pageName, String templateKey, IProject theProject) {
        super(pageName);
        templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
        project = theProject;
    }

    public AstonWizardPage(String pageName, String title, ImageDescriptor titleImage, String templateKey) {
        super(pageName, title, titleImage);
        templatesMap = AstonWizardsPlugin.getDefault().loadTemplateFor(templateKey);
    }

    public void init(IStructuredSelection selection) {
        // Read later by getGlobalPath and getSelectedProjectName; without a call, both fall back
        // to "/", the project or null.
        this.selection = selection;
    }

    /**
     * Uses the standard container selection dialog to choose the new value for
     * the container field.
     */
    protected void handleBrowse() {
        ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace()
                .getRoot(), false, AstonWizardsPlugin.getString("lg.label.selectfilepath"));
        if (dialog.open() == Window.OK) {
            Object[] result = dialog.getResult();
            // Only a single chosen container is accepted; its result is a workspace path whose
            // string form goes into the path field.
            if (result.length == 1) {
                filePathText.setText(String.valueOf(result[0]));
            }
        }
    }

    public String getFileName() {
        // Returns "" before the widgets exist, so validation never meets null.
        if (fileNameText != null) {
            return fileNameText.getText();
        }
        return "";
    }

    public String getFilePath() {
        if (filePathText != null) {
            return filePathText.getText();
        }
        return "";
    }

    public String getTemplateFileName() {
        // Two lookups: displayed label to internal name, then internal name to file name; null
        // when the label is unknown. templateList must already exist, so createControlForTemplate
        // has to run first.
        String nonLocalizedName = (String) nonLocalizedNames.get(templateList.getText());
        if (nonLocalizedName == null)
            return null;
        return (String) templatesMap.get(nonLocalizedName);
    }

    protected void doFinish(Map values, IProgressMonitor monitor) throws CoreException {
        // Reports two work units: one after the file is written and one after the settings are
        // saved.
        if (generateBool == null || generateBool.getBooleanValue())
        {
            monitor.beginTask(AstonWizardsPlugin.getString("lg.label.creating", (String) values
                    .get(MARK_FILE_NAME)), 2);

            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            IResource resource = root.findMember(new Path((String) values.get(MARK_FILE_PATH)));
            // The target must be an existing folder, project or root; otherwise
            // Utils.throwCoreException is called with the missing path.
            if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
                Utils.throwCoreException(AstonWizardsPlugin.getString("lg.error.pathdoesnotexist",
                        (String) values.get(MARK_FILE_PATH)), getName());
            }
            IContainer container = (IContainer) resource;
            final IFile file = container.getFile(new Path((String) values.get(MARK_FILE_NAME)));
            try {
                StringBuffer sb = AstonWizardsPlugin.getDefault().openContentStream(values);
                // The bytes use the HTML core "outputCodeset" preference; an unsupported name
                // raises an IOException, caught below.
                String enc = HTMLCorePlugin.getDefault().getPluginPreferences().getString("outputCodeset");
                InputStream stream = new ByteArrayInputStream(sb.toString().getBytes(enc));
                // An existing file is overwritten with force and keep-history set, so the
                // workspace local history keeps the old content.
                if (file.exists()) {
                    file.setContents(stream, true, true, monitor);
                } else {
                    file.create(stream, true, monitor);
                }
                stream.close();
            } catch (IOException e) {
                Utils.showError(e, getShell());
                // Returning here skips the editor opening, the settings update and the remaining
                // progress.
                return;
            }
            monitor.worked(1);
            monitor.setTaskName(AstonWizardsPlugin.getString("lg.label.open"));
            // slip into swt thread if needed
            getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Lookup the registered editor, and if found open the resource in it.
                    String editorId = EditorUtil.getEditorId(file, false);
                    // With no registered editor, the user is asked, and only on confirmation is
                    // the lookup repeated with the flag set to true.
                    if (Util.isNullOrEmpty(editorId)) {
                        String fileName = file.getProjectRelativePath().lastSegment();
                        String msg = Util.format(AstonWizardsPlugin
                                .getString("AstonWizardPage.error_no_registered_editor"), fileName);
                        boolean result = MessageDialog.openConfirm(null, AstonWizardsPlugin
                                .getString("AstonWizardPage.dialog_editor_access_title"), msg);
                        if (result) {
                            editorId = EditorUtil.getEditorId(file, true);
                        }
                    }
                    if (!Util.isNullOrEmpty(editorId)) {
                        // Even with an editor found, the open-in-editor decision can still
                        // suppress opening.
                        if (openResourceInEditor()) {
                            EditorUtil.openEditor(file, editorId);
                        }
                    }
                }
            });
            // Settings are saved only after the file was written.
            updateSectionValues();
            monitor.worked(1);
        }
    }

    /**
     * Stores the selected template and file path in the page's dialog settings.
     */
    protected void updateSectionValues() {
        IDialogSettings settings = getDialogSettings();
        if (settings == null) {
            return;
        }
        // One section per page name, created on first save, so pages with different names keep
        // separate values.
        IDialogSettings section = settings.getSection(getName());
        if (section == null) {
            section = settings.addNewSection(getName());
        }
        if (templateList != null) {
            section.put(SETTINGS_TEMPLATE, templateList.getText());
        }
        section.put(SETTINGS_FILE_PATH, getFilePath());
    }

    /**
     * Validates the file name, file path and template fields.
     */
    protected void dialogChanged() {
        // Starts optimistic, then checks name, path, template and web root in turn; the first
        // failure sets the error and returns.
        setPageComplete(true);
        setErrorMessage(null);

        if (generateBool == null || generateBool.getBooleanValue()) {
            String fileName = getFileName();
            String filePath = getFilePath();
            if (fileNameText != null && fileName.trim().length() == 0) {
                setErrorMessage(AstonWizardsPlugin
                        .getString("lg.warning.filenamemustbespecified"));
                setPageComplete(false);
                return;
            }
            if (filePathText != null && filePath.trim().length() == 0) {
                setErrorMessage(AstonWizardsPlugin
                        .getString("lg.warning.filepathmustbespecified"));
                setPageComplete(false);
                return;
            }
        }

        if (this.templateList != null) {
            String template = templateList.getText();

            // An empty combo text means no template was chosen; a label not found in either map is
            // reported as unavailable.
            if (template.trim().length() == 0) {
                setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templatenamemustbespecified"));
                setPageComplete(false);
                return;
            }

            String nonLocalizedName = (String) nonLocalizedNames.get(template);
            // The internal name is trimmed before the file-name lookup.
            if (nonLocalizedName == null || templatesMap.get(nonLocalizedName.trim()) == null) {
                setErrorMessage(AstonWizardsPlugin.getString("lg.warning.templateisnotavailable", template));
                setPageComplete(false);
                return;
            }
        }

        // This check runs even when generation is unchecked. WARNING shows a message but leaves
        // the page complete; ERROR marks it incomplete.
        IStatus status = this.checkFilePathUnderWebRoot(getFilePath());
        int severity = WizardPage.NONE;
        // IStatus severities are translated to WizardPage message levels; INFO and OK both become
        // NONE, meaning no icon.
        switch (status.getSeverity()) {
        case IStatus.WARNING:
            severity = WizardPage.WARNING;
            break;
        case IStatus.ERROR:
            severity = WizardPage.ERROR;
            break;
        default:
            break;
        }
        setMessage(Util.trimString(status.getMessage()), severity);
        setPageComplete(severity != WizardPage.ERROR);
    }

    /**
     * Returns a warning for an empty path, an error when the path resolves to no project, and a
     * warning when a web project's web root is not a prefix of the path. Example: "/proj/src" with
     * web root "/proj/WebContent" gives the warning; "/" resolves to the workspace root, which has
     * no project, so it gives the error.
     */
    protected IStatus checkFilePathUnderWebRoot(String theFilePath) {
        StatusInfo status = new StatusInfo();

        if (Util.isNullOrEmpty(theFilePath)) {
            status.setWarning(AstonWizardsPlugin.getString("lg.warning.notwebrootpath"));
            return status;
        }

        IPath path = new Path(theFilePath);
        IResource resource = Util.getWorkspace().getRoot().findMember(path);
        // This local project shadows the field and is derived only from the typed path.
        IProject project = (resource != null && resource.exists()) ? resource.getProject() : null;

        if (project != null) {
            if (shouldUseWebProject()) {
                IWebProject webProject = JEEProjectManager.createWebProject(project);

                if (webProject != null) {
                    IPath fullWebRootPath = webProject.getWebRootFolder().getFullPath();
                    if (!fullWebRootPath.isPrefixOf(path)) {
                        status
                                .setWarning(AstonWizardsPlugin.getString("lg.warning.notwebrootpath"));
                    }
                }
            }
        } else {
            status.setError(AstonWizardsPlugin.getString("lg.error.pathdoesnotexist",
                    getFilePath()));
        }
        return status;
    }

    /**
     * returns the full path of the currently selected folder in the workspace.
     */
    protected String getGlobalPath() {

        // Empty or multiple selections, and element types not handled below, all yield the root
        // "/".
        if (selection == null || selection.isEmpty()) {
            return "/";
        }
        if (selection.size() > 1) {
            return "/";
        }
        Object obj = selection.getFirstElement();

        if (obj instanceof IResource) {
            IContainer container;
            if (obj instanceof IContainer) {
                container = (IContainer) obj;
            } else {
                // A selected file yields its parent folder's path.
                container = ((IResource) obj).getParent();
            }
            return container.getFullPath().toString();
        }

        if (obj instanceof Openable) {
            // A Java model element contributes its own path.
            return ((Openable) obj).getPath().toString();
        }

        return "/";
    }

    /**
     * returns the selected project name if there's any
     */
    protected String getSelectedProjectName() {

        // Only the first selected element is checked, and only project elements yield a name; the
        // page's project is used only when nothing is selected.
        if (selection != null && !selection.isEmpty()) {
            Object obj = selection.getFirstElement();
            if (obj instanceof IProject) {
                return ((IProject) obj).getName();
            } else if (obj instanceof IJavaProject) {
                return ((IJavaProject) obj).getElementName();
            }
        } else if (getProject() != null) {
            return getProject().getName();
        }
        return null;
    }

    /**
     * Getter for project
     */
    public IProject getProject() {
        return project;
    }

    /**
     * returns the web root folder of the selected project when it is a web project, else the
     * selected folder.
     */
    protected String getGlobalWebRootPath() {
        // A web project gives its web-root path; otherwise the selected folder path from
        // getGlobalPath is used.
        String projectName = getSelectedProjectName();
        return (projectName != null && JEEProjectManager.createWebProject(ResourcesPlugin.getWorkspace().getRoot()
                .getProject(projectName)) != null) ? getWebRootPath(projectName) : getGlobalPath();
    }

    protected String getWebRootPath(String projectName) {
        IWebProject webProject = JEEProjectManager.createWebProject(ResourcesPlugin.getWorkspace().getRoot()
                .getProject(projectName));
        // Without a web project, the bare project name is returned, not a full path.
        return (webProject != null) ? webProject.getWebRootFolder().getFullPath().toString() : projectName;
    }

    protected void loadSectionValues() {
        String temp;
        IDialogSettings settings = getDialogSettings();
        // Missing settings or a missing section leave the fields as they are.
        IDialogSettings section = (settings != null) ? settings.getSection(getName()) : null;

        if (section != null) {
            temp = section.get(SETTINGS_TEMPLATE);
            section.get(SETTINGS_FILE_PATH);

            if (templatesMap != null && templateList != null) {
                // An empty stored template leaves the combo's current choice in place.
                if (temp != null && !"".equals(temp)) {
                    templateList.setText(temp);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Values are restored before the page becomes visible, so the restored template is already
        // shown.
        if (isVisible) {
            loadSectionValues();
        }

        super.setVisible(isVisible);
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public abstract void createControl(Composite parent);

    /**
     * Returns the runnable that will create the resource
     */
    public abstract IRunnableWithProgress getRunnable();

    public abstract boolean shouldUseWebProject();

    /**
     * Creates the template combo, filled with the localized template names.
     *
     * @param composite
     * @param nColumns
     */
    protected void createControlForTemplate(Composite composite, int nColumns) {
        // Each internal name becomes a resource key by replacing spaces and ']' with '_', e.g. "My
        // Page]" becomes "My_Page_"; if the lookup throws, the raw name is shown. Two names with
        // the same label leave only the later one in nonLocalizedNames.
        templateList = new ComboDialogField(SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
        String[] templateNames = Utils.asStringArray(templatesMap, true);
        String[] templateNamesRes = new String[templateNames.length];
        for (int i = 0; i < templateNames.length; i++) {
            String name = templateNames[i];
            String nameRes = name.replace(' ', '_');
            nameRes = nameRes.replace(']', '_');
            try {
                nameRes = AstonWizardsPlugin.getString(nameRes);
            } catch (RuntimeException e) {
                nameRes = name;
            }
            templateNamesRes[i] = nameRes;
            nonLocalizedNames.put(nameRes, name);
        }
        templateList.setItems(templateNamesRes);
        templateList.selectItem(0);
        templateList.setLabelText(AstonWizardsPlugin.getString("lg.label.temptouse"));
        templateList.doFillIntoGrid(composite, nColumns);
        // Combo changes re-run the full page validation through dialogFieldChanged.
        templateList.setDialogFieldListener(this);
    }

    /**
     * @see org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener#dialogFieldChanged(org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField)
     */
    public void dialogFieldChanged(DialogField field) {
        dialogChanged();
    }

    /**
     * Runs doFinish for one page with a value map prepared by the caller.
     */
    public static final class AstonRunnableWithProgress implements IRunnableWithProgress {
        protected final Map values;

        protected final AstonWizardPage page;

        public AstonRunnableWithProgress(Map someValues, AstonWizardPage aPage) {
            values = someValues;
            page = aPage;
        }

        /**
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
         */
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            // A null monitor is replaced so doFinish can report progress unconditionally.
            if (monitor == null)
                monitor = new NullProgressMonitor();
            try {
                page.doFinish(values, monitor);
            } catch (CoreException e) {
                // On a CoreException the error is shown and the values are kept, because delete is
                // skipped.
                Utils.showError(e, page.getShell());
                return;
            }
            // After success the caller's map is emptied in place.
            delete();
        }

        protected void delete() {
            if (values == null)
                return;
            values.clear();
        }

    }

    protected void setAstonTemplateEncoding(Preferences preferences, Map values) {
        // Falls back to UTF-8 when the preference is empty, and stores the result under the
        // template marker key "<aw:encoding".
        String encoding = preferences.getString("outputCodeset");
        if (Util.isNullOrEmpty(encoding)) {
            encoding = "UTF-8";
        }
        values.put("<aw:encoding", encoding);
    }

    /**
     * Wizards other than NewCreationWizard always open the file. When prompting is on, the page's
     * own flag decides and is saved as the new preference; otherwise the wizard's own setting is
     * used.
     */
    public boolean openResourceInEditor() {
        IWizard wizard = getWizard();
        if (wizard instanceof NewCreationWizard) {
            final NewCreationWizard creationWizard = (NewCreationWizard) wizard;
            if (isPromptForOpen()) {
                boolean openWizard = openInEditor;
                AstonWizardsPlugin.getDefault().getPluginPreferences().setValue("open.in.editor",
                        openWizard);
                return openWizard;
            } else {
                return creationWizard.getOpenResourceInEditor();
            }
        }
        return true;
    }

    public boolean isOpenInEditor() {
        return openInEditor;
    }

    public void setOpenInEditor(boolean openInEditor) {
        this.openInEditor = openInEditor;
    }

    /**
     * @return true if the wizard should propmt for open in editor, false if the one in preferences should be used
     */
    protected boolean isPromptForOpen() {
        // True only for a NewCreationWizard that asks to prompt; every other wizard gives false.
        if (getWizard() instanceof NewCreationWizard
                && ((NewCreationWizard) getWizard()).getPromptOpenInEditor()) {
            return true;
        }
        return false;
    }
}
