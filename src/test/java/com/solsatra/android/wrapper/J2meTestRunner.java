/*
 * Builds class loader configurations so Robolectric's sandbox loads the J2ME packages itself, plus
 * a variant that gives each test method a sandbox of its own. RobolectricTestRunner supplies the
 * base configuration; J2meConfiguration copies it, adds a marker to the classes not to acquire and
 * widens shouldAcquire. SandboxPerTest starts from that J2ME configuration, adds a marker per test
 * method, and overrides shouldAcquire to defer to the J2ME configuration, so the new marker
 * changes only which sandbox is used.
 */
package com.solsatra.android.wrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the app's javax.microedition and javax.sms classes loaded inside the sandbox.
 * Robolectric leaves every javax.* class to the JVM's class loader, where the app's J2ME layer
 * would meet the plain Android classes instead of the sandbox's. Every test that reaches that
 * layer runs with this runner.
 */
public class J2meTestRunner extends RobolectricTestRunner {

	public J2meTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The default configuration is copied into a builder so its fields can be passed on with
		// the marker added.
		return new J2meConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
	}

	/**
	 * Each test gets a sandbox of its own, for the tests of parts that keep their state in static
	 * fields (the wrapper, the tracker, the promotion screens).
	 */
	public static class SandboxPerTest extends J2meTestRunner {

		public SandboxPerTest(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// super here is J2meTestRunner, so base is a J2meConfiguration and its shouldAcquire
			// already includes the J2ME rule.
			final InstrumentationConfiguration base = super.createClassLoaderConfig(method);
			InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(base);
			// The marker entry names no class; it only keeps this test's sandbox apart.
			b.doNotAcquireClass("sandbox:" + method.getDeclaringClass().getName() + "#" + method.getName());
			// Built from the builder's fields rather than by build(), so that this anonymous
			// subclass can override shouldAcquire.
			return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
					b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
					b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
				@Override
				public boolean shouldAcquire(String name) {
					// Only base decides what is acquired; the lists of this object, marker
					// included, are never consulted here.
					return base.shouldAcquire(name);
				}
			};
		}
	}

	static class J2meConfiguration extends InstrumentationConfiguration {

		J2meConfiguration(InstrumentationConfiguration.Builder builder) {
			// The marker entry names no class; it only keeps this configuration, and so its
			// sandbox, apart from the default one.
			super(builder.classNameTranslations, builder.interceptedMethods, builder.instrumentedPackages,
					builder.instrumentedClasses, withMarker(builder.classesToNotAcquire), builder.packagesToNotAcquire,
					builder.classesToNotInstrument, builder.packagesToNotInstrument, builder.classesToNotInstrumentRegex);
		}

		/**
		 * Works on a copy, so the builder's own collection is left unchanged.
		 */
		private static List<String> withMarker(java.util.Collection<String> classes) {
			List<String> list = new ArrayList<String>(classes);
			list.add("j2me-layer-in-sandbox");
			return list;
		}

		@Override
		public boolean shouldAcquire(String name) {
			// For example javax.microedition.midlet.MidletActivity is acquired, while
			// javax.microedition.khronos.* belongs to the Android platform and falls to the
			// default rule.
			return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
					|| name.startsWith("javax.sms.") || super.shouldAcquire(name);
		}
	}
}
