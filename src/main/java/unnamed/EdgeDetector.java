/*
 * Finds the four corners of a dark region in a binary image, starting from a small square and
 * growing it outward until every side lies on white pixels. The constructor fixes the starting
 * square and rejects one that does not fit. detectCorners copies those bounds, widens them with
 * containsBlack, then cuts diagonals of growing length across each corner and keeps the first
 * black pixel sampleLine finds. A side that reaches the image edge, or a corner search that finds
 * no black, ends in NotFoundException.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class EdgeDetector {

    public final BitMatrix image;

    /**
     * Bounds of the starting square, set once; detectCorners works on local copies, so repeated
     * calls start from the same square.
     */
    public final int top;
    public final int bottom;
    public final int right;
    public final int left;

    public final int width;
    public final int height;

    /**
     * @param image image to search in
     * @param initFinderSize initial size of the search rectangle
     * @param x horizontal center of the initial rectangle
     * @param y vertical center of the initial rectangle
     * @throws NotFoundException if the initial rectangle does not fit within the image
     */
    public EdgeDetector(
            BitMatrix image,
            int initFinderSize,
            int x,
            int y
        ) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();

        // Integer halving: a size of 10 gives halfSize 5, so a center x of 50 yields left 45 and
        // right 55, and an odd size of 11 also gives 5.
        int halfSize = initFinderSize / 2;
        left = x - halfSize;
        right = x + halfSize;
        top = y - halfSize;
        bottom = y + halfSize;

        // Right and bottom must lie strictly inside the image because they are later read as pixel
        // indices.
        if (top < 0 || left < 0 || bottom >= this.height || right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public EdgeDetector(BitMatrix image) throws NotFoundException {
        // Default is a 10-pixel square at the image center; an image 10 pixels wide puts right at
        // 10, which fails the width check.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Checks an inclusive range for any set pixel: with vertical true it walks x from from to to
     * along row fixed, otherwise it walks y along column fixed.
     */
    public final boolean containsBlack(int from, int to, int fixed, boolean vertical) {
        if (vertical) {
            for (int i = from; i <= to; i++) {
                if (image.get(i, fixed)) {
                    return true;
                }
            }
            return false;
        }

        for (int j = from; j <= to; j++) {
            if (image.get(fixed, j)) {
                return true;
            }
        }
        return false;
    }

    public final ResultPoint[] detectCorners() throws NotFoundException {
        final int width = this.width;
        final int height = this.height;
        int dynLeft = this.left;
        int dynRight = this.right;
        int dynTop = this.top;
        int dynBottom = this.bottom;

        boolean sizeExceeded = false;
        boolean blackOnBorder = true;

        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundOnTop = false;

        // Grow the rectangle until all four borders are free of black points
        while (blackOnBorder) {
            blackOnBorder = false;

            // Right border
            boolean pRight = true;
            // Until black is first met on this side the border moves out on every pass; after that
            // it moves only while the border still holds black. With right at 55, column 55 white,
            // 56 black and 57 white, dynRight ends at 57.
            while ((pRight || !foundOnRight) && dynRight < width) {
                pRight = containsBlack(dynTop, dynBottom, dynRight, false);
                if (pRight) {
                    dynRight++;
                    foundOnRight = true;
                    blackOnBorder = true;
                } else if (!foundOnRight) {
                    dynRight++;
                }
            }
            // Reaching the image edge means the region touches the border, so the whole search
            // stops and fails.
            if (dynRight >= width) {
                sizeExceeded = true;
                break;
            }

            // Bottom border
            boolean pBottom = true;
            while ((pBottom || !foundOnBottom) && dynBottom < height) {
                pBottom = containsBlack(dynLeft, dynRight, dynBottom, true);
                if (pBottom) {
                    dynBottom++;
                    foundOnBottom = true;
                    blackOnBorder = true;
                } else if (!foundOnBottom) {
                    dynBottom++;
                }
            }
            if (dynBottom >= height) {
                sizeExceeded = true;
                break;
            }

            // Left border
            boolean pLeft = true;
            while ((pLeft || !foundOnLeft) && dynLeft >= 0) {
                pLeft = containsBlack(dynTop, dynBottom, dynLeft, false);
                if (pLeft) {
                    dynLeft--;
                    foundOnLeft = true;
                    blackOnBorder = true;
                } else if (!foundOnLeft) {
                    dynLeft--;
                }
            }
            if (dynLeft < 0) {
                sizeExceeded = true;
                break;
            }

            // Top border
            boolean pTop = true;
            while ((pTop || !foundOnTop) && dynTop >= 0) {
                pTop = containsBlack(dynLeft, dynRight, dynTop, true);
                if (pTop) {
                    dynTop--;
                    blackOnBorder = true;
                    foundOnTop = true;
                } else if (!foundOnTop) {
                    dynTop--;
                }
            }
            if (dynTop < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint aP = null;
        int maxSize = dynRight - dynLeft;

        // Bottom left
        for (int tmp = 1; aP == null && tmp < maxSize; tmp++) {
            // The rectangle's width bounds the diagonal length for every corner; each line runs
            // from a point on the left edge to one on the bottom edge, and the shortest line
            // holding a black pixel wins.
            aP = sampleLine(dynLeft, dynBottom - tmp, dynLeft + tmp, dynBottom);
        }

        if (aP == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint bP = null;
        // Top left
        for (int j = 1; bP == null && j < maxSize; j++) {
            bP = sampleLine(dynLeft, dynTop + j, dynLeft + j, dynTop);
        }

        if (bP == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint cP = null;

        // Top right
        for (int c = 1; cP == null && c < maxSize; c++) {
            cP = sampleLine(dynRight, dynTop + c, dynRight - c, dynTop);
        }

        if (cP == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint dP = null;

        // Bottom right
        for (int d = 1; dP == null && d < maxSize; d++) {
            dP = sampleLine(dynRight, dynBottom - d, dynRight - d, dynBottom);
        }

        if (dP == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Move each corner one pixel towards the center
        float dX = dP.getX();
        float dY = dP.getY();
        float aX = aP.getX();
        float aY = aP.getY();
        float cX = cP.getX();
        float cY = cP.getY();
        float bX = bP.getX();
        float bY = bP.getY();

        // Which offset set applies depends on whether the bottom-right result lies left of the
        // horizontal middle; with width 100 and dX 40 the first set is used. Points come out as
        // the top-left, bottom-left, top-right and bottom-right results.
        if (dX < width / 2.0f) {
            return new ResultPoint[]{
                    new ResultPoint(bX - 1.0f, bY + 1.0f),
                    new ResultPoint(aX + 1.0f, aY + 1.0f),
                    new ResultPoint(cX - 1.0f, cY - 1.0f),
                    new ResultPoint(dX + 1.0f, dY - 1.0f),
            };
        }
        return new ResultPoint[]{
                new ResultPoint(bX + 1.0f, bY + 1.0f),
                new ResultPoint(aX + 1.0f, aY - 1.0f),
                new ResultPoint(cX - 1.0f, cY + 1.0f),
                new ResultPoint(dX - 1.0f, dY - 1.0f),
        };
    }

    // Returns the first black point on the line between the two given points, or null.
    public final ResultPoint sampleLine(float x, float x2, float x3, float x4) {
        // Steps is the rounded distance and the end point is never sampled: a diagonal of length 1
        // (distance about 1.41) gives one step, testing only the start. Zero steps skips the loop
        // and returns null.
        int steps = MathUtils.round(MathUtils.distance(x, x2, x3, x4));
        float lineStep = (x3 - x) / steps;
        float rowStep = (x4 - x2) / steps;
        for (int stop = 0; stop < steps; stop++) {
            int iPoint = MathUtils.round(stop * lineStep + x);
            int jPoint = MathUtils.round(stop * rowStep + x2);
            if (image.get(iPoint, jPoint)) {
                return new ResultPoint(iPoint, jPoint);
            }
        }
        return null;
    }

}
