// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.platform.plugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugInManager {

    private final Map<List<String>, PlugIn> plugIns = new HashMap<>();

    public void install(String vendorId, String handle, String version) {
        plugIns.put(Arrays.asList(vendorId, handle), new PlugIn(version));
    }

    public PlugIn getPlugIn(String vendorId, String handle) {
        return plugIns.get(Arrays.asList(vendorId, handle));
    }
}
