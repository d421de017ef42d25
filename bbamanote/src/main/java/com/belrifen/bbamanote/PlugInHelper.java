/*
 * Static helpers that give the rest of the plug-in its registration and request details: the
 * installed version, whether the tool is enabled for the current course user, the site's base URL,
 * and whether a file name has an annotatable extension. The site URL is kept in a shared static
 * field after the first successful lookup, and later calls reuse it.
 */
package com.belrifen.bbamanote;

import blackboard.data.course.CourseToolUtil;
import blackboard.persist.PersistenceException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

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
        // Any failure, including a missing plug-in registration, yields null instead of an
        // exception.
        try {

            PlugInManager pluginManager = PlugInManagerFactory.getInstance();
            PlugIn plugIn = pluginManager.getPlugIn(VENDOR_ID, HANDLE);

            return plugIn.getVersion().toString();
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * Compared case-sensitively, so an upper-case extension such as PDF is not matched.
     */
    public static final List<String> supportedExtensions = Arrays.asList("doc", "docm", "docx", "eps", "epub", "key", "pages", "pdf", "potx", "ppm", "pps", "ppsx", "ppt", "pptm", "pptx");

    /**
     * Check if the plug-in is available for the current course user.
     * @return true if the plug-in is available
     */
    public static boolean isPlugInAvailableForCurrentCourseUser() throws PersistenceException {
        // Application ID in the form "<vendor>-<handle>"
        final String applicationId = "ama-amanote";

        return CourseToolUtil.isToolAvailableForCurrentCourseUser(applicationId);
    }

    public static String siteURL = null;
    public static String getSiteURL() {

        if(PlugInHelper.siteURL != null) {
            return PlugInHelper.siteURL;
        }
        try {
            Context bbContext = ContextManagerFactory.getInstance().getContext();
            URL url = new URL(bbContext.getRequestUrl());

            String siteURL = url.getProtocol() +"://"+url.getHost();

            if(url.getPort() > -1) {
                siteURL += (":" + url.getPort());
            }

            PlugInHelper.siteURL = siteURL;
        }
        catch(Exception e) {
            return "";
        }

        return PlugInHelper.siteURL;
    }

    public static boolean isContentSupported(String fileName) {

        String ext = "";
        // The check mid > 0 ignores a dot at position 0, so ".pdf" counts as having no extension,
        // and names with no extension are accepted. Example: report.v2.pdf yields pdf.
        int mid= fileName.lastIndexOf('.');
        if (mid > 0) {
            ext = fileName.substring(mid + 1);
        }

        if(ext.isEmpty()) {
            return true;
        }

        return supportedExtensions.contains(ext);
    }
}
