// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.persist;

public class Id {

    private final String externalString;

    public Id(String externalString) {
        this.externalString = externalString;
    }

    public String toExternalString() {
        return externalString;
    }
}
