// Stand-in for Blackboard Learn's API: the members the building block calls.
package blackboard.platform.context;

public class ContextManager {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
