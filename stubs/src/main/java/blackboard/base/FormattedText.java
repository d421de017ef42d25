// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.base;

public class FormattedText {

    private final String text;

    public FormattedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
