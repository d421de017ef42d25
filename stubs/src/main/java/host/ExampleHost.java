// Example host: does Blackboard Learn's part, and no more, for one page request (see README.md).
// Usage: java -cp stubs/target/classes host.ExampleHost bbamanote/target/bbamanote PAGE.properties
package host;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.course.CourseToolUtil;
import blackboard.persist.Id;
import blackboard.persist.content.ContentDbLoader;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;
import blackboard.servlet.renderinghook.RenderingHook;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs one page request against a built building block. It reads the plugin's vendor id, handle
 * and version from WEB-INF/bb-manifest.xml into a fresh PlugInManager and loads WEB-INF/classes
 * and each .jar in WEB-INF/lib in a child class loader. Through putPage it puts the page file's
 * context, content children and available tools in place. Only then does it create each extension
 * whose point is blackboard.platform.renderingHook and print its key, class name and content.
 */
public class ExampleHost {

    public static void main(String[] args) throws Exception {
        File webInf = new File(args[0], "WEB-INF");

        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(webInf, "bb-manifest.xml"));
        Element plugin = (Element) manifest.getElementsByTagName("plugin").item(0);
        Element vendor = (Element) plugin.getElementsByTagName("vendor").item(0);
        PlugInManager plugInManager = new PlugInManager();
        plugInManager.install(value(vendor, "id"), value(plugin, "handle"), value(plugin, "version"));
        PlugInManagerFactory.setInstance(plugInManager);

        List<URL> classPath = new ArrayList<>();
        classPath.add(new File(webInf, "classes").toURI().toURL());
        File[] jars = new File(webInf, "lib").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars) {
            classPath.add(jar.toURI().toURL());
        }
        ClassLoader buildingBlockLoader = new URLClassLoader(classPath.toArray(new URL[0]),
                ExampleHost.class.getClassLoader());

        Properties page = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[1]))) {
            page.load(reader);
        }
        putPage(page);

        NodeList extensions = manifest.getElementsByTagName("extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            if (!"blackboard.platform.renderingHook".equals(extension.getAttribute("point"))) {
                continue;
            }
            String className = extension.getAttribute("class");
            RenderingHook hook = (RenderingHook) buildingBlockLoader.loadClass(className)
                    .getDeclaredConstructor().newInstance();
            System.out.println("== " + hook.getKey() + " " + className);
            System.out.println(hook.getContent());
        }
    }

    /** Puts in place the page request of a page file's keys. */
    public static void putPage(Properties page) {
        Content content = null;
        if (page.getProperty("contentId") != null) {
            content = content(page, page.getProperty("contentId"));
            BbList<Content> children = new BbList<>();
            for (String item : list(page, "items")) {
                children.add(content(page, item));
            }
            ContentDbLoader.Default.getInstance().setAvailableChildren(content.getId(), children);
        }
        ContextManagerFactory.getInstance().setContext(new Context(page.getProperty("requestUrl"),
                page.getProperty("locale"), id(page, "userId"), id(page, "courseId"), content));
        CourseToolUtil.setAvailableTools(list(page, "availableTools"));
    }

    private static String value(Element parent, String tagName) {
        return ((Element) parent.getElementsByTagName(tagName).item(0)).getAttribute("value");
    }

    private static List<String> list(Properties page, String key) {
        String value = page.getProperty(key);
        return value == null ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private static Id id(Properties page, String key) {
        String value = page.getProperty(key);
        return value == null ? null : new Id(value);
    }

    private static Content content(Properties page, String contentId) {
        BbList<ContentFile> files = new BbList<>();
        for (String file : list(page, contentId + ".files")) {
            String[] nameAndLinkName = file.split("\\|", 2);
            files.add(new ContentFile(nameAndLinkName[0], nameAndLinkName[1]));
        }
        String body = page.getProperty(contentId + ".body");
        return new Content(new Id(contentId), page.getProperty(contentId + ".handler"),
                body == null ? null : new FormattedText(body), files);
    }
}
