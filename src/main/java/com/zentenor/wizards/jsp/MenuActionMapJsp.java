/*
 * Menu action that opens the web.xml mapping dialog for a JSP. The dialog is parented to the
 * plugin shell, given a localized title, built, handed this action and then shown.
 */
package com.zentenor.wizards.jsp;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.BasicMethodActionIFile;
import com.zentenor.wizards.xml.WebXmlMappingDialog;

public class MenuActionMapJsp extends BasicMethodActionIFile {
    
    protected void doAction() {
        WebXmlMappingDialog webXmlMappingDialog = new WebXmlMappingDialog(
            AstonWizardsPlugin.getDefault().getShell());
        webXmlMappingDialog.setTitle(AstonWizardsPlugin.getString("lg.label.mapjsp"));
        webXmlMappingDialog.create();
        webXmlMappingDialog.setBasicMethodActionJsp(this);
        webXmlMappingDialog.open();
    }

}
