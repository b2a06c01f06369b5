/*
 * Combines several SessionCheck instances into one: check runs them in list order on the same
 * session configuration and returns the first result whose status is nonzero, skipping the rest.
 * When every check passes, or the list is empty, it returns a new result with status 0.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionSupportChecker implements SessionCheck {

    public final ArrayList checks;

    public SessionSupportChecker(ArrayList arrayList) {
        this.checks = arrayList;
    }

    @Override
    public final SessionResult check(SessionConfiguration sessionConfiguration) throws CameraAccessException {
        Iterator it = this.checks.iterator();
        while (it.hasNext()) {
            SessionResult result = ((SessionCheck) it.next()).check(sessionConfiguration);
            if (result.status != 0) {
                return result;
            }
        }
        return new SessionResult(0);
    }
}
