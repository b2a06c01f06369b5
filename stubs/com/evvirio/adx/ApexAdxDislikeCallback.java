// Stand-in for the dislike (close) callback of the ApexAdx ad SDK's native ads (not available here).
package com.evvirio.adx;

public interface ApexAdxDislikeCallback {
    void onSelected(int position, String reason);

    void onCancel();
}
