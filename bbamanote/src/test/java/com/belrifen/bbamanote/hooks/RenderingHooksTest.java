/*
 * Drives both rendering hooks with page data put in place through ExampleHost, then loads their
 * output into an HtmlUnit browser whose MockWebConnection serves every URL, so tests can click the
 * modal's buttons and see which tab or URL results. Each test puts its page before calling a hook,
 * since the hooks read the current context and plug-in manager from static state. The annotables
 * helper pulls the serialized annotables out of hook output as "contentId xid" strings for
 * comparison.
 */
package com.belrifen.bbamanote.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;

import host.ExampleHost;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hooks as the host calls them, and their output at the start of a page's body in a browser. */
public class RenderingHooksTest {

    /**
     * The non-default port checks that the hooks keep ":8443" in the site URL.
     */
    public static final String SITE_URL = "https://learn.example.edu:8443";
    static final String MEDIA_URL = SITE_URL + "/webapps/blackboard/content/media/viewFile.jsp?content_id=_41_1";
    static final String FILE_URL = SITE_URL + "/webapps/blackboard/content/file?content_id=_41_1";
    /**
     * The ids follow the contentListItem:<id> form of folder items. Per the tests below, notes
     * carries xid-123_1, an annotable; data carries xid-556_1, which matches none; lecture sits
     * under _41_1, whose annotable has no xid.
     */
    static final String FOLDER_ITEMS = "<div id='contentListItem:_40_1'><a id='notes' href='/bbcswebdav/xid-123_1'>n</a>"
            + "<a id='data' href='/bbcswebdav/xid-556_1'>d</a></div>"
            + "<div id='contentListItem:_41_1'><a id='lecture' href='/bbcswebdav/xid-600_1'>l</a></div>";

    private final MockWebConnection server = new MockWebConnection();
    private final WebClient browser = new WebClient();

    {
        // Any URL without its own response gets this body, so tabs opened on app.amanote.com load
        // without network access.
        server.setDefaultResponse("<html><body>elsewhere</body></html>");
        browser.setWebConnection(server);
    }

    @AfterEach
    void closeBrowser() {
        browser.close();
    }

    /**
     * Puts in place the course folder page of the sample page file, with the plug-in installed.
     * @param keysAndValues page file keys to change, each followed by its value
     */
    public static void putPage(String... keysAndValues) throws IOException {
        Properties page = new Properties();
        try (Reader reader = new FileReader("../stubs/course-folder-page.properties")) {
            page.load(reader);
        }
        // Values are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            page.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        ExampleHost.putPage(page);
        // A fresh manager with ama/amanote 1.2.3 is installed each call, replacing any manager an
        // earlier test swapped in.
        PlugInManager plugInManager = new PlugInManager();
        plugInManager.install("ama", "amanote", "1.2.3");
        PlugInManagerFactory.setInstance(plugInManager);
    }

    private static List<String> annotables(String html) {
        List<String> annotables = new ArrayList<>();
        // The optional group matches the xid line that precedes contentId; without one, group 1 is
        // null, so "_41_1 null" results.
        Matcher matcher = Pattern.compile("\\{(?:\"xid\": \"([^\"]*)\",\n)?\"contentId\": \"([^\"]*)\"").matcher(html);
        while (matcher.find()) {
            annotables.add(matcher.group(2) + " " + matcher.group(1));
        }
        return annotables;
    }

    private HtmlPage open(String url, String body) throws IOException {
        // Serving then loading the page runs the hook's script in the browser.
        server.setResponse(new URL(url), "<html><body>" + body + "</body></html>");
        return browser.getPage(url);
    }

    private HtmlPage openFolder() throws IOException {
        putPage();
        // FOLDER_ITEMS follow the hook output, as a folder's item links would.
        return open(SITE_URL + "/folder", new AmanoteRenderingHook().getContent() + FOLDER_ITEMS);
    }

    private HtmlPage openFile() throws IOException {
        // The /content/file path makes getContent take its opened-file branch with content _41_1.
        putPage("requestUrl", FILE_URL, "contentId", "_41_1");
        return open(FILE_URL, new AmanoteRenderingHook().getContent());
    }

    private static boolean modalShows(HtmlPage page) {
        return page.getHtmlElementById("amanote-modal").isDisplayed();
    }

    private List<String> newTabs() {
        List<String> urls = new ArrayList<>();
        browser.getTopLevelWindows().forEach(window -> urls.add(window.getEnclosedPage().getUrl().toString()));
        // The first window is the page the test opened; subList drops it, leaving the tabs the
        // script opened.
        return urls.subList(1, urls.size());
    }

    private String currentUrl() {
        return browser.getCurrentWindow().getEnclosedPage().getUrl().toString();
    }

    @Test
    void mediaViewerPageGetsAnOpenInAmanoteLink() throws IOException {
        // The content id becomes resourceId in the link; the course id _12_1 comes from the sample
        // page.
        putPage("requestUrl", MEDIA_URL, "contentId", "_41_1");
        AmanoteTopFrameRenderingHook hook = new AmanoteTopFrameRenderingHook();
        HtmlPage page = open(MEDIA_URL, hook.getContent());

        assertEquals("jsp.topFrame.start", hook.getKey());
        assertEquals("Open in Amanote", page.getHtmlElementById("amanote-open").getTextContent());
        page.getHtmlElementById("amanote-open").click();
        assertEquals(List.of("https://app.amanote.com/blackboard/note-taking?siteURL=" + SITE_URL
                + "&courseId=_12_1&resourceId=_41_1&oauth=true&pluginVersion=1.2.3"), newTabs());
    }

    @Test
    void courseFolderLinksShowTheModalForTheirAnnotable() throws IOException {
        HtmlPage page = openFolder();
        // _40_1 yields two xids, while _41_1 gives one annotable without an xid, which only the
        // x-bb-file branch builds.
        assertEquals(List.of("_40_1 xid-123_1", "_40_1 xid-555_1", "_41_1 null", "_42_1 xid-777_1"),
                annotables(new AmanoteRenderingHook().getContent()));
        assertFalse(modalShows(page));
        page.getHtmlElementById("notes").click();
        assertTrue(modalShows(page));
        page.getHtmlElementById("amanote-annotate").click();
        assertFalse(modalShows(page));
        assertEquals(1, newTabs().size());
        // The annotate button opens exactly one tab, whose URL ends with the clicked link's xid.
        assertTrue(newTabs().get(0).endsWith("&contentId=_40_1&oauth=true&pluginVersion=1.2.3&xid=xid-123_1"));

        page.getHtmlElementById("data").click();
        // xid-556_1 is in no annotable, so the click navigates without the modal.
        assertEquals(SITE_URL + "/bbcswebdav/xid-556_1", currentUrl());

        // The folder is reopened because the last click left the page.
        page = openFolder();
        page.getHtmlElementById("lecture").click();
        assertTrue(modalShows(page));
        page.getHtmlElementById("amanote-view-here").click();
        assertEquals(SITE_URL + "/bbcswebdav/xid-600_1", currentUrl());
    }

    @Test
    void openedFilePageShowsTheModalForItsFileAtOnce() throws IOException {
        HtmlPage page = openFile();
        assertEquals(List.of("_41_1 null"), annotables(new AmanoteRenderingHook().getContent()));

        // On a file page the modal shows without any click.
        assertTrue(modalShows(page));
        page.getHtmlElementById("amanote-view-here").click();
        assertFalse(modalShows(page));
        assertEquals(FILE_URL, currentUrl());
    }

    @Test
    void frenchLocalesGetTheFrenchModalAndOthersTheEnglish() throws IOException {
        putPage("locale", "fr_FR");
        String french = new AmanoteRenderingHook().getContent();
        putPage("locale", "en_GB");
        String english = new AmanoteRenderingHook().getContent();

        assertTrue(french.contains(">Annoter</button>") && french.contains("pendant 30 jours"), french);
        assertTrue(english.contains(">Annotate</button>") && english.contains("for 30 days"), english);
        // No ${...} placeholder may survive in either language.
        assertFalse(french.contains("${") || english.contains("${"));
    }

    @Test
    void hidingKeepsTheModalAwayForThirtyDays() throws IOException {
        HtmlPage page = openFolder();
        page.getHtmlElementById("notes").click();
        page.getHtmlElementById("amanote-hide").click();

        // amanote.js stores the hide deadline in localStorage as epoch milliseconds.
        long hiddenFor = Long.parseLong((String) page.executeJavaScript("localStorage.getItem('amanoteHiddenUntil')")
                .getJavaScriptResult()) - System.currentTimeMillis();
        // Thirty days is 2,592,000,000 ms; a minute of slack covers the time between the click and
        // this check.
        assertTrue(Math.abs(hiddenFor - 30L * 24 * 60 * 60 * 1000) < 60_000, "hidden for " + hiddenFor + " ms");

        // The hidden state outlasts reopening: the link navigates straight through and the file
        // page keeps the modal hidden.
        openFolder().getHtmlElementById("notes").click();
        assertEquals(SITE_URL + "/bbcswebdav/xid-123_1", currentUrl());
        assertFalse(modalShows(openFile()));
    }

    @Test
    void nothingIsAddedWhereThereIsNothingToAnnotate() throws IOException {
        // An announcement URL matches neither hook's path checks.
        putPage("requestUrl", SITE_URL + "/webapps/blackboard/execute/announcement");
        assertEquals("", new AmanoteTopFrameRenderingHook().getContent());
        assertEquals("", new AmanoteRenderingHook().getContent());

        // The only item's file has a .csv link name, which isContentSupported rejects, so no
        // annotable and no script result.
        putPage("items", "_43_1", "_43_1.files", "/xid-800_1|table.csv");
        assertEquals("", new AmanoteRenderingHook().getContent());

        // With only another tool available, both hooks return before building anything.
        putPage("requestUrl", MEDIA_URL, "availableTools", "ama-other");
        assertEquals("", new AmanoteTopFrameRenderingHook().getContent());
        putPage("availableTools", "ama-other");
        assertEquals("", new AmanoteRenderingHook().getContent());
    }

    @Test
    void theVersionIsNullWhenThePlugInIsNotInstalled() throws IOException {
        putPage("requestUrl", MEDIA_URL);
        // An empty manager has no ama/amanote plug-in, so the link carries the text null.
        PlugInManagerFactory.setInstance(new PlugInManager());
        assertTrue(new AmanoteTopFrameRenderingHook().getContent().contains("&pluginVersion=null'"));
    }
}
