// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.servlet.renderinghook;

public interface RenderingHook {

    String getKey();

    String getContent();
}
