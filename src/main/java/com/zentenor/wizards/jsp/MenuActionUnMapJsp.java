/*
 * Menu action that opens the web.xml unmapping dialog for a JSP. The dialog is parented to the
 * plugin shell, titled from the message bundle, built, given this action and opened.
 */
package com.zentenor.wizards.jsp;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodActionIFile;
import com.zentenor.wizards.xml.WebXmlUnMappingDialog;

public class MenuActionUnMapJsp extends BasicMethodActionIFile {
    
    protected void doAction() {
        WebXmlUnMappingDialog webXmlUnMappingDialog = new WebXmlUnMappingDialog(
            AstonWizardsPlugin.getDefault().getShell());
        webXmlUnMappingDialog.setTitle(AstonWizardsPlugin.getString("lg.label.unmapjsp"));
        webXmlUnMappingDialog.create();
        webXmlUnMappingDialog.setBasicMethodActionJsp(this);
        webXmlUnMappingDialog.open();
    }

}
