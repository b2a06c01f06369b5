/*
 * Enumerates the failures that can occur while starting the proxy or VPN service. They run from
 * server selection and config building through notification, receiver registration and core start
 * to tunnel setup, and each constant carries a fixed lowercase snake_case code.
 */
package unnamed;

public enum ServiceError {
    NO_SELECTED_SERVER("no_selected_server"),
    CONFIG_NOT_FOUND("config_not_found"),
    PREMIUM_SUBSCRIPTION_REQUIRED("premium_subscription_required"),
    INVALID_SERVER_ADDRESS("invalid_server_address"),
    CONFIG_BUILD_EXCEPTION("config_build_exception"),
    CONFIG_INVALID("config_invalid"),
    FOREGROUND_SERVICE_LAUNCH_EXCEPTION("foreground_service_launch_exception"),
    SERVICE_LAUNCH_EXCEPTION("service_launch_exception"),
    FOREGROUND_NOTIFICATION_UNAVAILABLE("foreground_notification_unavailable"),
    FOREGROUND_NOTIFICATION_EXCEPTION("foreground_notification_exception"),
    RECEIVER_REGISTRATION_EXCEPTION("receiver_registration_exception"),
    CORE_START_EXCEPTION("core_start_exception"),
    CORE_NOT_RUNNING("core_not_running"),
    VPN_PERMISSION_REQUIRED("vpn_permission_required"),
    VPN_INTERFACE_UNAVAILABLE("vpn_interface_unavailable"),
    VPN_INTERFACE_EXCEPTION("vpn_interface_exception"),
    TUNNEL_START_EXCEPTION("tunnel_start_exception"),
    SERVICE_STARTUP_EXCEPTION("service_startup_exception");

    /**
     * Stable string identifier equal to the constant name in lower case. Compare codes rather than
     * ordinals, because ordinals shift if constants are reordered.
     */
    public final String code;

    ServiceError(String code) {
        this.code = code;
    }
}
