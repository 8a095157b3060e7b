package com.ibm.datatools.common.ui.dialogs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.ibm.datatools.common.ui.example.Host;

/**
 * Drives dialogs in the host as a user would: opens them with asyncExec, finds their widgets, selects and presses.
 * Call the widget methods inside {@link Host#syncExec}.
 */
public final class DialogDriver {

	public static final String ALPHA = "com.ibm.datatools.common.ui.tests.natures.alpha";
	public static final String BETA = "com.ibm.datatools.common.ui.tests.natures.beta";

	private DialogDriver() {
	}

	/** Starts the host with the two test natures, and the workbench. */
	public static void start() throws Exception {
		// The nature-bundle resource folder provides the two test natures.
		Host.start(new File(DialogDriver.class.getResource("/nature-bundle").toURI()));
		Host.startWorkbench();
	}

	/** An open workspace project of the natures, made if missing, holding the given (empty) files. */
	public static IProject project(String name, String[] natures, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project is returned as is; its natures and files are not changed, so later
		// calls with the same name get the first call's project.
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			// The natures go on after open, as setDescription needs an open project.
			IProjectDescription description = project.getDescription();
			description.setNatureIds(natures);
			project.setDescription(description, null);
			for (String file : files) {
				// Only the file's direct parent folder is made, so a file may lie at most one
				// folder deep.
				if (file.contains("/") && !project.getFolder(file.substring(0, file.lastIndexOf('/'))).exists()) {
					project.getFolder(file.substring(0, file.lastIndexOf('/'))).create(true, true, null);
				}
				project.getFile(file).create(new ByteArrayInputStream(new byte[0]), true, null);
			}
		}
		return project;
	}

	/** Runs the blocking call (such as opening a dialog) on the UI thread later; the future holds its outcome. */
	public static <T> CompletableFuture<T> async(Callable<T> call) {
		CompletableFuture<T> outcome = new CompletableFuture<>();
		// asyncExec returns at once, so the test thread can drive a dialog whose open blocks the
		// UI thread until it closes.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				outcome.complete(call.call());
			} catch (Throwable e) {
				// Throwable is caught so the future always completes, with the failure if open
				// throws.
				outcome.completeExceptionally(e);
			}
		});
		return outcome;
	}

	/** Waits for an open dialog of the type and gives its shell. */
	public static Shell shellOf(Class<? extends Window> type) throws Exception {
		// Polls up to 400 × 25 ms = 10 s before failing.
		for (int i = 0; i < 400; i++) {
			Shell shell = Host.syncExec(() -> {
				for (Shell open : PlatformUI.getWorkbench().getDisplay().getShells()) {
					if (type.isInstance(open.getData()) && open.isVisible()) {
						return open;
					}
				}
				return null;
			});
			if (shell != null) {
				return shell;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("No " + type.getSimpleName() + " opened");
	}

	/** The visible controls of the type under the root that pass the test, in tree order. */
	public static <W extends Control> List<W> find(Control root, Class<W> type, Predicate<W> test) {
		List<W> found = new ArrayList<>();
		if (type.isInstance(root) && root.isVisible() && test.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(find(child, type, test));
			}
		}
		return found;
	}

	/** The only visible control of the type under the root. */
	public static <W extends Control> W find(Control root, Class<W> type) {
		List<W> found = find(root, type, w -> true);
		// Anything but exactly one match fails, giving the count found.
		if (found.size() != 1) {
			throw new AssertionError(found.size() + " " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	/** The dialog button of the id (IDialogConstants), which Dialog keeps as the button's data. */
	public static Button button(Shell shell, int id) {
		// Fails with an index error when no visible button has that id.
		return find(shell, Button.class, b -> Integer.valueOf(id).equals(b.getData())).get(0);
	}

	/** Sends the selection event the code listens to, as a click or a pick would. */
	public static void select(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
	}

	/** A nature that does nothing. */
	public static final class Nature implements IProjectNature {
		private IProject project;

		public void configure() {
		}

		public void deconfigure() {
		}

		public IProject getProject() {
			return project;
		}

		/**
		 * Set by the platform when the nature is added to a project.
		 */
		public void setProject(IProject project) {
			this.project = project;
		}
	}
}
