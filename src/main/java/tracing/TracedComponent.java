/*
 * Wraps a component so that its factory runs inside a named trace section, which makes the
 * factory's work show up in trace output.
 */
package tracing;

import android.os.Trace;

import components.Component;
import components.ComponentContainer;
import components.ComponentFactory;

/**
 * A component factory that runs the wrapped component's factory inside a trace section.
 */
public final class TracedComponent implements ComponentFactory {

	public final String sectionName;
	public final Component<?> component;

	public TracedComponent(String sectionName, Component<?> component) {
		this.sectionName = sectionName;
		this.component = component;
	}

	@Override
	public Object create(ComponentContainer container) {
		try {
			Trace.beginSection(sectionName);
			return component.factory.create(container);
		} finally {
			Trace.endSection();
		}
	}
}
