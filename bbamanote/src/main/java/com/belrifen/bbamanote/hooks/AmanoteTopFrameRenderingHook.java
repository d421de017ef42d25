/*
 * Injects a script into the Blackboard top frame, but only when the request path contains the
 * media file viewer page and the plugin helper reports the plugin available to the current course
 * user. The script first defines a config object holding a note-taking link built from the
 * request's scheme, host and optional port, the course and content ids and the plugin version. It
 * then appends a bundled JavaScript resource, read once and kept in a static field. Any exception
 * is logged and, like every non-matching request, yields an empty string, so the page renders
 * unchanged.
 */
package com.belrifen.bbamanote.hooks;

import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.servlet.renderinghook.RenderingHook;
import blackboard.servlet.renderinghook.RenderingHookKey;

import com.belrifen.bbamanote.PlugInHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmanoteTopFrameRenderingHook implements RenderingHook {

	final Logger logger = LoggerFactory.getLogger(AmanoteTopFrameRenderingHook.class);
	/**
	 * Shared by all instances; null until getJSScript first reads the resource.
	 */
	private static String jsScriptContent = null;

	@Override
	public String getKey() {
		// The key ties this hook to the top-frame rendering slot.
		return RenderingHookKey.TopFrame.getKey();
	}

	@Override
	public String getContent() {

		try {
			Context context = ContextManagerFactory.getInstance().getContext();
			URL url = new URL(context.getRequestUrl());

			if (url.getPath().contains("content/media/viewFile.jsp")) {
				if (PlugInHelper.isPlugInAvailableForCurrentCourseUser()) {

					String siteURL = url.getProtocol() + "://" + url.getHost();
					if (url.getPort() > -1) {
						siteURL = siteURL + ":" + url.getPort();
					}

					String openInAmanoteURL = "https://app.amanote.com/blackboard/note-taking?";
					openInAmanoteURL = openInAmanoteURL + "siteURL=" + siteURL + "&";
					openInAmanoteURL = openInAmanoteURL + "courseId=" + context.getCourseId()
							.toExternalString() + "&";
					openInAmanoteURL = openInAmanoteURL + "resourceId=" + context.getContentId()
							.toExternalString() + "&";
					openInAmanoteURL = openInAmanoteURL + "oauth=true&";
					openInAmanoteURL = openInAmanoteURL + "pluginVersion=" + PlugInHelper.getPlugInVersion();

					logger.debug("Script added.");
					return "<script type=\"text/javascript\">\n" +
							"const amanotePluginConfig = { openInAmanoteURL: '" + openInAmanoteURL + "' };\n" +
							getJSScript() +
							"</script>";
				} else {
					logger.debug("Amanote is not available for the current user.");
				}
			}

		} catch (Exception error) {
			logger.error("Exception while rendering Amanote", error);
		}

		return "";
	}

	/**
	 * Retrieve the JavaScript body of the rendering hook
	 * @return A string containing the JavaScript.
	 */
	private String getJSScript() throws URISyntaxException, IOException {
		// The script is read once and cached for later calls
		if (jsScriptContent == null) {
			// Resolves the class-path resource to a URI so it can be opened as a File.
			URI jsScriptFilePath = this
					.getClass()
					.getClassLoader()
					.getResource("amanote.js")
					.toURI();

			File jsScriptFile = new File(jsScriptFilePath);
			jsScriptContent = FileUtils.readFileToString(jsScriptFile, "UTF-8");
		}
		return jsScriptContent;
	}

}
