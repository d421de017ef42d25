// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.data.content;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.persist.Id;

public class Content {

    private final Id id;
    private final String contentHandler;
    private final FormattedText body;
    private final BbList<ContentFile> contentFiles;

    /**
     * Unlike Blackboard's Content, which has setters, this stub fixes all four values at
     * construction.
     */
    public Content(Id id, String contentHandler, FormattedText body, BbList<ContentFile> contentFiles) {
        this.id = id;
        this.contentHandler = contentHandler;
        this.body = body;
        this.contentFiles = contentFiles;
    }

    public Id getId() {
        return id;
    }

    public String getContentHandler() {
        return contentHandler;
    }

    public FormattedText getBody() {
        return body;
    }

    public BbList<ContentFile> getContentFiles() {
        return contentFiles;
    }
}
