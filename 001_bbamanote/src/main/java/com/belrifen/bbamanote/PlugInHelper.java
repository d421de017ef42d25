package com.belrifen.bbamanote;

import blackboard.data.course.CourseToolUtil;
import blackboard.persist.PersistenceException;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;

/**
 * Helper class to retrieve general plug-in information.
 */
public class PlugInHelper {
	public static final String VENDOR_ID = "ama";
	public static final String HANDLE = "amanote";

	/**
	 * Retrieve the plug-in version.
	 * @return the current plug in version, or null if it cannot be read
	 */
	public static String getPlugInVersion() {
		try {
			PlugInManager pluginManager = PlugInManagerFactory.getInstance();
			PlugIn plugIn = pluginManager.getPlugIn(VENDOR_ID, HANDLE);

			// A missing plug-in record or version makes this throw, which the catch turns into
			// null.
			return plugIn.getVersion().toString();

		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Check if the plug-in is available for the current course user.
	 * @return true if the plug-in is available
	 */
	public static boolean isPlugInAvailableForCurrentCourseUser() throws PersistenceException {
		// Application ID in the form "<vendor>-<handle>"
		String applicationId = "ama-amanote";
		// The literal matches VENDOR_ID and HANDLE joined by a hyphen, so change them together.
		return CourseToolUtil.isToolAvailableForCurrentCourseUser(applicationId);
	}

}
