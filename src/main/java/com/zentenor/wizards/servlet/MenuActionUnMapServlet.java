/*
 * Menu action that opens the web.xml unmapping dialog for a servlet class and passes itself to the
 * dialog before showing it.
 */
package com.zentenor.wizards.servlet;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodActionICompilationUnit;
import com.zentenor.wizards.xml.WebXmlUnMappingDialog;

import org.eclipse.jdt.core.JavaModelException;

public class MenuActionUnMapServlet extends BasicMethodActionICompilationUnit {

    protected boolean isServlet() {
        try {
            // Matches only the unresolved superclass name from source: "HttpServlet" passes, while
            // a qualified name or a deeper subclass does not. Null or a Java model error gives
            // false.
            return ("HttpServlet".equals(selectedClass.getSuperclassName()));
        } catch(JavaModelException ex) {
            return false;
        }
    }
    
    protected void doAction() {
        WebXmlUnMappingDialog webXmlUnMappingDialog = new WebXmlUnMappingDialog(
            AstonWizardsPlugin.getDefault().getShell());
        webXmlUnMappingDialog.setTitle(AstonWizardsPlugin.getString("lg.label.unmapservlet")); //$NON-NLS-1$
        webXmlUnMappingDialog.create();
        webXmlUnMappingDialog.setBasicMethodActionServlet(this);
        webXmlUnMappingDialog.open();
    }
}
