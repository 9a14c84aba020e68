/*
 * Stand-in for the maker's templates plug-in (com.privavik.eclipse.templates), which is not
 * available here: one template, its label and its text.
 */
package com.privavik.eclipse.templates;

public final class TemplateDescriptor {

	private final String name;
	private final String source;

	TemplateDescriptor(String name, String source) {
		this.name = name;
		this.source = source;
	}

	public String getName() {
		return name;
	}

	/** The template's text, or null when its file could not be read. */
	public String getSource() {
		return source;
	}
}
