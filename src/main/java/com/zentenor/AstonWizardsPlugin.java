package com.zentenor;

import java.text.MessageFormat;
import com.zentenor.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Eclipse plugin class; the constructor loads the language bundle and the template preferences,
 * and getDefault returns the last instance built.
 */
public final class AstonWizardsPlugin extends AbstractUIPlugin {

	private static AstonWizardsPlugin plugin;
	/** The name of the file that contains templates under form of property file */
	private static final String TEMPLATE_PROPERTIES = "templates.properties";
	private static final String LANGUAGE_PROPERTIES = "language";
	private static ResourceBundle LANGUAGE_BUNDLE;
	
	
	public AstonWizardsPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		plugin = this;
		
		try {
				
			// A missing bundle leaves LANGUAGE_BUNDLE null, so the getString methods and the
			// template error message below would then throw NullPointerException.
			LANGUAGE_BUNDLE= ResourceBundle.getBundle( LANGUAGE_PROPERTIES);
		}
		catch( MissingResourceException x) {
			Utils.showError( "File that contains language (language properties) was not found !", JavaPlugin.getActiveWorkbenchShell());
		}
		try {
			// Templates are read into the plugin preferences, from the locale file when it exists,
			// else from templates.properties.
			super.getPluginPreferences().load( this.openStream( new Path( this.getLocaleLanguage( TEMPLATE_PROPERTIES))));
		} catch (IOException e) {
			// Reading LANGUAGE_BUNDLE here assumes the bundle loaded above.
			Utils.showError( LANGUAGE_BUNDLE.getString("lg.error.templatenotfound"), JavaPlugin.getActiveWorkbenchShell());
		}
	}

	public static final synchronized AstonWizardsPlugin getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
	
	
	/**This method loads a template for a given model.
	 * A template is a model with marks to replace theses parts by some values to normalize the final content.
	 * @return a StringBuffer
	 * @throws IOException*/
	public final StringBuffer buildFromTemplate( final String aTemplateName) throws IOException {
		final int INITIAL_SIZE = 128;
		final StringBuffer sb = new StringBuffer( INITIAL_SIZE);
		final String newLine = System.getProperty("line.separator");
		// Lines starting with '#' are dropped, every kept line ends with the platform separator,
		// and the streams are not closed if readLine throws.
		final InputStream in = AstonWizardsPlugin.getDefault().openStream( new Path( aTemplateName ));
		final InputStreamReader isr = new InputStreamReader( in);
		final BufferedReader br = new BufferedReader( isr);
		
		String aLine = br.readLine(); 
		while (aLine != null) { 
			/* If a line begins with a '#' then this is a comment so the line is ignored. */
			if ((aLine.length() <= 0) || (aLine.charAt( 0) != '#')) {
				sb.append( aLine);
				sb.append( newLine);
			}
			aLine = br.readLine(); 
		}
		br.close();
		isr.close();
		in.close();
		return sb;
	}

	/** A template is:
	 * 	name_of_the_model.template.1
	 * 	name_of_the_model.template.1.label
	 * 	name_of_the_model.template.2
	 * 	name_of_the_model.template.2.label
	 * 	...
	 * @return a Map whose keys are "number] label" and values the template file names*/
	public final Map loadTemplateFor( final String nameBeginsWith) {
		// Numbering starts at 1 and stops at the first index with no file name, so a gap hides
		// every later template.
		int i = 1;
		final Map m = new LinkedHashMap();
		if( nameBeginsWith == null) {
			return m;
		}

		final Preferences ap = AstonWizardsPlugin.getDefault().getPluginPreferences();
		/** Keys are "-modelName-.template.i" and value is the template file name. */
		String key ;
		String fileName;
		while( true) {
			key = new StringBuffer( nameBeginsWith).append( ".template.").append( i).toString();
			fileName = ap.getString( key);
			// getString returns "" for an absent key, which marks the end of the list.
			if ("".equals( fileName)) {
				break;
			}
			String description = ap.getString( new StringBuffer( key).append( ".label").toString());
			if ("".equals( description)) {
				description = fileName;
			}
			
			// Keys look like "1] label"; the map keeps them in their numbering order, so "2] ..."
			// comes before "10] ...".
			m.put( i + "] " + description, fileName);
			i++;
		}
		
		return m;
	}
	
	/**
	 * @param values The HashMap contains all values by name (Template mark!)
	 */
	public final StringBuffer openContentStream(final Map values) throws IOException, CoreException {
		/* Template name. */
		final String tName = ( String) values.get( Marks.MARK_TEMPLATE_NAME);
		final StringBuffer res = buildFromTemplate( tName);
		final Iterator it = values.keySet().iterator();
		while( it.hasNext()) {
			final String key = ( String) it.next();
			// These keys are compared by reference, so only the constant instances from Marks are
			// skipped; an equal string built elsewhere would be replaced into the text.
			if ((key != Marks.MARK_TEMPLATE_NAME)
				&& (key != Marks.MARK_JSP_DESCRIPTION) && (key != Marks.MARK_JSP_DISPLAY_NAME)
				&& (key != Marks.MARK_JSP_KEY_NAME) && (key != Marks.MARK_JSP_MAPPING_URL)
				&& (key != Marks.MARK_FILE_NAME) && (key != Marks.MARK_FILE_PATH)) {
				final String value = ( String) values.get( key);
				Utils.replaceWithForEmptyXmlTokenType( res, key, value);
			}
		}
		return res;
	}
	
	public static final String getString( final String aKey) {
		return LANGUAGE_BUNDLE.getString( aKey);
	}

	public static final String getString( final String aKey,
		final String arg0) {
		return MessageFormat.format( LANGUAGE_BUNDLE.getString( aKey), new String[] {arg0});
	}

	public static final String getString( final String aKey,
		final String arg0, final String arg1) {
		return MessageFormat.format( LANGUAGE_BUNDLE.getString( aKey), new String[] {arg0, arg1});
	}
	
	/** Search the appropriate file contains the good information according to the language. */
	private String getLocaleLanguage( final String defaultName) {
		// For "templates.properties" and language "fr", the name tried is
		// "templates_fr.properties".
		final String language = Locale.getDefault().getLanguage();
		StringBuffer sb = new StringBuffer( defaultName);
		int ptId = defaultName.indexOf(".");
		if( ptId != -1) {
			sb.insert( ptId, new StringBuffer( "_").append( language).toString());
		}
		
		try {
			// Opening the stream only tests that the file exists; the reader is closed right away.
			new InputStreamReader( this.openStream( new Path( sb.toString()))).close();
		}
		catch( IOException x) {
			/* If this file doesn't exist, try to take the default file. */
			return defaultName;
		}
		
		return sb.toString();
	}
	
	/** Returns an image descriptor for the image file at the given path, relative to this plug-in. */
	public ImageDescriptor getImageDescriptor( final String aPath) {
		return imageDescriptorFromPlugin( getBundle().getSymbolicName(), aPath);
	}

	public Shell getShell(){
		// Uses the first workbench window, which throws if none is open.
		return super.getWorkbench().getWorkbenchWindows()[0].getShell();
	}
	
}
