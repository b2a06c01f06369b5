package unnamed;

/** One entry of a step sequence run by runSteps: nothing, the primary step or the secondary step. */
public enum StepType {
    NONE,
    PRIMARY,
    SECONDARY
}
