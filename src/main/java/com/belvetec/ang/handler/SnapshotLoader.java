package com.belvetec.ang.handler;

import android.util.Log;

import unnamed.ClickCallback;
import unnamed.SubscriptionReplacementJournalWrite;

/**
 * Writes a subscription replacement snapshot as the subscription's journal. A snapshot whose
 * estimated size is above what one store value should hold is not journalled (SKIPPED).
 */
public final class SnapshotLoader implements ClickCallback {
    /** Estimated bytes above which no journal is written. */
    private static final long MAX_JOURNAL_BYTES = 16L * 1024 * 1024;

    private final MmkvManager$SubscriptionServersSnapshot snapshot;
    private final long estimatedBytes;

    public SnapshotLoader(MmkvManager$SubscriptionServersSnapshot snapshot, long estimatedBytes) {
        this.snapshot = snapshot;
        this.estimatedBytes = estimatedBytes;
    }

    @Override
    public Object get() {
        if (estimatedBytes > MAX_JOURNAL_BYTES) {
            Log.w("MmkvManager", "Subscription replacement snapshot too large to journal: " + snapshot.getSubscriptionId());
            return SubscriptionReplacementJournalWrite.SKIPPED;
        }
        try {
            AppConfigHandler.writeJournal(snapshot);
            return SubscriptionReplacementJournalWrite.WRITTEN;
        } catch (RuntimeException e) {
            Log.e("MmkvManager", "Failed to write subscription replacement journal: " + snapshot.getSubscriptionId(), e);
            return SubscriptionReplacementJournalWrite.FAILED;
        }
    }
}
