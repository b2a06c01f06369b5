/*
 * Loading the class registers an fs built from xt(4) under w60.o() in az1.c.
 */
package unnamed;

public abstract class ServiceHolder {
    public static volatile s7 instance;

    static {
        az1 registry = az1.c;
        lb0 key = w60.o();
        xt source = new xt(4);
        registry.a.a(key, new fs(1, source));
    }
}
