// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.data.course;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CourseToolUtil {

    private static Set<String> availableTools = new HashSet<>();

    public static void setAvailableTools(Collection<String> toolIds) {
        availableTools = new HashSet<>(toolIds);
    }

    public static boolean isToolAvailableForCurrentCourseUser(String toolId) {
        return availableTools.contains(toolId);
    }
}
