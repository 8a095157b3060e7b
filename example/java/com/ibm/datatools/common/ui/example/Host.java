package com.ibm.datatools.common.ui.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.util.ManifestElement;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.osgi.framework.VersionRange;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The plug-in's Eclipse host started in this JVM: Equinox with every bundle of the class path (this plug-in among
 * them, from the folder or jar of its classes), the bundles named by the system property {@code host.bundles}
 * (path-separated jars or folders kept off the class path, such as org.eclipse.ui) and the example bundle; on request
 * the workbench. One host per JVM; a main must call {@link #stop()}.
 */
public final class Host {

	/** Started first and in this order: with boot delegation lazy activation never fires. */
	private static final List<String> FIRST = List.of("org.osgi.util.function", "org.osgi.util.promise",
			"org.osgi.service.component", "org.apache.felix.scr", "org.osgi.service.prefs", "com.sun.jna",
			"com.sun.jna.platform", "org.eclipse.equinox.common", "org.eclipse.core.jobs", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
			"org.eclipse.core.runtime", "org.eclipse.core.expressions", "org.eclipse.core.filesystem",
			"org.eclipse.core.resources");

	public static final String PERSPECTIVE_ID = "com.ibm.datatools.common.ui.example.perspective";

	/** The bundle installed from each jar or folder, for {@link Finder}. */
	private static final Map<Path, Bundle> INSTALLED = new ConcurrentHashMap<>();

	private static Framework framework;
	private static Path area;
	private static Thread uiThread;
	private static Display display;

	private Host() {
	}

	/**
	 * Starts the framework once per JVM, then installs and starts the given bundle folders or jars (again installing
	 * one that is already there is a no-op).
	 *
	 * @return the bundles of the given files, in their order
	 */
	public static synchronized List<Bundle> start(File... bundles) throws Exception {
		// Only the first call builds the temp area and framework and installs the class path
		// bundles. Later calls just install their own files.
		if (framework == null) {
			area = Files.createTempDirectory("host");
			// Registered before the framework exists. Anything written under the area, including
			// the stub bundles, goes when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(Host::deleteArea));
			// Takes the first FrameworkFactory on the class path. With none, next() throws
			// NoSuchElementException.
			framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
					"org.osgi.framework.bootdelegation", "*",
					Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK,
					Constants.FRAMEWORK_STORAGE, area.resolve("config").toString(),
					Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
					"osgi.install.area", area.resolve("install").toUri().toString(),
					"osgi.user.area", area.resolve("user").toUri().toString(),
					"osgi.instance.area", area.resolve("workspace").toUri().toString(),
					Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.w3c.css.sac;version=\"1.3.0\","
							+ "org.w3c.css.sac.helpers;version=\"1.3.0\",javax.servlet,javax.servlet.http,javax.servlet.jsp,"
							+ "org.apache.commons.beanutils,org.jdom,org.jdom.input"));
			// With boot delegation "*", every class also resolves through the parent loader. That
			// is why lazy activation never fires and FIRST fixes the start order.
			framework.start();
			List<File> boot = new ArrayList<>();
			// The host.bundles default of "" only adds a trailing empty entry, which is skipped
			// below.
			String path = System.getProperty("java.class.path") + File.pathSeparator + System.getProperty("host.bundles", "");
			for (String entry : path.split(File.pathSeparator)) {
				String name = entry.isEmpty() ? null : symbolicName(new File(entry));
				// Skips entries with no Bundle-SymbolicName and the framework's own jar, which
				// already runs as the system bundle.
				if (name != null && !name.equals(framework.getSymbolicName())) {
					boot.add(new File(entry));
				}
			}
			// The example bundle must sit in a folder on disk. A resource inside a jar gives a URI
			// that File cannot take.
			boot.add(new File(Host.class.getResource("/example-bundle/plugin.xml").toURI()).getParentFile());
			install(boot);
		}
		// install appends a stub bundle after the given ones for each missing requirement. The
		// sublist keeps only the bundles of the given files.
		return install(List.of(bundles)).subList(0, bundles.length);
	}

	/**
	 * Installs the files as bundles, and a manifest-only bundle for each required bundle that nothing installed
	 * serves, then starts them (see {@link #FIRST}) but fragments.
	 */
	private static List<Bundle> install(List<File> files) throws Exception {
		List<Bundle> bundles = new ArrayList<>();
		for (File file : files) {
			// "reference:" installs the jar or folder in place without copying. A location already
			// installed gives back its bundle.
			Bundle bundle = framework.getBundleContext().installBundle("reference:" + file.toURI());
			INSTALLED.put(file.toPath().toAbsolutePath().normalize(), bundle);
			bundles.add(bundle);
		}
		// Holds the symbolic names of all installed bundles. add() returning false means a
		// requirement is already served, so each missing one gets a single stub.
		Set<String> served = new HashSet<>();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			served.add(bundle.getSymbolicName());
		}
		// Iterates a copy because stubs are appended to bundles inside the loop.
		for (Bundle bundle : List.copyOf(bundles)) {
			ManifestElement[] required = ManifestElement.parseHeader(Constants.REQUIRE_BUNDLE,
					bundle.getHeaders("").get(Constants.REQUIRE_BUNDLE));
			for (int i = 0; required != null && i < required.length; i++) {
				// Optional requirements get no stub.
				if (!Constants.RESOLUTION_OPTIONAL.equals(required[i].getDirective(Constants.RESOLUTION_DIRECTIVE))
						&& served.add(required[i].getValue())) {
					bundles.add(framework.getBundleContext().installBundle("reference:" + manifestOnly(required[i]).toUri()));
				}
			}
		}
		List<Bundle> order = new ArrayList<>(bundles);
		// Stable sort: FIRST bundles start in FIRST's order, then everything else in install
		// order.
		order.sort(Comparator.comparingInt(b -> FIRST.contains(b.getSymbolicName()) ? FIRST.indexOf(b.getSymbolicName()) : FIRST.size()));
		for (Bundle bundle : order) {
			// Fragments cannot be started. They attach to their host instead.
			if (bundle.getHeaders("").get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}
		return bundles;
	}

	/** A folder holding only a manifest for the required bundle, at the lowest version it accepts. */
	private static Path manifestOnly(ManifestElement required) throws Exception {
		String range = required.getAttribute(Constants.BUNDLE_VERSION_ATTRIBUTE);
		// Takes the range's left end: "[3.2,4.0)" gives 3.2. With no version attribute the stub is
		// 0.0.0.
		Version version = range == null ? Version.emptyVersion : new VersionRange(range).getLeft();
		// One folder per required symbolic name under the temp area.
		Path folder = area.resolve("required").resolve(required.getValue());
		Files.createDirectories(folder.resolve("META-INF"));
		Files.writeString(folder.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + required.getValue() + "\nBundle-Version: " + version + "\n");
		return folder;
	}

	/** @return the Bundle-SymbolicName of a jar or folder, or null */
	private static String symbolicName(File file) throws Exception {
		Manifest manifest = null;
		if (file.isFile()) {
			try (JarFile jar = new JarFile(file)) {
				manifest = jar.getManifest();
			}
		} else if (new File(file, "META-INF/MANIFEST.MF").isFile()) {
			try (InputStream in = new FileInputStream(new File(file, "META-INF/MANIFEST.MF"))) {
				manifest = new Manifest(in);
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
		// Drops directives: "org.foo;singleton:=true" gives "org.foo".
		return name == null ? null : name.split(";")[0].trim();
	}

	/**
	 * Starts the framework and then the workbench, once per JVM, with the example's empty perspective.
	 *
	 * @return the workbench, once its postStartup has run
	 */
	public static synchronized IWorkbench startWorkbench() throws Exception {
		// Makes sure the framework and class path bundles are up, installing nothing more.
		start();
		if (display == null) {
			// The workbench reads its arguments from this service, so it must be registered before
			// the workbench is created.
			framework.getBundleContext().registerService(IApplicationContext.class, applicationContext(
					"-applicationXMI", "org.eclipse.ui.workbench/LegacyIDE.e4xmi",
					"-persistState", "false", "-clearPersistedState"), null);
			CountDownLatch up = new CountDownLatch(1);
			// createAndRunWorkbench blocks until the workbench closes, so it runs on its own
			// thread while the caller goes on.
			uiThread = new Thread(() -> {
				display = PlatformUI.createDisplay();
				try {
					PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
						public String getInitialWindowPerspectiveId() {
							return PERSPECTIVE_ID;
						}

						public void initialize(IWorkbenchConfigurer configurer) {
							configurer.setSaveAndRestore(false);
						}

						public void postStartup() {
							up.countDown();
						}
					});
				} finally {
					// Also counts down when startup fails, so the caller does not wait the full
					// two minutes. The running check below then reports the failure.
					up.countDown();
					display.dispose();
				}
			}, "workbench");
			// Daemon, so this thread alone never keeps the JVM alive.
			uiThread.setDaemon(true);
			uiThread.start();
			if (!up.await(2, TimeUnit.MINUTES) || !PlatformUI.isWorkbenchRunning()) {
				throw new IllegalStateException("The workbench did not start");
			}
		}
		return PlatformUI.getWorkbench();
	}

	/** Runs the code on the workbench's UI thread and gives back its result or rethrows what it threw. */
	@SuppressWarnings("unchecked")
	public static <T> T syncExec(Callable<T> code) throws Exception {
		// Slot 0 holds the result and slot 1 what was thrown. The lambda cannot assign locals.
		// Needs startWorkbench first, since display is null before.
		Object[] outcome = new Object[2];
		display.syncExec(() -> {
			try {
				outcome[0] = code.call();
			} catch (Throwable e) {
				outcome[1] = e;
			}
		});
		// Errors are rethrown as they are. Anything else a Callable throws is an Exception.
		if (outcome[1] instanceof Error error) {
			throw error;
		} else if (outcome[1] != null) {
			throw (Exception) outcome[1];
		}
		return (T) outcome[0];
	}

	/** Closes the workbench if it runs and stops the framework; neither saves the workspace. */
	public static synchronized void stop() throws Exception {
		if (uiThread != null) {
			// The workbench is closed on its own thread. join waits until createAndRunWorkbench
			// has returned and the display is disposed.
			syncExec(PlatformUI.getWorkbench()::close);
			uiThread.join();
		}
		if (framework != null) {
			framework.stop();
			// A timeout of 0 waits without limit.
			framework.waitForStop(0);
		}
	}

	private static void deleteArea() {
		try (Stream<Path> paths = Files.walk(area)) {
			// Stops the framework first so its files are released, waiting at most ten seconds.
			framework.stop();
			framework.waitForStop(10000);
			// Reverse order deletes children before their folders.
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (Exception e) {
			// what cannot be deleted stays in the temp folder
		}
	}

	private static IApplicationContext applicationContext(String... arguments) {
		return new IApplicationContext() {
			public Map<String, Object> getArguments() {
				return Map.of(APPLICATION_ARGS, arguments);
			}

			public void applicationRunning() {
			}

			public String getBrandingApplication() {
				return null;
			}

			public String getBrandingName() {
				return null;
			}

			public String getBrandingDescription() {
				return null;
			}

			public String getBrandingId() {
				return null;
			}

			public String getBrandingProperty(String key) {
				return null;
			}

			public Bundle getBrandingBundle() {
				return null;
			}

			public void setResult(Object result, IApplication application) {
			}
		};
	}

	/** Gives class-path classes their bundle: the one installed from their jar or folder, else for Eclipse's the system bundle. */
	public static final class Finder implements FrameworkUtilHelper {
		public Optional<Bundle> getBundle(Class<?> type) {
			try {
				URL location = type.getProtectionDomain().getCodeSource().getLocation();
				Bundle bundle = INSTALLED.get(Path.of(location.toURI()).toAbsolutePath().normalize());
				// Class path classes not installed as bundles get no bundle, except Eclipse's,
				// which get the system bundle.
				return Optional.ofNullable(bundle != null || !type.getName().startsWith("org.eclipse.") ? bundle : framework);
			} catch (Exception e) {
				// Also covers classes with no code source, such as those of the boot loader.
				return Optional.empty();
			}
		}
	}

	/** The example's empty perspective. */
	public static final class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
		}
	}
}
