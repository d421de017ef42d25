// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.servlet.renderinghook;

public enum RenderingHookKey {

    TopFrame("jsp.topFrame.start");

    private final String key;

    RenderingHookKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
