// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.persist;

public class KeyNotFoundException extends PersistenceException {

    public KeyNotFoundException(String message) {
        super(message);
    }
}
