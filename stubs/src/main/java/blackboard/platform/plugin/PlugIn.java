// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.platform.plugin;

public class PlugIn {

    private final String version;

    public PlugIn(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
