// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.data.content;

public class ContentFile {

    private final String name;
    private final String linkName;

    public ContentFile(String name, String linkName) {
        this.name = name;
        this.linkName = linkName;
    }

    public String getName() {
        return name;
    }

    public String getLinkName() {
        return linkName;
    }
}
