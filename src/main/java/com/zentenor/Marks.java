/*
 * Holds the string marks that template text contains and that callers use as keys of the value map
 * given to openContentStream, which replaces each mark found in that map with its value through
 * Utils.replaceWithForEmptyXmlTokenType. Most marks begin with "<aw:" and leave the tag open,
 * while the "${...}" marks carry settings through the same map.
 */
package com.zentenor;

/** Interface that manages Tokens used in the templates to browse and to replace marks. */
public interface Marks {
	
	public static final String MARK_CLASS_NAME = "<aw:className";
	
	/**
	 * Each contained-type mark has a contained-key counterpart below with the same suffix.
	 */
	public static final String MARK_CONTAINED_TYPE = "<aw:containedTypeEntered";
	public static final String MARK_CONTAINED_TYPE_CLASS_NAME = "<aw:containedTypeClassName";
	public static final String MARK_CONTAINED_TYPE_AS_NULL = "<aw:containedTypeAsNull";
	/**
	 * Unlike the marks around them, the AsObject and AsValue marks have no leading "<".
	 */
	public static final String MARK_CONTAINED_TYPE_AS_OBJECT = "aw:containedTypeAsObject";
	public static final String MARK_CONTAINED_TYPE_AS_VALUE = "aw:containedTypeAsValue";
	
	public static final String MARK_CONTAINED_KEY = "<aw:containedKeyEntered";
	public static final String MARK_CONTAINED_KEY_CLASS_NAME = "<aw:containedKeyClassName";
	public static final String MARK_CONTAINED_KEY_AS_NULL = "<aw:containedKeyAsNull";
	public static final String MARK_CONTAINED_KEY_AS_OBJECT = "aw:containedKeyAsObject";
	public static final String MARK_CONTAINED_KEY_AS_VALUE = "aw:containedKeyAsValue";
	
	public static final String MARK_PARENT_CLASS_BEGIN = "aw:parentClass";
	
	public static final String MARK_LIST_TYPE = "<aw:listType";
	public static final String MARK_MAP_TYPE = "<aw:mapType";
	public static final String MARK_SET_TYPE = "<aw:setType";
	
	public static final String MARK_IMPLEMENTS_INTERFACE = "aw:interface";
	
	public static final String MARK_CONSTRUCTOR = "aw:constructor";
	
	public static final String MARK_METHOD = "aw:method";
	
	public static final String MARK_FIELD = "aw:field";
	
	public static final String MARK_INERTYPE= "aw:inertype";
	
	public static final String MARK_IMPORT = "aw:import";
	
	public final static String MARK_APPLET_CODE_BASE = "<aw:appletCodeBase";
	public final static String MARK_APPLET_NAME = "<aw:appletName";
	public final static String MARK_APPLET_CLASS = "<aw:appletClass";
	public final static String MARK_APPLET_WIDTH = "<aw:appletWidth";
	public final static String MARK_APPLET_HEIGHT = "<aw:appletHeight";
	
	public static final String MARK_HTML_TITLE = "<aw:title";
	public static final String MARK_HTML_DOCTYPE = "<aw:doctype";
	
	/**
	 * When the map key is one of these constants, openContentStream skips it and leaves the
	 * template text unchanged, as it does for the file name and path marks below.
	 */
	public final static String MARK_JSP_MAPPING_URL = "${JSP_MAPPING_URL}";
	public final static String MARK_JSP_DISPLAY_NAME = "${JSP_DISPLAY_NAME}";
	public final static String MARK_JSP_KEY_NAME = "${JSP_KEY_NAME}";
	public final static String MARK_JSP_DESCRIPTION = "${JSP_DESCRIPTION}";
	
	/**
	 * openContentStream reads this key's value as the template path for buildFromTemplate, which
	 * opens that file from the plug-in and drops lines starting with '#'.
	 */
	public static final String MARK_TEMPLATE_NAME = "${TEMPLATE_NAME}";
	public static final String MARK_FILE_NAME = "${FILE_NAME}";
	public static final String MARK_FILE_PATH = "${FILE_PATH}";
	
	/** Token: name. */
	public static final String TOKEN_NAME = "name"; 
	
}
