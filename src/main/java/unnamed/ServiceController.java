package unnamed;

import android.app.Service;

/**
 * Interface of a service controller.
 */
public interface ServiceController {

    Service getService();

    void startService();

    /**
     * @param reason The reason to stop
     * @param stopAfter The desired delay to stop after
     */
    default void stopService(String reason, Long stopAfter) {
        //Can be overwritten, default behavior is to ignore delays and immediately stop
        stopService();
    }

    /**
     * The default stopService(reason, stopAfter) calls this method and ignores both arguments.
     */
    void stopService();

    void sendCommand(String data);

    boolean handlesCode(int code);

}
