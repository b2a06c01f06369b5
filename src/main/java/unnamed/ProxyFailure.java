/*
 * A final ProxyErrorBase subclass with no members of its own.
 */
package unnamed;

public final class ProxyFailure extends ProxyErrorBase {
}
