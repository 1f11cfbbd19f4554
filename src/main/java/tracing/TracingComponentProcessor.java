/*
 * Rebuilds a registrar's components in their original order, swapping each named component's
 * factory for a TracedComponent that traces the original factory.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.Component;
import components.ComponentRegistrarProcessor;

/**
 * A component processor for decorating components for tracing.
 */
public final class TracingComponentProcessor implements ComponentRegistrarProcessor {

	@Override
	public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
		List<Component<?>> components = new ArrayList<>();
		for (Component<?> component: registrar.getComponents()) {
			String sectionName = component.name;
			// A component without a name has no section name to use, so it is passed through
			// unchanged; named ones are copied field by field except for the factory.
			if (sectionName != null) {
				component = new Component<>(
					sectionName,
					component.providedInterfaces,
					component.dependencies,
					component.instantiation,
					component.type,
					new TracedComponent(sectionName, component),
					component.publishedEvents
				);
			}
			components.add(component);
		}
		return components;
	}
}
