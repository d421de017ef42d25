// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.platform.context;

import blackboard.data.content.Content;
import blackboard.persist.Id;

public class Context {

    private final String requestUrl;
    private final String locale;
    private final Id userId;
    private final Id courseId;
    private final Content content;

    public Context(String requestUrl, String locale, Id userId, Id courseId, Content content) {
        this.requestUrl = requestUrl;
        this.locale = locale;
        this.userId = userId;
        this.courseId = courseId;
        this.content = content;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getLocale() {
        return locale;
    }

    public Id getUserId() {
        return userId;
    }

    public Id getCourseId() {
        return courseId;
    }

    public boolean hasContentContext() {
        return content != null;
    }

    public Content getContent() {
        return content;
    }

    public Id getContentId() {
        return content == null ? null : content.getId();
    }
}
