/*
 * Mutable record of a failure count and the time of the last failure in milliseconds, with value
 * equality, hashing and a string form built from both fields.
 */
package unnamed;

public final class AutoSwitchFailureState {
	
	public int failureCount;
    public long lastFailureAtMillis;
	
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		   if (!(o instanceof AutoSwitchFailureState)) {
            return false;
        }

        final AutoSwitchFailureState autoSwitchFailureState = (AutoSwitchFailureState) o;
		if (this.failureCount != autoSwitchFailureState.failureCount)
		{
			return false;
		}
		return this.lastFailureAtMillis == autoSwitchFailureState.lastFailureAtMillis;
	}
	   @Override
    public final int hashCode() {
        // For example, count 2 and time 0 hash to 2 * 31 + 0 = 62; the fields are public and
        // mutable, so the hash changes with them and an instance should stay unchanged while it is
        // a key in a hash-based collection.
        return (Integer.hashCode(this.failureCount) * 31 + Long.hashCode(this.lastFailureAtMillis));
    }

    @Override
	public final String toString()
	{
	return "AutoSwitchFailureState(failureCount=" + this.failureCount + ", lastFailureAtMillis=" + this.lastFailureAtMillis + ")";
	}
	}
