// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.persist;

public class PersistenceException extends Exception {

    public PersistenceException(String message) {
        super(message);
    }
}
