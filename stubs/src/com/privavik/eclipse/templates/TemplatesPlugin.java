/*
 * Stand-in for the maker's templates plug-in (com.privavik.eclipse.templates), which is not
 * available here. It serves the templates that this plug-in's templates settings
 * (templates.properties) list for an id: "<id>.template.N" names the file, ".label" its name.
 */
package com.privavik.eclipse.templates;

import com.zentenor.AstonWizardsPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TemplatesPlugin {

	private static final TemplatesPlugin DEFAULT = new TemplatesPlugin();

	private TemplatesPlugin() {
	}

	public static TemplatesPlugin getDefault() {
		return DEFAULT;
	}

	/** The TemplateDescriptors listed for the id, in the order of their numbers. */
	public List getTemplatesFor(String id) {
		AstonWizardsPlugin plugin = AstonWizardsPlugin.getDefault();
		List result = new ArrayList();
		// keys are "N] label", values the template file names
		Map templates = plugin.loadTemplateFor(id);
		for (int i = 1; i <= templates.size(); i++) {
			for (Iterator it = templates.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key.startsWith(i + "] ")) {
					String source;
					try {
						source = plugin.buildFromTemplate((String) templates.get(key)).toString();
					} catch (IOException e) {
						source = null;
					}
					result.add(new TemplateDescriptor(key.substring(key.indexOf("] ") + 2), source));
				}
			}
		}
		return result;
	}
}
