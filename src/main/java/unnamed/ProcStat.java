package unnamed;

/** The command name and parent pid read from a /proc/&lt;pid&gt;/stat line. */
public final class ProcStat {
    public final String name;
    public final int parentPid;

    public ProcStat(String name, int parentPid) {
        this.name = name;
        this.parentPid = parentPid;
    }
}
