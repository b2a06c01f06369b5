package unnamed;

public abstract class MainDispatcherHolder {
    /**
     * Resolved once, when the class is first loaded. A later change to the property has no effect.
     */
    public static final e90 mainDispatcher = initMainDispatcher();

    private static e90 initMainDispatcher() {
        int systemProps = aq2.a;
        String str = null;
        try {
            // A SecurityException leaves str null, which selects u70.l just as an unset property
            // does.
            str = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        // Unless the property is set to true, the default executor is used
        if (str != null ? !Boolean.parseBoolean(str) : true) {
            return u70.l;
        }
        k80 dispatchers = yb0.a;
        hv0 main = pd1.a;
        hv0 immediate = main.e;
        return main == null ? u70.l : main;
    }
}
