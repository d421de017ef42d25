// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.base;

import java.util.ArrayList;

public class BbList<E> extends ArrayList<E> {
}
