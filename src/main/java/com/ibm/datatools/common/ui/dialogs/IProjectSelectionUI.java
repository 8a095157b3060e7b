package com.ibm.datatools.common.ui.dialogs;

import org.eclipse.core.resources.IProject;

/**
 * Lets the user pick open workspace projects of some nature.
 */
public interface IProjectSelectionUI {

	/**
	 * @return the projects the user chose, or none when the user cancelled
	 * @throws NoProjectsFoundException when no open project has the nature
	 */
	public IProject[] getSelectedProjects(NatureSelection natureSelection, SelectionOption option) throws NoProjectsFoundException;

	/**
	 * The natures a project may have to be offered; ANY offers every project.
	 */
	public static class NatureSelection {

		/**
		 * ANY is shared and its array is returned as is, so callers must not fill it.
		 */
		public static final NatureSelection ANY = new NatureSelection(new String[0]);

		private String[] natures;

		/**
		 * @param natures the nature ids, one of which a project must have
		 */
		public NatureSelection(String[] natures) {
			// The array is kept as given; later changes by the caller show through getNatures.
			this.natures = natures;
		}

		public String[] getNatures() {
			return natures;
		}
	}

	/**
	 * Whether the user picks one project or several.
	 */
	public static enum SelectionOption {
		SINGLE, MULTIPLE
	}

	/**
	 * Thrown when no open project has the asked nature.
	 */
	public static class NoProjectsFoundException extends Exception {

		/**
		 * Carries no message; the exception type alone tells the caller that nothing matched.
		 */
		public NoProjectsFoundException() {
			super();
		}
	}
}
