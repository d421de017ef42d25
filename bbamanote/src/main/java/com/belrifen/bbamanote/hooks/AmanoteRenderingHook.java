/*
 * On learning-system pages, emits a localized modal plus a script that lists the items the user
 * can annotate. getContent checks tool availability and uses the request path to choose between a
 * folder listing and an opened file. It collects Annotable objects, for folders through
 * getAnnotablesByFolder, which scans child content and pulls xids from body text. It then writes
 * them as the JavaScript array amanoteAnnotables ahead of the bundled amanote.js. Resource files
 * are read once into a static map, and any exception yields an empty string.
 */
package com.belrifen.bbamanote.hooks;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.servlet.renderinghook.RenderingHook;

import com.belrifen.bbamanote.Annotable;
import com.belrifen.bbamanote.PlugInHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmanoteRenderingHook implements RenderingHook {

	/**
	 * Resource text keyed by file name, shared by all hook instances and threads.
	 */
	private static Map<String, String> pluginFileContent = new ConcurrentHashMap<String, String>();
	
	final Logger logger = LoggerFactory.getLogger(AmanoteRenderingHook.class);

    @Override
    public String getKey() {
        return "tag.learningSystemPage.start";
    }

    @Override
    public String getContent() {
        try {

            // Returning early avoids loading content or resources when the tool is not enabled for
            // this user.
            if (!PlugInHelper.isPlugInAvailableForCurrentCourseUser()) {
                return "";
            }

            Context bbContext = ContextManagerFactory.getInstance().getContext();
            URL url = new URL(bbContext.getRequestUrl());

            List<Annotable> annotables = new ArrayList<Annotable>();

            // When you click on a course
            if (url.getPath().contains("/content/listContent")) {

                // Without a content context there is no folder to scan, so the list stays empty
                // and nothing is rendered.
                if (bbContext.hasContentContext()) {

                    Content bbContent = bbContext.getContent();

                    annotables = getAnnotablesByFolder(bbContext, bbContent);
                }
            }

            // When you open a file
            if (url.getPath().contains("/content/file")) {
                // An opened file gets one entry without an xid, identified only by its course and
                // content ids.
                Annotable annotable = new Annotable(bbContext.getCourseId(), bbContext.getContentId());

                annotables.add(annotable);
            }

            if (annotables.size() <= 0) {
                return "";
            }

            StringBuilder script = new StringBuilder();
            
            script.append(getAmanoteModalHTMLCode(bbContext.getLocale()));
            script.append("<script type='text/javascript'>");
            // The array is declared before amanote.js is appended, so that script can read it.
            script.append("const amanoteAnnotables = [");

            for (Annotable annotable : annotables) {
                // A comma and space follow every element, which leaves a trailing comma that
                // JavaScript array literals accept; two items give [{...}, {...}, ];
                script.append(annotable.serialize() + ", ");
            }
            script.append("];\n");
            
            script.append(getPluginFileContent("amanote.js"));

            script.append("</script>");

            return script.toString();
        } catch (Exception e) {
        	logger.error("Exception while rendering Amanote", e);

            return "";
        }
    }
    
    private String getAmanoteModalHTMLCode(String locale) throws URISyntaxException, IOException {
    	
    	String modal = getPluginFileContent("amanote-modal.html");
    	
    	// Any locale containing fr after lower-casing, such as fr_FR, selects French. A null
    	// locale and all other locales get English.
    	if(locale != null && locale.toLowerCase().contains("fr")) {
    		return modal
    				.replace("${description}", "Vous pouvez prendre des notes claires et structurées directement sur ce support de cours en cliquant sur le bouton ci-dessous.")
    				.replace("${annotate}", "Annoter")
    				.replace("${view_here}", "Consulter ici")
    				.replace("${hide}", "Ne plus afficher ce message pendant 30 jours");
    	}
    	
    	return modal
        	.replace("${description}", "Amanote allows you to annotate course materials in a clean and structured manner. To annotate this material with Amanote, click the button below.")
        	.replace("${annotate}", "Annotate")
        	.replace("${view_here}", "View here")
        	.replace("${hide}", "Hide this message for 30 days");
    }
    
    /**
     * Reads the resource on the first request and serves it from the map afterwards. The resource
     * URI is turned into a java.io.File, which works only for a plain file on disk. A missing
     * resource makes getResource return null, so the call throws and getContent catches it. Two
     * threads that both miss the map may each read the file; the later put just stores the same
     * text.
     */
    private String getPluginFileContent(String fileName) throws URISyntaxException, IOException {
    	
    	if(pluginFileContent.get(fileName) == null) {
    		URI filePath = this.getClass().getClassLoader().getResource(fileName).toURI();
            File file = new File(filePath);
        	
            pluginFileContent.put(fileName, FileUtils.readFileToString(file, "UTF-8"));
    	}
    	
    	return pluginFileContent.get(fileName);
    }

    private List<Annotable> getAnnotablesByFolder(Context bbContext, Content bbContent)
            throws PersistenceException, KeyNotFoundException {

        // Folder => Document
        // Folder => Folder => Document
        // Folder => Learning unit => Document
        // Folder => file
        // Folder => Learning Unit => file

        List<Annotable> annotables = new ArrayList<Annotable>();

        Id courseId = bbContext.getCourseId();

        // Init bblearn components to load available children
        ContentDbLoader bbContentLoader = ContentDbLoader.Default.getInstance();

        // Only direct children of the current folder are loaded; a folder child is not descended
        // into, only its own body is scanned for xids.
        List<Content> contents = bbContentLoader.loadAvailableChildren(bbContent.getId(), bbContext.getUserId(), true);

        // Loop over list of content
        for (Content childContent : contents) {

            // In Blackboard, the document handler is resource/x-bb-document
            // In Blackboard, the folder handler is resource/x-bb-folder
            try {
                String contentHandler = childContent.getContentHandler();

                // Documents and folders can yield several entries: one per xid found in the body
                // text, then one per attached file with a supported extension.
                if (("resource/x-bb-document".equals(contentHandler) || "resource/x-bb-folder".equals(contentHandler))) {
                    List<String> xids = extractXIDsFromDocument(childContent);

                    for (String xid : xids) {
                        Annotable annotable = new Annotable(courseId, childContent.getId(), xid);

                        annotables.add(annotable);
                    }

                    // Support annotation on PDF, Word, Mark up file
                    BbList<ContentFile> contentFiles = childContent.getContentFiles();
                    for (ContentFile contentFile : contentFiles) {
                        if (PlugInHelper.isContentSupported(contentFile.getLinkName()) == false) {
                            continue;
                        }

                        // The attachment's stored name with every slash removed serves as its xid;
                        // for example, /abc becomes abc.
                        String xid = contentFile.getName().replace("/", "");

                        Annotable annotable = new Annotable(courseId, childContent.getId(), xid);

                        annotables.add(annotable);
                    }
                }

                // In Blackboard, the file handler is resource/x-bb-file
                if ("resource/x-bb-file".equals(contentHandler)) {
                    BbList<ContentFile> contentFiles = childContent.getContentFiles();

                    for (ContentFile contentFile : contentFiles) {

                        if (PlugInHelper.isContentSupported(contentFile.getLinkName()) == false) {
                            continue;
                        }

                        // These entries carry no xid, so a file item with several supported files
                        // yields identical entries.
                        Annotable annotable = new Annotable(courseId, childContent.getId());

                        annotables.add(annotable);
                    }
                }
            } catch (Exception e) {
            	logger.error("Exception while rendering Amanote", e);
            }
        }

        return annotables;
    }

    private List<String> extractXIDsFromDocument(Content bbContent) {
        try {
            List<String> xids = new ArrayList<String>();

            String body = bbContent.getBody().getText();                // Extract XID
            // Matches xid- followed by digits and then any run of digits or underscores; in "see
            // xid-4567_1 here" the match is xid-4567_1. Every occurrence is added, duplicates
            // included.
            Pattern pattern = Pattern.compile("xid-\\d+[_\\d]*");
            Matcher matcher = pattern.matcher(body);
            while (matcher.find()) {
                String xid = matcher.group();
                xids.add(xid);
            }

            return xids;
        } catch (Exception e) {
        	logger.error("Exception while rendering Amanote", e);

            return new ArrayList<String>();
        }
    }
}
