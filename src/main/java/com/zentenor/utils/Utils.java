package com.zentenor.utils;

import com.zentenor.AstonWizardsPlugin;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Utils class for all generators.
 * 
 */
public final class Utils
{
	/** List of DOCTYPE values as Strings */
	public static final List      DOCTYPE_VALUES = loadImplementationFor("doctype.html");
	/** List of Hashtable-like class as Strings */
	public static final List      MAP_CLASS      = loadImplementationFor("struct.map");
	/** List of Vector-like class as Strings */
	public static final List      LIST_CLASS     = loadImplementationFor("struct.list");
	/** List of Set-like class as Strings */
	public static final List      SET_CLASS      = loadImplementationFor("struct.set");
	
	/** List of basic types */
	public static final String[]  BASIC_TYPES    = { "int", "long", "short", "byte", "float", "double", "char", "boolean"};
	/** Wrappers for basic types */
	public static final Map       WRAPPERS       = new HashMap();
	static 
	{
		WRAPPERS.put("int",      "Integer");
		WRAPPERS.put("long",     "Long");
		WRAPPERS.put("short",    "Short");
		WRAPPERS.put("byte",     "Byte");
		WRAPPERS.put("float",    "Float");
		WRAPPERS.put("double",   "Double");
		WRAPPERS.put("char",     "Character");
		WRAPPERS.put("boolean",  "Boolean");
	}
	
	/** Null-like values for basic types */
	public static final Map       WRAPPERS_AS_NULL  = new HashMap();
	static 
	{
		// These are source text used as "no value" markers for primitives. For boolean, the marker
		// false cannot be told apart from a real false.
		WRAPPERS_AS_NULL.put("int",      "Integer.MIN_VALUE");
		WRAPPERS_AS_NULL.put("long",     "Long.MIN_VALUE");
		WRAPPERS_AS_NULL.put("short",    "Short.MIN_VALUE");
		WRAPPERS_AS_NULL.put("byte",     "Byte.MIN_VALUE");
		WRAPPERS_AS_NULL.put("float",    "Float.NaN");
		WRAPPERS_AS_NULL.put("double",   "Double.NaN");
		WRAPPERS_AS_NULL.put("char",     "(char)Character.MIN_VALUE");
		WRAPPERS_AS_NULL.put("boolean",  "false");
	}
	
	/**
	 * Constructor can't be instanciate.
	 */
	private Utils()
	{
		// Throws even when called through reflection, so no instance ever exists.
		throw new RuntimeException("Can not be instanciate !");
	}
	
	/**
	 * Return the first part of a path.
	 * If aString == /projectName/content/myjsp.jsp, then return <code>/projectName</code>.
	 * @param aString
	 */
	public static String getProjectPath(String aString)
	{
		if (aString != null && aString.length() > 1)
		{
			// The search starts at index 1 to skip the leading slash. For example,
			// "/proj/web/a.jsp" gives "/proj"; input with no second slash, null, or one character
			// is returned unchanged.
			int id = aString.indexOf('/', 1);
			
			if (id != -1)
			{
				return aString.substring(0, id);
			}
		}
		
		return aString;
	}
	
	/**
	 * Return the part of a path that follows the project.
	 * If aString == /projectName/content/myjsp.jsp, then return <code>/content/myjsp.jsp</code>.
	 * @param aString
	 */
	public static String getJspPath(String aString)
	{
		if (aString != null && aString.length() > 1)
		{
			// For example, "/proj/web/a.jsp" gives "/web/a.jsp". Without a second slash the result
			// is "".
			int id = aString.indexOf('/', 1);
			
			if (id != -1)
			{
				return aString.substring(id);
			}
		}
		
		return "";
	}
	
	/**
	 * Return the jsp name without its extension.
	 * 
	 * @param aString a file name string.
	 * @return the jsp name without its extension.
	 */
	public static String getJspName(String aString)
	{
		if (aString != null)
		{
			// The cut is at the last dot anywhere in the string, e.g. "a.b.jsp" gives "a.b". With
			// no dot the input is returned unchanged.
			int id = aString.lastIndexOf('.');
			
			if (id != -1)
			{
				return aString.substring(0, id);
			}
		}
		
		return aString;
	}
	
	/**
	 * Get the real package name from a package fragment.
	 * @param ipf
	 * @return the package name.
	 */
	public static String getPackageRealName(IPackageFragment ipf)
	{
		if (ipf != null)
		{
			String path = ipf.getPath().toString();
			
			int id = path.indexOf('/', 1);
			
			if (id != -1)
			{
				// Drops the first path segment and turns slashes into dots, e.g. "/proj/com/x"
				// gives "com.x".
				return path.replace('/', '.').substring(id + 1);
			}
		}
		
		return "";
	}
	
	/**
	 * Return the class name from a full class name. (nothing else!)
	 * @param longClassName
	 */
	public static String getClassName(String longClassName)
	{
		if (longClassName == null)
		{
			return null;
		}
		
		int id = longClassName.lastIndexOf('.');
		
		if (id != -1)
		{
			return longClassName.substring(id + 1);
		}
		
		return longClassName;
	}
	
	/**
	 * Is the attribute type a basic one?
	 * @param aString
	 */
	public static boolean isBasicType(String aString)
	{
		return WRAPPERS.containsKey(aString);
	}
	
	/**
	 * Send back the corresponding Object for a basic type.
	 * If the type is not a basic one (ex: String), it will
	 * send back the type of the attribute.
	 * @param aString
	 */
	public static String getObject(String aString)
	{
		String type = (String) WRAPPERS.get(aString);
		
		if (type == null)
		{
			type = aString;
		}
		
		return type;
	}
	
	/**
	 * Send back the corresponding Object for a basic type.
	 * If the type is not a basic one (ex: String), it will
	 * send back the type of the attribute.
	 * <br>
	 * Append or replace the object in a StringBuffer.
	 * @param aString
	 */
	public static void asObject(String aString, StringBuffer sb, int start, int end)
	{
		// Replaces [start, end) when start < end. Otherwise it appends, whatever start is.
		if (start < end)
		{
			sb.replace(start, end, getObject(aString));
		}
		else
		{
			sb.append(getObject(aString));
		}
	}
	
	/**
	 * Send back the corresponding Object for a basic type.
	 * If the type is not a basic one (ex: String), it will
	 * send back the type of the attribute.
	 * <br>
	 * Append the object in a StringBuffer.
	 * @param aString
	 */
	public static void asObject(String aString, StringBuffer sb)
	{
		asObject(aString, sb, sb.length(), sb.length());
	}
	
	/**
	 * Wrap a value of a basic type with the new operator of its wrapper.
	 * If the type is not a basic one (ex: String), the value
	 * is left as it is.
	 * <br>
	 * Append or replace the value in a StringBuffer.
	 * @param aString
	 */
	public static void asNewObject(String aString, String anAttr, StringBuffer sb, int start, int end)
	{
		// Only the eight basic type names are wrapped, e.g. ("int", "n") gives "new Integer(n)".
		// Any other type leaves the value as given.
		if ("int".equals(aString))
		{
			anAttr = new StringBuffer("new Integer(").append(anAttr).append(")").toString();
		}
		else if ("long".equals(aString))
		{
			anAttr = new StringBuffer("new Long(").append(anAttr).append(")").toString();
		}
		else if ("short".equals(aString))
		{
			anAttr = new StringBuffer("new Short(").append(anAttr).append(")").toString();
		}
		else if ("byte".equals(aString))
		{
			anAttr = new StringBuffer("new Byte(").append(anAttr).append(")").toString();
		}
		else if ("float".equals(aString))
		{
			anAttr = new StringBuffer("new Float(").append(anAttr).append(")").toString();
		}
		else if ("double".equals(aString))
		{
			anAttr = new StringBuffer("new Double(").append(anAttr).append(")").toString();
		}
		else if ("char".equals(aString))
		{
			anAttr = new StringBuffer("new Character(").append(anAttr).append(")").toString();
		}
		else if ("boolean".equals(aString))
		{
			anAttr = new StringBuffer("new Boolean(").append(anAttr).append(")").toString();
		}
		
		if (start < end)
		{
			sb.replace(start, end, anAttr);
		}
		else
		{
			sb.append(anAttr);
		}
	}
	
	/**
	 * Wrap a value of a basic type with the new operator of its wrapper.
	 * If the type is not a basic one (ex: String), the value
	 * is left as it is.
	 * <br>
	 * Append the value in a StringBuffer.
	 * @param aString
	 */
	public static void asNewObject(String aString, String anAttr, StringBuffer sb)
	{
		asNewObject(aString, anAttr, sb, sb.length(), sb.length());
	}
	
	/**
	 * Send back the value standing for null for a type:
	 * a sentinel value for a basic type, "null" otherwise.
	 * @param aString
	 */
	public static String getNull(String aString)
	{
		String resu = (String) WRAPPERS_AS_NULL.get(aString);
		
		if (resu == null)
		{
			resu = "null";
		}
		
		return resu;
	}
	
	/**
	 * Append or replace in a Buffer the value standing for null for a type.
	 * @param aString
	 * @param sb
	 * @param start
	 * @param end
	 */
	public static void replaceWithNull(String aString, StringBuffer sb, int start, int end)
	{
		if (start < end)
		{
			sb.replace(start, end, getNull(aString));
		}
		else
		{
			sb.append(getNull(aString));
		}
	}
	
	/**
	 * Append in a Buffer the value standing for null for a type.
	 * @param aString
	 * @param sb
	 */
	public static void replaceWithNull(String aString, StringBuffer sb)
	{
		replaceWithNull(aString, sb, sb.length(), sb.length());
	}
	
	/**
	 * Replace in a StringBuffer all occurences of a token with another token.
	 * @param from	the string that will be modified
	 * @param oldValue	the text to replace
	 * @param newValue	the new text
	 */
	public static void replaceWith(StringBuffer from, String oldValue, String newValue) 
	{
		int oldLength = oldValue.length();
		int newLength = newValue.length();
		
		// The next search starts after the inserted text, so a newValue that contains oldValue is
		// not replaced again.
		for (int start = from.toString().indexOf(oldValue, 0);
		 	 start != -1;
		 	 start = from.toString().indexOf(oldValue, start + newLength)) 
		{
			int end = start + oldLength;
			
			from.replace(start, end, newValue);
		}
	}
	
	/**
	 * Replace in a StringBuffer all empty XML tokens beginning with a given text.
	 * <br>
	 * Each replaced part runs from the start of oldValue up to and including
	 * the next "/>", e.g. <code>&lt;bean:xxx bla="" /&gt;</code>.
	 * @param from	the string that will be modified
	 * @param oldValue	the text to replace
	 * @param newValue	the new text
	 * @throws CoreException if a token is not closed
	 */
	public static void replaceWithForEmptyXmlTokenType(StringBuffer from,
													   String       oldValue,
													   String       newValue) 
		throws CoreException 
	{
		String file        = from.toString();
		int    oldLength   = oldValue.length();
		int    start       = file.indexOf(oldValue, 0);
		int    end         = -1;
		List   where       = new ArrayList();
		
		while (start != -1)
		{
			// The closing "/>" is searched only after oldValue. The next search starts after that
			// closing, so tokens are not nested. Each Point holds x as start and y as the end
			// after "/>".
			end = file.indexOf("/>", start + oldLength);
			
			// An unclosed token throws before any replacement, so the buffer is left unchanged.
			if (end < 0)
			{
				Utils.throwCoreException(AstonWizardsPlugin.getString("lg.error.tokennotclosed",
						                     				oldValue), "");
				break;
			}
			
			end += 2;
			where.add(new Point(start, end));
			start = file.indexOf(oldValue, end);
		}
		
		// Replace from the end so earlier positions stay valid
		for (int i = where.size() - 1; i >= 0; i--)
		{
			Point p = (Point) where.get(i);
			from.replace(p.x, p.y, newValue);
		}
	}
	
	/**
	 * Return the keys or the values of a Map.
	 * @param aMap
	 * @return an array of strings.
	 */
	public static String[] asStringArray(Map aMap, boolean onKeys)
	{
		// Every key or value must be a String, or the cast fails. The order follows the map's
		// iteration.
		Iterator it   = onKeys ? aMap.keySet().iterator() : aMap.values().iterator();
		String[] resu = onKeys ? new String[aMap.keySet().size()] : new String[aMap.values().size()];
		int i = 0;

		while (it.hasNext())
		{
			resu[i] = (String) it.next();
			i++;
		}
		
		return resu;
	}
	
	/**
	 * Return the elements of a List.
	 * @param aList
	 * @return an array of strings.
	 */
	public static String[] asStringArray(List aList)
	{
		Iterator it   = aList.iterator();
		String[] resu = new String[aList.size()];
		int i = 0;

		while (it.hasNext())
		{
			resu[i] = (String) it.next();
			i++;
		}
		
		return resu;
	}
	
	/**
	 * Generate a message box within given exception.
	 * @param e the exception to show.
	 * @param shell the parent shell.
	 */
	public static void showError(Exception e, Shell shell)
	{
		// Nothing is shown or logged when the exception or the shell is null.
		if (e != null && shell != null)
		{
			showError(e.getMessage(), shell);
			JavaPlugin.log(e);
		}
	}
	
	/**
	 * Generate a message box within given error.
	 * @param msg the message to show.
	 * @param shell the parent shell.
	 */
	public static void showError(String msg, Shell shell)
	{
		if (msg != null && shell != null)
		{
			MessageBox mb = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
			mb.setMessage(msg);
			mb.open();
		}
	}
	
	/**
	 * Generate a message box within given error.
	 * The default shell is used as parent.
	 * @param msg the message to show.
	 */
	public static void showError(String msg)
	{
		showError(msg, AstonWizardsPlugin.getDefault().getShell());
	}
	
	/**
	 * Generate a message box within given exception.
	 * The default shell is used as parent.
	 * @param e the exception to show.
	 */
	public static void showError(Exception e)
	{
		showError(e, AstonWizardsPlugin.getDefault().getShell());
	}
	
	/**
	 * Throw a CoreException with a given error message.
	 * 
	 * @param message the message to warn about.
	 * @param pageName the name of the page that has generate the exception.
	 * @throws CoreException the exception.
	 */
	public static void throwCoreException(String message, String pageName) throws CoreException 
	{
		// The page name is used as the plugin id of the status. This method always throws.
		IStatus status = new Status(IStatus.ERROR, pageName, IStatus.OK, message, null);
		throw new CoreException(status);
	}
	
	/**
	 * Load implementation from plugin preferences file.
	 * Call with "struct.map" (Map), "struct.set" (Set) or "struct.list" (List).
	 * <br>
	 * ex: <code>Utils.loadImplementationFor("struct.set");</code>
	 * @param nameBeginsWith prefix wrote in plugin preferences file.
	 * @return a list of _all_ classes refering to the given nameBeginsWith.
	 */
	public static List loadImplementationFor(String nameBeginsWith)
	{
		// Reads prefix.1, prefix.2, and so on, and stops at the first missing or empty key. For
		// example, with struct.map.1 and struct.map.2 set and struct.map.3 empty, two entries are
		// returned, and any later entry after the gap is ignored.
		int    i            = 1;
		List   resu         = new ArrayList();
		String value        = null;
		
		do
		{
			String key = nameBeginsWith + "." + i;
			
			value = AstonWizardsPlugin.getDefault().getPluginPreferences().getString(key);
			
			if (value != null && !"".equals(value))
			{
				resu.add(value);
			}
			++i;
		}while (value != null && !"".equals(value));
		
		return resu;
	}
	
	/**
	 * Search to/from the first token.
	 * @param file a file.
	 * @param toLeft true to search to the left of from, false to search from it.
	 * @param from where to start.
	 * @param token the token to search for.
	 * @return the index of the token.
	 */
	public static int searchTo(String file, boolean toLeft, int from, String token)
	{
		if (! toLeft)
		{
			return file.indexOf(token, from);
		}
		else
		{
			// When searching to the left, only text before from is searched, so a match must end
			// before from. The result is an index or -1.
			file   = file.substring(0, from);
			return file.lastIndexOf(token);
		}
	}
}
