package com.zentenor.wizards.xml;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodActionICompilationUnit;
import com.zentenor.BasicMethodActionIFile;
import com.zentenor.Marks;
import com.zentenor.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.util.CoreUtility;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

public class WebXmlUnMappingDialog extends StatusDialog implements Marks {
  protected static final String SETTINGS_FILE_PATH = "filePath";

  protected BasicMethodActionIFile jspAction;
  protected BasicMethodActionICompilationUnit servletAction;
  protected Text nameText;
  protected Text filePathText;

  protected boolean isPageComplete;

  protected Button browseButton;

  protected PreferenceStore preferenceStore = new PreferenceStore(getClass().getName());
  protected Map values = new HashMap(6);

  public WebXmlUnMappingDialog(Shell parent) {
    super(parent);
  }

  protected void createControl() {

    Composite container = (Composite) getDialogArea();

    final GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.makeColumnsEqualWidth = true;
    layout.numColumns = 3;
    layout.verticalSpacing = 9;

    Label label = null;

    ModifyListener ml = new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        dialogChanged();
      }
    };

    GridData gd;

    label = new Label(container, SWT.NULL);
    label.setText(AstonWizardsPlugin.getString("lg.label.jspname"));

    nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    nameText.setLayoutData(gd);
    nameText.addModifyListener(ml);

    // just for spacing
    label = new Label(container, SWT.NULL);

    label = new Label(container, SWT.NULL);

    label.setText(AstonWizardsPlugin.getString("lg.label.xmlfilepath"));

    filePathText = new Text(container, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    filePathText.setLayoutData(gd);
    filePathText.addModifyListener(ml);

    browseButton = new Button(container, SWT.PUSH);
    browseButton.setText(AstonWizardsPlugin.getString("lg.label.browse"));
    browseButton.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent e) {
        handleBrowse();
      }
    });

    dialogChanged();
  }

  public int open() {
    final Shell shell = getShell();
    // Controls must exist before loadSectionValues fills them. Setting their text fires
    // dialogChanged, which fills the values map used by doFinish.
    createControl();

    shell.pack();
    loadSectionValues();
    shell.open();

    final Display display = getShell().getDisplay();

    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    // Preferences are saved and web.xml is edited only when the dialog is confirmed.
    if (getReturnCode() == Window.OK) {
      try {
        preferenceStore.save();
      } catch (IOException ioe) {
        // saving preferences is not vital
      }
      try {
        doFinish();
      } catch (CoreException e) {
        Utils.showError(e);
      }
    }

    return getReturnCode();
  }

  /**
   * Ensures that text fields are set correctly and displays error message
   */
  protected void dialogChanged() {
    setErrorMessage(null);

    if (nameText.getText().trim().length() == 0) {
      setErrorMessage(AstonWizardsPlugin.getString("lg.warning.namemustbe"));
      return;
    }

    // Only spaces are checked, after trimming. Leading and trailing blanks are allowed, and
    // memorizeValues drops them from the stored name.
    if (nameText.getText().trim().indexOf(" ") != -1) {
      setErrorMessage(AstonWizardsPlugin.getString("lg.warning.nospacejsp"));
      return;
    }

    // The path is remembered only once the name is valid, so each early return leaves the stored
    // path unchanged.
    preferenceStore.setValue(SETTINGS_FILE_PATH, filePathText.getText());

    // doFinish reads these two keys, so the map always holds the last valid input.
    memorizeValues();
  }

  protected void handleBrowse() {

    ContainerSelectionDialog dialog =
        new ContainerSelectionDialog(super.getShell(), ResourcesPlugin.getWorkspace().getRoot(),
            false, AstonWizardsPlugin.getString("lg.label.selectfilepath"));

    if (dialog.open() == Window.OK) {
      Object[] result = dialog.getResult();

      // Only one container can be chosen, because the dialog is created with false. The selected
      // path is written as text, which triggers dialogChanged.
      if (result.length == 1) {
        filePathText.setText(String.valueOf(result[0]));
      }
    }
  }

  protected void setErrorMessage(String newMessage) {

    if (newMessage != null) {
      super.updateStatus(new StatusInfo(IStatus.ERROR, newMessage));
    } else {
      super.updateStatus(new StatusInfo(IStatus.OK, null));
    }
  }

  protected void loadSectionValues() {
    try {
      preferenceStore.load();
    } catch (IOException e) {
      // loading preferences is not vital
    }

    String path = preferenceStore.getString(SETTINGS_FILE_PATH);
    String projectPath = null;

    // When both actions are set, the servlet's project path wins because it is assigned last.
    if (jspAction != null)
      projectPath = jspAction.getProjectPath();

    if (servletAction != null)
      projectPath = servletAction.getProjectPath();

    // path settato di default a quello memorizzato sul plugin
    // preferences ma se quello passato dall'utente (se fossero state
    // impostate le preferences essendo private
    // BasicMethodAction non funzionano) differiscono allora
    // aggiusta la path in modo da farli coincidere
    if (path == null)
      path = projectPath;

    // This rebases a remembered path onto the current project. For example, "/old/WEB-INF" with
    // project "/proj" gives "/proj/WEB-INF": the first "/" after index 0 is at 4, and the tail
    // from there is kept.
    if (!projectPath.equals(Utils.getProjectPath(path))) {
      int id = path.indexOf("/", 1);
      if (id != -1)
        path = projectPath.concat(path.substring(id));
    }

    // The JSP branch runs only for a "jsp" extension; every other case reads servletAction, so
    // servletAction must be set then.
    if (jspAction != null && "jsp".equals(jspAction.getFileExtension())) {
      nameText.setText(Utils.getJspName(jspAction.getFileName()));
      // PreferenceStore returns "" for an unset key. That empty value reaches this default of the
      // project's WEB-INF folder.
      if (path == null || "".equals(path))
        path = Utils.getProjectPath(jspAction.getFilePath()) + "/WEB-INF";
    } else {
      nameText.setText(servletAction.getShortClassName());
      if (path == null || "".equals(path))
        path = Utils.getProjectPath(servletAction.getFilePath()) + "/WEB-INF";
    }

    filePathText.setText(path);
  }

  public void setBasicMethodActionJsp(BasicMethodActionIFile jspAction) {
    this.jspAction = jspAction;
  }

  public void setBasicMethodActionServlet(BasicMethodActionICompilationUnit servletAction) {
    this.servletAction = servletAction;
  }

  protected void memorizeValues() {
    values.put("filePath", filePathText.getText());
    values.put("JSP_KEY_NAME", nameText.getText().trim());
  }

  protected void doFinish() throws CoreException {
    String fileName = "web.xml";
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    IPath path = new Path((String) values.get("filePath"));
    IResource resource = root.findMember(path);

    // A missing folder is created, together with its parents, and then looked up again. A path
    // that names a file gives a folder handle there, in which web.xml is not found.
    if (resource == null) {
      IFolder folder = root.getFolder(path);
      CoreUtility.createFolder(folder, true, true, null);
      resource = root.findMember(path);
    }

    IContainer container = resource instanceof IContainer ? (IContainer) resource : root.getFolder(path);
    final IFile file = container.getFile(new Path(fileName));

    try {
      // If web.xml is missing, only an error is shown and nothing is created.
      if (file.exists()) {
        InputStream contents = file.getContents();
        InputStream stream = removeMapping(contents, values);
        contents.close();
        // The replacement is an in-memory stream, so it is closed here after the workspace has
        // written it.
        file.setContents(stream, true, true, null);
        stream.close();
      } else {
        Utils.showError(AstonWizardsPlugin.getString("lg.error.webxmlnotfound"));
      }
    } catch (IOException ioe) {
      Utils.showError(ioe);
    }
  }

  private InputStream removeMapping(InputStream in, Map values) throws IOException {
    StringBuffer sb = new StringBuffer(128);
    int c = 0;
    try {
      // web.xml is read as UTF-8, as the mapping code reads and writes it, and written back so.
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      while ((c = reader.read()) != -1)
        sb.append((char) c);
    } catch (IOException io) {
      throw new RuntimeException(AstonWizardsPlugin.getString("lg.error.reading"));
    }
    String openServlet = "<servlet>";
    String closeServlet = "</servlet>";
    String toSearch =
        new StringBuffer("<servlet-name>").append(values.get("JSP_KEY_NAME")).append(
            "</servlet-name>").toString();
    String content = sb.toString();
    // This needs an exact match, so whitespace inside servlet-name stops the name from being
    // found.
    int nameAt = content.indexOf(toSearch);
    if (nameAt == -1) {
      Utils.showError(AstonWizardsPlugin.getString("lg.error.jspnamepresent3",
          (String) values.get("JSP_KEY_NAME")));
    } else {
      // Only the text before the match is searched, so this finds the nearest servlet element that
      // opens before the name.
      int servletOpen = content.substring(0, nameAt).lastIndexOf(openServlet);
      if (servletOpen != -1) {
        int servletClose = content.indexOf(closeServlet, servletOpen);
        // This searches from the end, so the match is the last servlet-name with this name, which
        // is normally the one inside servlet-mapping. If the name occurs only once, this is the
        // same position as nameAt.
        int mappingNameAt = content.lastIndexOf(toSearch);
        if (mappingNameAt != -1) {
          int servletMappingOpen =
              content.substring(0, mappingNameAt).lastIndexOf("<servlet-mapping>");
          if (servletMappingOpen != -1) {
            int servletMappingClose =
                content.indexOf("</servlet-mapping>", servletMappingOpen);
            if (servletMappingClose > mappingNameAt)
              sb.delete(servletMappingOpen, servletMappingClose + "</servlet-mapping>".length());
          }
          // A servlet element that closes before the name is another servlet's, and stays.
          if (servletClose > nameAt)
            sb.delete(servletOpen, servletClose + closeServlet.length());
        }
      }
    }
    return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
  }
}
