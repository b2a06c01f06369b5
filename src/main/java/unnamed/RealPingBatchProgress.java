/*
 * Immutable value for a batch run holding total, completed count and phase. Equality, hashing and
 * the text form all cover the same three fields.
 */
package unnamed;

/**
 * 真连接批量测试进度。
 *
 * @param total 批量总数
 * @param completed 已完成数
 * @param phase 整批状态
 */
public final class RealPingBatchProgress {

    public final int total;

    public final int completed;

    public final SpeedTestState phase;

    /**
     * 初始化实例。
     *
     * @param total 总数
     * @param completed 完成数
     * @param phase 当前状态
     */
    public RealPingBatchProgress(final int total, final int completed, final SpeedTestState phase) {
        this.total = total;
        this.completed = completed;
        this.phase = phase;
    }

    /** 默认 {@code total=0, completed=0, phase=IDLE}。 */
    public RealPingBatchProgress(int total, SpeedTestState phase, int mask) {
        // Bit value 1 of mask replaces total with 0, and bit value 4 replaces phase with IDLE;
        // completed is always 0. For example, mask 5 with total 8 gives (0, 0, IDLE), while mask 0
        // keeps 8 and the given phase.
        this(
                (mask & 1) != 0 ? 0 : total,
                0,
                (mask & 4) != 0 ? SpeedTestState.IDLE : phase);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof RealPingBatchProgress)) return false;
        RealPingBatchProgress o = (RealPingBatchProgress) other;
        if (this.total != o.total) return false;
        if (this.completed != o.completed) return false;
        return this.phase == o.phase;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.total);
        result = 31 * result + Integer.hashCode(this.completed);
        // Hashing needs a non-null phase, whereas equals compares phases by reference.
        result = 31 * result + this.phase.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "RealPingBatchProgress(total=" + this.total
                + ", completed=" + this.completed
                + ", phase=" + this.phase + ")";
    }
}
