// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class ContentDbLoader {

    public static class Default {

        private static final ContentDbLoader INSTANCE = new ContentDbLoader();

        public static ContentDbLoader getInstance() {
            return INSTANCE;
        }
    }

    private final Map<String, BbList<Content>> childrenByParent = new HashMap<>();

    public void setAvailableChildren(Id parentId, BbList<Content> children) {
        childrenByParent.put(parentId.toExternalString(), children);
    }

    public BbList<Content> loadAvailableChildren(Id parentId, Id userId, boolean flag) throws KeyNotFoundException {
        // The host puts in place only the children available to the current user.
        BbList<Content> children = childrenByParent.get(parentId.toExternalString());
        if (children == null) {
            throw new KeyNotFoundException("No content " + parentId.toExternalString());
        }
        return children;
    }
}
