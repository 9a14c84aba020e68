/*
 * Checks the design-pattern wizards: the members and source each writes when the contained type is
 * a basic type or a class, the refusals on the first page, and the templates of the object wizard.
 * Each test gets a fresh package p, and open fills the first page through its reflected fields.
 * create checks the page, runs its runnable and closes the wizard, then clears the wizard field so
 * tearDown skips it and returns the created type. errors() runs a full build, so a test can end by
 * asserting that every class it wrote compiles.
 */
package com.zentenor.wizards.designpattern;

import static com.zentenor.tests.Fixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentenor.AstonWizardsPlugin;
import com.zentenor.NewTypeWizardPage;
import com.zentenor.tests.Fixture;
import com.zentenor.utils.Utils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jface.wizard.IWizard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesignPatternWizardsTest {

	private IPackageFragment pkg;
	private IWizard wizard;

	@Before
	public void setUp() throws Exception {
		pkg = Fixture.javaPackage();
	}

	@After
	public void tearDown() {
		if (wizard != null) {
			Fixture.close(wizard);
		}
	}

	/** Opens the wizard on the package and fills the type name and the contained classes. */
	private NewTypeWizardPage open(String wizard, String typeName, String contained, String key) throws Exception {
		// A null contained or key class leaves that field as the page set it; the map wizard takes
		// the contained class as its value class.
		this.wizard = Fixture.openWizard("com.zentenor.wizards.designpattern." + wizard, pkg);
		NewTypeWizardPage page = (NewTypeWizardPage) this.wizard.getPages()[0];
		page.setTypeName(typeName, true);
		if (key != null) {
			((StringButtonDialogField) field(page, "fSecondContainedClassDialogField")).setText(key);
		}
		if (contained != null) {
			((StringButtonDialogField) field(page, "fContainedClassDialogField")).setText(contained);
		}
		return page;
	}

	/** Sets the option boxes: inherited methods, main, constructors (and put). */
	private static void options(NewTypeWizardPage page, boolean[] selected) throws Exception {
		// Positions follow the page's boxes, 0 inherited methods, 1 main, 2 constructors, 3 put,
		// as theOptionsDecideMainPutAndConstructors checks; later boxes keep their state when the
		// array is shorter.
		SelectionButtonDialogFieldGroup buttons = (SelectionButtonDialogFieldGroup) field(page, "fMethodStubsButtons");
		for (int i = 0; i < selected.length; i++) {
			buttons.setSelection(i, selected[i]);
		}
	}

	private IType create(NewTypeWizardPage page) throws Exception {
		// Checking the page first makes a refused input fail here, with the page's state, rather
		// than inside the runnable.
		assertEquals(null, page.getErrorMessage());
		assertTrue(page.isPageComplete());
		Fixture.runPage(wizard, page.getRunnable());
		Fixture.close(wizard);
		// Cleared so tearDown does not try to close the dialog again.
		wizard = null;
		return page.getCreatedType();
	}

	private IType create(String wizard, String typeName, String contained, String key) throws Exception {
		return create(open(wizard, typeName, contained, key));
	}

	/** The method's return type signature, or null when the type has no such method. */
	private static String method(IType type, String name, String[] parameters) throws Exception {
		return type.getMethod(name, parameters).exists() ? type.getMethod(name, parameters).getReturnType() : null;
	}

	private static String source(IType type) throws Exception {
		return type.getCompilationUnit().getSource();
	}

	/** The compile errors of the package's project. */
	private String errors() throws Exception {
		// A full build makes JDT put problem markers on every file written so far in the project.
		pkg.getJavaProject().getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		IMarker[] markers = pkg.getJavaProject().getProject().findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
				IResource.DEPTH_INFINITE);
		StringBuffer errors = new StringBuffer();
		for (int i = 0; i < markers.length; i++) {
			// A marker without a severity reads as 0, which is not SEVERITY_ERROR; only error
			// messages are kept, one per line, so an empty string means no compile errors.
			if (markers[i].getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors.append(markers[i].getAttribute(IMarker.MESSAGE, "")).append('\n');
			}
		}
		return errors.toString();
	}

	@Test
	public void arrayHoldsTheContainedType() throws Exception {
		// For int the array keeps Integer objects in a list: get(int) returns int and the source
		// boxes each element with new Integer.
		IType ints = create("NewArrayCreationWizard", "IntArray", "int", null);
		assertEquals("I", method(ints, "get", new String[] { "I" }));
		assertEquals("V", method(ints, "set", new String[] { "I", "I" }));
		assertTrue(source(ints), source(ints).contains("list.add(new Integer(elements[i]));"));
		// For a class the elements are added as they are, and the class gets its import.
		IType dates = create("NewArrayCreationWizard", "DateArray", "java.util.Date", null);
		assertEquals("QDate;", method(dates, "get", new String[] { "I" }));
		assertTrue(source(dates).contains("import java.util.Date;"));
		assertTrue(source(dates).contains("list.add(elements[i]);"));
		assertEquals("", errors());
	}

	@Test
	public void listKeepsTheContainedTypeInTheChosenListClass() throws Exception {
		// The list class is typed into the combo's text rather than picked from its items.
		NewTypeWizardPage page = open("NewListCreationWizard", "IntList", "int", null);
		((ComboDialogField) field(page, "listType")).setText("java.util.LinkedList");
		IType ints = create(page);
		assertEquals("I", method(ints, "get", new String[] { "I" }));
		assertEquals("V", method(ints, "add", new String[] { "I" }));
		assertTrue(source(ints).contains("new java.util.LinkedList()"));
		// For int, get unboxes with intValue; for Date it only casts.
		assertTrue(source(ints), source(ints).contains("return ((Integer) list.get(index)).intValue();"));
		IType dates = create("NewListCreationWizard", "DateList", "java.util.Date", null);
		assertEquals("QDate;", method(dates, "get", new String[] { "I" }));
		assertTrue(source(dates).contains("return ((Date) list.get(index));"));
		assertEquals("", errors());
	}

	@Test
	public void setKeepsTheContainedTypeInTheChosenSetClass() throws Exception {
		NewTypeWizardPage page = open("NewSetCreationWizard", "IntSet", "int", null);
		((ComboDialogField) field(page, "listType")).setText("java.util.TreeSet");
		IType ints = create(page);
		// For int, contains takes an int and returns boolean (Z), and toArray returns an int array
		// ([I).
		assertEquals("Z", method(ints, "contains", new String[] { "I" }));
		assertEquals("[I", method(ints, "toArray", new String[0]));
		assertTrue(source(ints).contains("new java.util.TreeSet()"));
		IType dates = create("NewSetCreationWizard", "DateSet", "java.util.Date", null);
		assertEquals("Z", method(dates, "add", new String[] { "QDate;" }));
		assertEquals("", errors());
	}

	@Test
	public void mapGoesFromTheKeyClassToTheValueClass() throws Exception {
		// Value class Date with key class int: get(int) returns Date and put boxes the key.
		// DateToLong has a Date key and long values, so its get returns J.
		NewTypeWizardPage page = open("NewMapCreationWizard", "IntToDate", "java.util.Date", "int");
		((ComboDialogField) field(page, "mapType")).setText("java.util.TreeMap");
		IType intKeys = create(page);
		assertEquals("QDate;", method(intKeys, "get", new String[] { "I" }));
		assertEquals("V", method(intKeys, "put", new String[] { "I", "QDate;" }));
		assertTrue(source(intKeys).contains("map.put(new Integer(key), value);"));
		assertTrue(source(intKeys).contains("new java.util.TreeMap()"));
		IType dateKeys = create("NewMapCreationWizard", "DateToLong", "long", "java.util.Date");
		assertEquals("J", method(dateKeys, "get", new String[] { "QDate;" }));
		assertTrue(source(dateKeys).contains("Long.MIN_VALUE"));
		assertEquals("", errors());
	}

	@Test
	public void factoryHandsOutTheHandledClass() throws Exception {
		NewTypeWizardPage page = open("NewFactoryCreationWizard", "DateFactory", "java.util.Date", null);
		// With boxes 2 and 3 on, the factory gets its constructors and put; keys are Strings, so
		// get(String) returns the handled class.
		options(page, new boolean[] { false, false, true, true });
		IType dates = create(page);
		assertEquals("QDate;", method(dates, "get", new String[] { "QString;" }));
		assertEquals("V", method(dates, "put", new String[] { "QString;", "QDate;" }));
		IType ints = create("NewFactoryCreationWizard", "IntFactory", "int", null);
		assertEquals("I", method(ints, "get", new String[] { "QString;" }));
		assertEquals("", errors());
	}

	@Test
	public void singletonHasOneInstance() throws Exception {
		// No contained class is given; getInstance returns the type itself, and a no-argument
		// constructor Only is written.
		IType type = create("NewSingletonCreationWizard", "Only", null, null);
		assertEquals("QOnly;", method(type, "getInstance", new String[0]));
		assertTrue(type.getMethod("Only", new String[0]).exists());
		assertEquals("", errors());
	}

	@Test
	public void enumerationHasItsConstants() throws Exception {
		IType type = create("NewEnumerationCreationWizard", "Color", null, null);
		assertTrue(type.getField("FIRST").exists());
		assertEquals("[QColor;", method(type, "values", new String[0]));
		assertEquals(Arrays.asList(new String[] { "Serializable" }), Arrays.asList(type.getSuperInterfaceNames()));
		assertEquals("", errors());
	}

	@Test
	public void objectIsAPlainClass() throws Exception {
		IType type = create("NewObjectCreationWizard", "Thing", null, null);
		assertEquals("QString;", method(type, "toString", new String[0]));
		assertEquals("", errors());
	}

	@Test
	public void theContainedClassesAreRequired() throws Exception {
		// An empty contained class is refused with the objmustbespecified message; for a map, an
		// empty key class gets its own message even when the value class is given.
		NewTypeWizardPage page = open("NewArrayCreationWizard", "A", "", null);
		assertEquals(AstonWizardsPlugin.getString("lg.warning.objmustbespecified"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
		// Closed before reopening, since open replaces the wizard field.
		Fixture.close(wizard);
		page = open("NewMapCreationWizard", "M", "String", "");
		assertEquals(AstonWizardsPlugin.getString("lg.warning.objaskeymustbespecified"), page.getErrorMessage());
	}

	@Test
	public void aBasicKeyIsRefusedByTheWeakHashMap() throws Exception {
		// Entry 2 of MAP_CLASS with the basic key int gives the weakhm error, while entry 0 with
		// the same key completes the page, so the refusal depends on the map class chosen.
		NewTypeWizardPage page = open("NewMapCreationWizard", "M", "String", "int");
		((ComboDialogField) field(page, "mapType")).setText((String) Utils.MAP_CLASS.get(2));
		assertEquals(AstonWizardsPlugin.getString("lg.warning.weakhm"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
		((ComboDialogField) field(page, "mapType")).setText((String) Utils.MAP_CLASS.get(0));
		assertTrue(page.isPageComplete());
	}

	@Test
	public void anEmptyCollectionClassIsRefused() throws Exception {
		String[][] cases = { { "NewListCreationWizard", "listType", "lg.warning.listtousembs" },
				{ "NewSetCreationWizard", "listType", "lg.warning.setmbspec" },
				{ "NewMapCreationWizard", "mapType", "lg.warning.mapmbs" } };
		for (int i = 0; i < cases.length; i++) {
			// Only the map case needs a key class, given as String, so the reported error is the
			// one for the empty map class.
			NewTypeWizardPage page = open(cases[i][0], "C", "String", cases[i][1].equals("mapType") ? "String" : null);
			((ComboDialogField) field(page, cases[i][1])).setText("");
			assertEquals(AstonWizardsPlugin.getString(cases[i][2]), page.getErrorMessage());
			assertFalse(page.isPageComplete());
			Fixture.close(wizard);
			wizard = null;
		}
	}

	@Test
	public void theOptionsDecideMainPutAndConstructors() throws Exception {
		NewTypeWizardPage page = open("NewFactoryCreationWizard", "F", "String", null);
		// Box 1 alone writes main without put and without the no-argument constructor F; for the
		// object wizard, box 2 alone gives constructor O and no main.
		options(page, new boolean[] { false, true, false, false });
		IType type = create(page);
		assertTrue(type.getMethod("main", new String[] { "[QString;" }).exists());
		assertFalse(type.getMethod("put", new String[] { "QString;", "QString;" }).exists());
		assertFalse(type.getMethod("F", new String[0]).exists());
		page = open("NewObjectCreationWizard", "O", null, null);
		options(page, new boolean[] { false, false, true });
		type = create(page);
		assertFalse(type.getMethod("main", new String[] { "[QString;" }).exists());
		assertTrue(type.getMethod("O", new String[0]).exists());
	}

	@Test
	public void theTemplateGivesTheSuperclassAndInterfaces() throws Exception {
		NewTypeWizardPage page = open("NewObjectCreationWizard", "Watched", null, null);
		// Before any template is chosen the superclass is java.lang.Object; item 1 sets Observable
		// and Cloneable, and the created type gets changed(Object).
		assertEquals("java.lang.Object", page.getSuperClass());
		Fixture.choose((ComboDialogField) field(page, "templateList"), 1);
		assertEquals("java.util.Observable", page.getSuperClass());
		assertEquals(Arrays.asList(new String[] { "java.lang.Cloneable" }), page.getSuperInterfaces());
		IType type = create(page);
		assertEquals("Observable", type.getSuperclassName());
		assertTrue(type.getMethod("changed", new String[] { "QObject;" }).exists());
	}

	@Test
	public void aTemplateThatCannotBeReadLeavesNoInterfaces() throws Exception {
		Preferences preferences = AstonWizardsPlugin.getDefault().getPluginPreferences();
		// Item 1 of the template list reads the file named by object.template.2, so pointing that
		// key at a missing file makes the choice fail.
		preferences.setValue("object.template.2", "templates/missing.template");
		try {
			final NewTypeWizardPage page = open("NewObjectCreationWizard", "Watched", null, null);
			// answering runs the choice, then pumps UI events for 300 ms and counts the dialogs
			// answered meanwhile; exactly one error dialog must appear.
			assertEquals("one error shown", 1, Fixture.answering(new Callable<Object>() {
				public Object call() throws Exception {
					Fixture.choose((ComboDialogField) field(page, "templateList"), 1);
					return null;
				}
			}));
			assertEquals("java.lang.Object", page.getSuperClass());
			assertTrue(page.getSuperInterfaces().isEmpty());
		} finally {
			// Restored in finally so later tests that choose item 1 get the observable template
			// again, even when an assertion above failed.
			preferences.setValue("object.template.2", "templates/observable.template");
		}
	}

	@Test
	public void eachTemplateMemberIsKeyedByItsOwnName() throws Exception {
		NewTypeWizardPage page = open("NewObjectCreationWizard", "T", null, null);
		// Two aw:method elements, one with name b and one with no name attribute; both become
		// entries, and b maps to its body text.
		Map parts = page.loadXmlParts("<aw:method>String name;</aw:method>\n<aw:method name=\"b\">int b;</aw:method>",
				"aw:method", "name");
		assertEquals(2, parts.size());
		assertEquals("int b;", parts.get("b"));
		assertTrue(parts.containsValue("String name;"));
	}
}
