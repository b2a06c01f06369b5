package unnamed;

/**
 * The step of a connection start at which a failure happened, as reported with the failure.
 */
public enum FailureStage {
    VALIDATION("validation"),
    CONFIG_BUILD("config_build"),
    SERVICE_LAUNCH("service_launch"),
    SERVICE_STARTUP("service_startup"),
    FOREGROUND_PROMOTION("foreground_promotion"),
    RECEIVER_REGISTRATION("receiver_registration"),
    CORE_START("core_start");

    public final String code;

    FailureStage(String code) {
        this.code = code;
    }
}
