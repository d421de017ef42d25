// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.platform.plugin;

public class PlugInManagerFactory {

    private static PlugInManager instance = new PlugInManager();

    public static PlugInManager getInstance() {
        return instance;
    }

    public static void setInstance(PlugInManager plugInManager) {
        instance = plugInManager;
    }
}
