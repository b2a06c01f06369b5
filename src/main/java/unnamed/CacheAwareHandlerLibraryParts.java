/*
 * Answers several yes/no and mapping questions behind one class: a rate-limited check of whether
 * the process has file descriptors to spare, checks that both sides of a size are above 100
 * pixels, an identity mapping, fixed exclusion and enabled answers and a request factory.
 * hasCacheRoom picks one of two gates by state, 25 or any other value. Each gate keeps its
 * counter, timestamp and last answer in static fields guarded by its own lock, so every instance
 * shares that gate's result. The size checks come in two forms for two families of dimension types
 * but follow the same rule.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Copies of library internals that stood in CacheAwareHandler: Coil's hardware-bitmap file
 * descriptor gate (FileDescriptorGate / FallbackFileDescriptorGate), Coil's size checks
 * (PixelDimension / LegacyPixelDimension), a backend-request factory, an identity mapper, an
 * exclusion policy and a toggle, each for an interface absent from the tree (RoomCheck,
 * ValueMapper, BackendFactory, ExclusionPolicy, Toggle, SizePolicy, LegacySizePolicy). Coil is
 * not in the build and nothing constructs CacheAwareHandler for them, so this file is kept out
 * of the build (left out); it holds their lines unchanged, moved from CacheAwareHandler.
 */
final class CacheAwareHandlerLibraryParts {
    /**
     * Selects the gate in hasCacheRoom: 25 uses FileDescriptorGate and any other value the
     * fallback gate.
     */
    public int state;

    public CacheAwareHandler(Environment env) {
        state = 16;
    }

    @Override
    public boolean hasCacheRoom() {
        boolean result;
        boolean refresh;
        String[] descriptors;
        switch (state) {
            case 25:
                synchronized(FileDescriptorGate.LOCK) {
                    // Re-count open descriptors at most every 30 calls or every 30 seconds
                    refresh = FileDescriptorGate.checksSinceRefresh++ >= 30 || SystemClock.uptimeMillis() > FileDescriptorGate.lastRefreshMillis + 30000L;
                    // The counter is compared before it grows, so after a reset to 0 the refresh
                    // comes on the 31st call unless 30 s pass first; the clock is read only when
                    // the count check fails.
                    if (refresh) {
                        FileDescriptorGate.checksSinceRefresh = 0;
                        FileDescriptorGate.lastRefreshMillis = SystemClock.uptimeMillis();
                        descriptors = FileDescriptorGate.descriptorDir.list();
                        // A null listing is treated as an empty one, so the gate then reports
                        // room.
                        if (descriptors == null) {
                            descriptors = new String[0];
                        }

                        // Fewer than 800 entries means room: 799 gives true, 800 gives false.
                        // Between refreshes the stored answer is returned unchanged.
                        if (descriptors.length < 800) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        FileDescriptorGate.hasRoom = refresh;
                    }

                    result = FileDescriptorGate.hasRoom;
                }

                return result;
            default:
                // Same logic as the case above, on the fallback gate's own lock and fields, so the
                // two gates never share counts or answers.
                synchronized(FallbackFileDescriptorGate.LOCK) {
                    refresh = FallbackFileDescriptorGate.checksSinceRefresh++ >= 30 || SystemClock.uptimeMillis() > FallbackFileDescriptorGate.lastRefreshMillis + 30000L;
                    if (refresh) {
                        FallbackFileDescriptorGate.checksSinceRefresh = 0;
                        FallbackFileDescriptorGate.lastRefreshMillis = SystemClock.uptimeMillis();
                        descriptors = FallbackFileDescriptorGate.descriptorDir.list();
                        if (descriptors == null) {
                            descriptors = new String[0];
                        }

                        if (descriptors.length < 800) {
                            refresh = true;
                        } else {
                            refresh = false;
                        }

                        FallbackFileDescriptorGate.hasRoom = refresh;
                    }

                    result = FallbackFileDescriptorGate.hasRoom;
                }

                return result;
        }
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }

    @Override
    public boolean isExcluded(Candidate candidate) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * True only when width and height are both above 100 pixels; a dimension that is not a
     * PixelDimension counts as Integer.MAX_VALUE and so always passes. Example: width 200 px and
     * height 50 px give false; a non-pixel width with height 150 px gives true.
     */
    @Override
    public boolean bothExceedLimit(DimensionPair size) {
        Coroutines dimension = size.width;
        boolean exceeds = true;
        int pixels;
        if (dimension instanceof PixelDimension) {
            pixels = ((PixelDimension)dimension).px;
        } else {
            pixels = Integer.MAX_VALUE;
        }

        // Height is read only when width passes; a width of 100 or less ends the check at false.
        if (pixels > 100) {
            dimension = size.height;
            if (dimension instanceof PixelDimension) {
                pixels = ((PixelDimension)dimension).px;
            } else {
                pixels = Integer.MAX_VALUE;
            }

            if (pixels > 100) {
                return exceeds;
            }
        }

        exceeds = false;
        return exceeds;
    }

    /**
     * Same rule as bothExceedLimit, applied to the legacy dimension types.
     */
    @Override
    public boolean bothExceedLimitLegacy(LegacyDimensionPair size) {
        LegacyDimension dimension = size.width;
        boolean exceeds = true;
        int pixels;
        if (dimension instanceof LegacyPixelDimension) {
            pixels = ((LegacyPixelDimension)dimension).px;
        } else {
            pixels = Integer.MAX_VALUE;
        }

        if (pixels > 100) {
            dimension = size.height;
            if (dimension instanceof LegacyPixelDimension) {
                pixels = ((LegacyPixelDimension)dimension).px;
            } else {
                pixels = Integer.MAX_VALUE;
            }

            if (pixels > 100) {
                return exceeds;
            }
        }

        exceeds = false;
        return exceeds;
    }

    @Override
    public BackendRequest toBackendRequest(BackendRequestParams params) {
        // Passes the five parameters on to DefaultBackendRequest in the same order.
        return new DefaultBackendRequest(params.first, params.second, params.third, params.fourth, params.fifth);
    }

    @Override
    public void shutdown() {
    }
}
