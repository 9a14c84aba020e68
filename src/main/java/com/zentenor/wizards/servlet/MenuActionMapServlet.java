/*
 * Menu action that opens the web.xml mapping dialog for a servlet class and hands itself to the
 * dialog.
 */
package com.zentenor.wizards.servlet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodActionICompilationUnit;
import com.zentenor.wizards.xml.WebXmlMappingDialog;

import org.eclipse.jdt.core.JavaModelException;

public class MenuActionMapServlet extends BasicMethodActionICompilationUnit {

    protected boolean isServlet() {
        try {
            // Compares the superclass name as written in source. Extending
            // javax.servlet.http.HttpServlet by its qualified name, or an indirect subclass,
            // yields false. A missing superclass (null) or a Java model error also yields false.
            return ("HttpServlet".equals(selectedClass.getSuperclassName()));
        } catch(JavaModelException ex) {
            return false;
        }
    }
    
    protected void doAction() {
        WebXmlMappingDialog webXmlMappingDialog = new WebXmlMappingDialog(
            AstonWizardsPlugin.getDefault().getShell());
        webXmlMappingDialog.setTitle(AstonWizardsPlugin.getString("lg.label.mapservlet")); //$NON-NLS-1$
        webXmlMappingDialog.create();
        webXmlMappingDialog.setBasicMethodActionServlet(this);
        webXmlMappingDialog.open();
    }

}
