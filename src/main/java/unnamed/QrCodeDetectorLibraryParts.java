/*
 * Holds three groups of methods that share four untyped fields, and each constructor fixes what
 * those fields mean. Built from a store and a table entry, the fields are a closed flag, the
 * entry, a two-slot written array and the store, and acquire and commit run under the store's
 * monitor. Built from an image in mode 2, ref is the image, cache holds the format info and state
 * the version, each filled on first read. readFormatInfo must run before applyMask, and closed
 * makes appendBit swap its coordinates. Built from an image in any other mode, state is the list
 * of centre candidates and cache holds five run counts, which handlePossibleCenter clears and
 * refills on each call; isConfident then judges that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Copies of library internals that stood in QrCodeDetector: ZXing's FinderPatternFinder
 * (candidate cross-checks and confidence: handlePossibleCenter, isConfident, squaredDistance) and
 * BitMatrixParser (appendBit, readFormatInfo, readVersion, applyMask, the (image, mode)
 * constructor), and Coil's DiskLruCache.Editor (commit, acquire, the (store, entry) constructor).
 * No app path reaches them (no app class builds a QrCodeDetector for these roles; QR images are
 * decoded through ZXing's public API by QrDecoder), and they name ZXing's package-private and
 * Coil's internal classes, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from QrCodeDetector (the constructors keep QrCodeDetector's name).
 */
final class QrCodeDetectorLibraryParts {
    /**
     * In the editor role this is the closed flag; in the image role it is the mirror flag read by
     * appendBit.
     */
    public boolean closed;
    public final Object ref;
    public Object state;
    public Object cache;

    /**
     * A second commit always throws, because closed is set on the first commit whether or not the
     * edit was completed.
     */
    public void commit(boolean success) {
        final Store store = (Store) cache;
        synchronized (store) {
            if (closed) {
                throw new IllegalStateException("editor is closed");
            }
            // The edit is handed to the store only if the entry still names this editor as its
            // current one; otherwise the editor is just closed.
            if (Equality.areEqual(((Table) ref).currentEditor, this)) {
                Store.completeEdit(store, this, success);
            }
            closed = true;
        }
    }

    /**
     * Shifts versionBits left one place and sets the new low bit when the cell tests true, e.g.
     * 0b101 with a true cell gives 0b1011 (11). When closed is set, i and j swap before the test.
     */
    public int appendBit(int i, int j, int versionBits) {
        final boolean mirrored = this.closed;
        final sk matrix = (sk) ref;
        if (mirrored ? matrix.b(j, i) : matrix.b(i, j)) {
            return versionBits << 1 | 1;
        }
        return versionBits << 1;
    }

    /**
     * Marks slot index as written and returns that slot's dirty file, creating it first if needed;
     * an index above 1 overflows the two-slot array.
     */
    public us1 acquire(int index) {
        final Store store = (Store) cache;
        us1 file;
        synchronized (store) {
            if (closed) {
                throw new IllegalStateException("editor is closed");
            }
            ((boolean[]) state)[index] = true;
            Object dirtyFile = ((Table) ref).dirtyFiles.get(index);
            FileStore fileSystem = store.fileSystem;
            us1 target = (us1) dirtyFile;
            // When exists reports the file absent, a sink is opened and closed at once, so the
            // caller gets a file that is already there.
            if (!fileSystem.exists(target)) {
                IoUtil.closeQuietly(fileSystem.sink(target));
            }
            file = (us1) dirtyFile;
        }
        return file;
    }

    /**
     * Skips the square root; for example, (0,0) and (3,4) give 25.
     */
    public static double squaredDistance(final Candidate a, final Candidate b) {
        final double dx = a.x - b.x;
        final double dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    /**
     * stateCount holds five run lengths found along row startI, ending at column endJ. The centre
     * must pass vertical, horizontal and diagonal cross-checks before it is merged into a nearby
     * candidate or added as a new one. The method returns false as soon as any check fails.
     */
    public boolean handlePossibleCenter(
            final int startI,
            final int endJ,
            final int[] stateCount) {
        final ArrayList<Candidate> candidates = (ArrayList<Candidate>) (state);
        final int totalModuleSize =
                stateCount[0]
                        + stateCount[1]
                        + stateCount[2]
                        + stateCount[3]
                        + stateCount[4];

        // The matrix's b test is called with the column first and the row second throughout this
        // method.
        final int centerJ = (int) centerFromEnd(stateCount, endJ);
        // The centre run of the row scan caps every run counted below, so a stray long run ends
        // the check early.
        final int maxCount = stateCount[2];
        final sk matrix = (sk) ref;
        final int maxI = matrix.b;
        final int[] centerCounts = (int[]) cache;

        Arrays.fill(centerCounts, 0);

        float possibleCenterI = Float.NaN;

        // Cross-check vertically through the estimated center column
        {
            int m = startI;
            while (m >= 0 && matrix.b(centerJ, m)) {
                centerCounts[2]++;
                --m;
            }

            if (m >= 0) {
                while (m >= 0 && !matrix.b(centerJ, m)) {
                    if (centerCounts[1] > maxCount) break;
                    centerCounts[1]++;
                    --m;
                }
                if (m >= 0 && centerCounts[1] <= maxCount) {
                    while (m >= 0 && matrix.b(centerJ, m)) {
                        if (centerCounts[0] > maxCount) break;
                        centerCounts[0]++;
                        --m;
                    }
                    if (centerCounts[0] <= maxCount) {
                        int n = startI + 1;
                        while (n < maxI && matrix.b(centerJ, n)) {
                            centerCounts[2]++;
                            ++n;
                        }
                        if (n != maxI) {
                            while (n < maxI && !matrix.b(centerJ, n)) {
                                if (centerCounts[3] >= maxCount) break;
                                centerCounts[3]++;
                                ++n;
                            }
                            if (n != maxI && centerCounts[3] < maxCount) {
                                while (n < maxI && matrix.b(centerJ, n)) {
                                    if (centerCounts[4] >= maxCount) break;
                                    centerCounts[4]++;
                                    ++n;
                                }
                                final int scSum =
                                        centerCounts[0]
                                                + centerCounts[1]
                                                + centerCounts[2]
                                                + centerCounts[3]
                                                + centerCounts[4];
                                // The vertical total must lie within 40% of the row total: with a
                                // row total of 70, 95 passes (25·5=125<140) and 100 fails
                                // (150≥140).
                                if (centerCounts[4] < maxCount
                                        && Math.abs(scSum - totalModuleSize) * 5 < totalModuleSize * 2
                                        && isFinderPattern(centerCounts)) {
                                    possibleCenterI = centerFromEnd(centerCounts, n);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (Float.isNaN(possibleCenterI)) return false;

        final int centerIInt = (int) possibleCenterI;
        final int maxJ = matrix.a;
        float possibleCenterJ = Float.NaN;

        Arrays.fill(centerCounts, 0);

        // Cross-check horizontally through the refined center row
        {
            int currentJ = centerJ;

            while (currentJ >= 0 && matrix.b(currentJ, centerIInt)) {
                centerCounts[2]++;
                currentJ--;
            }

            if (currentJ >= 0) {
                while (currentJ >= 0 && !matrix.b(currentJ, centerIInt)) {
                    if (centerCounts[1] > maxCount) break;
                    centerCounts[1]++;
                    currentJ--;
                }
                if (currentJ >= 0 && centerCounts[1] <= maxCount) {
                    while (currentJ >= 0 && matrix.b(currentJ, centerIInt)) {
                        if (centerCounts[0] > maxCount) break;
                        centerCounts[0]++;
                        currentJ--;
                    }
                    if (centerCounts[0] <= maxCount) {
                        int yIndex2 = centerJ + 1;
                        while (yIndex2 < maxJ && matrix.b(yIndex2, centerIInt)) {
                            centerCounts[2]++;
                            yIndex2++;
                        }
                        if (yIndex2 != maxJ) {
                            while (yIndex2 < maxJ && !matrix.b(yIndex2, centerIInt)) {
                                if (centerCounts[3] >= maxCount) break;
                                centerCounts[3]++;
                                yIndex2++;
                            }
                            if (yIndex2 != maxJ && centerCounts[3] < maxCount) {
                                while (yIndex2 < maxJ && matrix.b(yIndex2, centerIInt)) {
                                    if (centerCounts[4] >= maxCount) break;
                                    centerCounts[4]++;
                                    yIndex2++;
                                }
                                final int nextTotal =
                                        centerCounts[0]
                                                + centerCounts[1]
                                                + centerCounts[2]
                                                + centerCounts[3]
                                                + centerCounts[4];
                                // This tolerance is tighter, at 20%: with a row total of 70, the
                                // column total must differ by less than 14.
                                if (centerCounts[4] < maxCount
                                        && Math.abs(nextTotal - totalModuleSize) * 5 < totalModuleSize
                                        && isFinderPattern(centerCounts)) {
                                    possibleCenterJ = centerFromEnd(centerCounts, yIndex2);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (Float.isNaN(possibleCenterJ)) return false;

        final int centerJInt = (int) possibleCenterJ;

        Arrays.fill(centerCounts, 0);

        // Cross-check along the diagonal through the refined center
        int k = 0;
        // The diagonal walk goes up-left from the refined centre. Each of the first three runs
        // must be non-empty, and the bounds test stops the walk at row or column 0.
        while (centerIInt >= k && centerJInt >= k && matrix.b(centerJInt - k, centerIInt - k)) {
            centerCounts[2]++;
            k++;
        }
        if (centerCounts[2] == 0) return false;
        while (centerIInt >= k && centerJInt >= k && !matrix.b(centerJInt - k, centerIInt - k)) {
            centerCounts[1]++;
            k++;
        }
        if (centerCounts[1] == 0) return false;
        while (centerIInt >= k && centerJInt >= k && matrix.b(centerJInt - k, centerIInt - k)) {
            centerCounts[0]++;
            k++;
        }
        if (centerCounts[0] == 0) return false;

        final int maxRow = matrix.b;
        final int maxColumn = matrix.a;
        // Moving down-right, the walk starts one step past the centre and adds to the same centre
        // run, so centerCounts[2] spans both directions.
        int step = 1;
        while (centerIInt + step < maxRow && centerJInt + step < maxColumn
                && matrix.b(centerJInt + step, centerIInt + step)) {
            centerCounts[2]++;
            step++;
        }
        while (centerIInt + step < maxRow && centerJInt + step < maxColumn
                && !matrix.b(centerJInt + step, centerIInt + step)) {
            centerCounts[3]++;
            step++;
        }
        if (centerCounts[3] == 0) return false;
        while (centerIInt + step < maxRow && centerJInt + step < maxColumn
                && matrix.b(centerJInt + step, centerIInt + step)) {
            centerCounts[4]++;
            step++;
        }
        if (centerCounts[4] == 0) return false;

        int diagonalTotal = 0;
        for (int index = 0; index < 5; index++) {
            final int count = centerCounts[index];
            if (count == 0) return false;
            diagonalTotal += count;
        }
        if (diagonalTotal < 7) return false;

        // One module is a seventh of the diagonal. For example, counts 2,2,6,2,2 (14) give module
        // 2 and variance about 1.5, so they pass, while 4,1,6,1,2 fail because |2−4|=2.
        final float diagonalModuleSize = diagonalTotal / 7.0f;
        final float maxVariance = diagonalModuleSize / 1.333f;
        if (!(Math.abs(diagonalModuleSize - centerCounts[0]) < maxVariance
                && Math.abs(diagonalModuleSize - centerCounts[1]) < maxVariance
                && Math.abs(diagonalModuleSize * 3.0f - centerCounts[2]) < 3.0f * maxVariance
                && Math.abs(diagonalModuleSize - centerCounts[3]) < maxVariance
                && Math.abs(diagonalModuleSize - centerCounts[4]) < maxVariance)) {
            return false;
        }

        // The module size of a new candidate comes from the row runs, not from the diagonal.
        final float moduleSize = totalModuleSize / 7.0f;
        for (int index = 0; index < candidates.size(); index++) {
            final Candidate other = candidates.get(index);
            final float otherModuleSize = other.moduleSize;
            final float otherCenterX = other.x;
            final float otherCenterY = other.y;
            // A candidate counts as the same point when both axes lie within one module and the
            // sizes differ by at most 1 or by at most the older size.
            if (Math.abs(possibleCenterI - otherCenterY) <= moduleSize
                    && Math.abs(possibleCenterJ - otherCenterX) <= moduleSize) {
                final float moduleSizeDiff = Math.abs(moduleSize - otherModuleSize);
                if (moduleSizeDiff <= 1.0f || moduleSizeDiff <= otherModuleSize) {
                    // Positions and sizes are averaged by count: x 100 seen once plus a new 102
                    // gives (100·1+102)/2 = 101, with count 2.
                    final int oldCount = other.count;
                    final int newCount = oldCount + 1;
                    final float oldWeight = oldCount;
                    final float newWeight = newCount;
                    final float newModuleSize =
                            (oldWeight * other.moduleSize + moduleSize) / newWeight;
                    candidates.set(
                            index,
                            new Candidate(
                                    (otherCenterX * oldWeight + possibleCenterJ) / newWeight,
                                    (otherCenterY * oldWeight + possibleCenterI) / newWeight,
                                    newModuleSize,
                                    newCount));
                    return true;
                }
            }
        }
        candidates.add(new Candidate(possibleCenterJ, possibleCenterI, moduleSize, 1));
        return true;
    }

    /**
     * At least three candidates must each have been seen twice or more. Their sizes are summed,
     * but the average divides by every candidate, and the deviation summed over all candidates
     * must stay within 5% of that sum. Three confirmed sizes of 10 give deviation 0, which passes;
     * a fourth, unconfirmed candidate lowers the average to 7.5 and the check fails.
     */
    public boolean isConfident() {
        final ArrayList<Candidate> candidates = (ArrayList<Candidate>) (state);
        final int candidatesSize = candidates.size();
        int n = 0;
        float totalModuleSize = 0.0f;
        for (final Object obj : candidates) {
            final Candidate centerCandidate = (Candidate) obj;
            if (centerCandidate.count >= 2) {
                n++;
                totalModuleSize += centerCandidate.moduleSize;
            }
        }
        if (n >= 3) {
            final float avgEstimatedModuleSize = totalModuleSize / candidatesSize;
            float totalDeviation = 0.0f;
            for (final Object obj2 : candidates) {
                final Candidate centerCandidate2 = (Candidate) obj2;
                totalDeviation += Math.abs(centerCandidate2.moduleSize - avgEstimatedModuleSize);
            }
            if (totalDeviation <= totalModuleSize * 0.05f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads two 15-bit copies: one next to the top-left corner, and one split between the far end
     * of row 8 and the last eight rows of column 8. It tries to decode both as read, then both
     * XORed with one constant.
     */
    public FormatInfo readFormatInfo() {
        final FormatInfo parsed = (FormatInfo) cache;
        if (parsed != null) {
            return parsed;
        }
        int formatInfoBits2 = 0;
        int formatInfoBits1 = 0;
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = appendBit(i, 8, formatInfoBits1);
        }
        formatInfoBits1 = appendBit(8, 7, appendBit(8, 8, appendBit(7, 8, formatInfoBits1)));
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = appendBit(8, j, formatInfoBits1);
        }
        final int dimension = ((sk) ref).b;
        final int jMin = dimension - 7;
        for (int j = dimension - 1; j >= jMin; j--) {
            formatInfoBits2 = appendBit(8, j, formatInfoBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatInfoBits2 = appendBit(i, 8, formatInfoBits2);
        }
        FormatInfo info = FormatInfo.decode(formatInfoBits1, formatInfoBits2);
        if (info == null) {
            info = FormatInfo.decode(formatInfoBits1 ^ 0x5412, formatInfoBits2 ^ 0x5412);
        }
        // A null result is also stored, but the null check above treats it as unread, so the next
        // call reads the bits again before throwing again.
        cache = info;
        if (info == null) {
            throw rethrow(fp0.a());
        }
        return info;
    }

    /**
     * Sizes up to (6·4)+17 = 41 return the provisional version without reading bits; e.g. 45 gives
     * (45−17)/4 = 7, which is read from the 6×3 block. This early return does not store its result
     * in state.
     */
    public w23 readVersion() {
        final w23 parsed = (w23) state;
        if (parsed != null) {
            return parsed;
        }
        final int dimension = ((sk) ref).b;
        final int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return w23.c(provisionalVersion);
        }
        final int ijMin = dimension - 11;
        int versionBits = 0;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                versionBits = appendBit(i, j, versionBits);
            }
        }
        final w23 topRight = w23.b(versionBits);
        // The decoded result is kept only if its a, times 4 plus 17, gives back the dimension;
        // otherwise the transposed block is tried.
        if (topRight != null && topRight.a * 4 + 17 == dimension) {
            state = topRight;
            return topRight;
        }
        versionBits = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= ijMin; j--) {
                versionBits = appendBit(i, j, versionBits);
            }
        }
        final w23 bottomLeft = w23.b(versionBits);
        if (bottomLeft == null || bottomLeft.a * 4 + 17 != dimension) {
            throw rethrow(fp0.a());
        }
        state = bottomLeft;
        return bottomLeft;
    }

    /**
     * Calls the matrix's a on every cell that Helpers.isMasked selects for the stored mask. It
     * does nothing until readFormatInfo has filled cache.
     */
    public void applyMask() {
        if ((FormatInfo) cache != null) {
            final int dataMask = Helpers.maskOrdinals(8)[((FormatInfo) cache).dataMask];
            final sk matrix = (sk) ref;
            final int dimension = matrix.b;
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    if (Helpers.isMasked(dataMask, i, j)) {
                        matrix.a(j, i);
                    }
                }
            }
        }
    }

    public QrCodeDetector(final sk image, int mode) {
        super();
        switch (mode) {
            case 2: {
                int dimension = image.b;
                // Sizes must be at least 21 and leave 1 when divided by 4: 21 and 25 pass, 23 and
                // 17 are refused.
                if (dimension < 21 || (dimension & 0x03) != 1) {
                    throw rethrow(fp0.a());
                }
                // state and cache stay null here, which readVersion and readFormatInfo take to
                // mean not read yet.
                this.ref = image;
                return;
            }
            default:
                this.ref = image;
                state = new ArrayList<>();
                // These five slots are reused as run counts by every call to handlePossibleCenter.
                cache = new int[5];
                return;
        }
    }

    public QrCodeDetector(Store store, Table entry) {
        this.cache = store;
        this.ref = entry;
        // One written flag for each of the entry's two files, set by acquire.
        this.state = new boolean[2];
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable leaves unchanged. The declared return type
        // lets callers write throw rethrow(...) so that the branch ends for the compiler.
        throw (T) thrown;
    }
}
