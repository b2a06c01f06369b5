/*
 * Decides, for one work constraint fixed by kind at construction, whether a WorkSpec asks for it,
 * whether the value it is handed leaves it unmet, and which reason code to report. isConstrained
 * casts that value to a Boolean for the charging, battery and storage kinds, and to a NetworkState
 * for the two network kinds.
 */
package unnamed;

import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Checks one kind of work constraint, selected by {@code kind}.
 */
public final class NetworkConstraintController extends ConstraintController {
    /**
     * The kind picks the constraint in isConstrained: 0 charging, 1 battery not low, 2 connected
     * network, 3 unmetered network, any other value storage not low. The network kinds read the served
     * NetworkState; NetworkConstraintControllerLibraryParts keeps their blocked-flag form (that state has no such flag).
     */
    public final int kind;
    /**
     * Reason code for getReason. The first constructor stores 7 for kinds 2 and 3, 9 for kind 4,
     * and 6 otherwise; the battery constructor stores 5.
     */
    public final int stateId;

    public NetworkConstraintController(ConstraintTracker tracker, int i) {
        super(tracker);
        this.kind = i;
        // getClass acts as a null check, so a null tracker throws NullPointerException; the same
        // pattern guards workItem and the cast values below.
        tracker.getClass();
        switch (i) {
            case 2:
                this.stateId = 7;
                return;
            case 3:
                this.stateId = 7;
                return;
            case 4:
                this.stateId = 9;
                return;
            default:
                this.stateId = 6;
                return;
        }
    }

    @Override
    public final boolean hasConstraint(WorkSpec workItem) {
        switch (this.kind) {
            case 0:
                workItem.getClass();
                return workItem.constraints.requiresCharging();
            case 1:
                workItem.getClass();
                return workItem.constraints.requiresBatteryNotLow();
            case 2:
                workItem.getClass();
                return workItem.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
            case 3:
                workItem.getClass();
                NetworkType networkType = workItem.constraints.getRequiredNetworkType();
                // TEMPORARILY_UNMETERED counts only from API 30; below that, such a spec gets
                // false here.
                return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && networkType == NetworkType.TEMPORARILY_UNMETERED);
            default:
                workItem.getClass();
                return workItem.constraints.requiresStorageNotLow();
        }
    }

    /**
     * Every branch returns the same field, so the reason depends only on which constructor was
     * used.
     */
    @Override
    public final int getReason() {
        switch (this.kind) {
            case 0:
                return this.stateId;
            case 1:
                return this.stateId;
            case 2:
                return this.stateId;
            case 3:
                return this.stateId;
            default:
                return this.stateId;
        }
    }

    /**
     * Returns true, meaning constrained, when the condition does not hold; a value of the wrong
     * type for the kind throws ClassCastException.
     */
    @Override
    public final boolean isConstrained(Object obj) {
        boolean booleanValue;
        boolean booleanValue2;
        boolean booleanValue3;
        boolean booleanValue4;
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) obj;
                bool.getClass();
                booleanValue = bool.booleanValue();
                break;
            case 1:
                Boolean bool2 = (Boolean) obj;
                bool2.getClass();
                booleanValue = bool2.booleanValue();
                break;
            case 2:
                NetworkState connectedState = (NetworkState) obj;
                connectedState.getClass();
                // From API 26 the network must also be validated: connected but unvalidated gives
                // false here, so the method returns true.
                booleanValue = connectedState.isConnected() && (Build.VERSION.SDK_INT < 26 || connectedState.isValidated());
                break;
            case 3:
                NetworkState unmeteredState = (NetworkState) obj;
                unmeteredState.getClass();
                // Passes only when connected and not metered.
                booleanValue = unmeteredState.isConnected() && !unmeteredState.isMetered();
                break;
            default:
                Boolean bool3 = (Boolean) obj;
                bool3.getClass();
                booleanValue = bool3.booleanValue();
                break;
        }
        return !booleanValue;
    }

    /**
     * Fixes kind 1 with reason code 5, whereas kind 1 built through the other constructor gets 6.
     */
    public NetworkConstraintController(BatteryNotLowTracker tracker) {
        super(tracker);
        this.kind = 1;
        this.stateId = 5;
    }
}
