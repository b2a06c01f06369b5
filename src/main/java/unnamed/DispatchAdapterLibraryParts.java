package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipInputStream;

/**
 * Copies of library internals that stood in DispatchAdapter: ZXing's QR detector (alignment
 * pattern search, module size, black-white run distance), Lottie's network composition fetch,
 * Material's calendar item style and the two Material constructors built from auto-size and
 * shape-model internals. Nothing in the app calls them (the app builds DispatchAdapter only as
 * new DispatchAdapter(10, sheet) and new DispatchAdapter(service)), and they name private internals
 * of those libraries, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from DispatchAdapter.
 */
class DispatchAdapterLibraryParts {
    public final int type;
    public Object target;

    public DispatchAdapter(TextViewAutoSizeHelper textViewAutoSizeHelper, ByteStrings byteStrings) {
        this.type = 0;
        this.target = textViewAutoSizeHelper;
    }

    public static DispatchAdapter fromStyle(Context context, int i) {
        // A style id of 0 is rejected before any attributes are read.
        Intrinsics.k("Cannot create a CalendarItemStyle with a styleResId of 0", i != 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, iz1.w);
        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(3, 0);
        // Attribute indexes 0, 2, 1 and 3 become left, top, right and bottom, in that order.
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        ColorStateList v = w60.v(context, obtainStyledAttributes, 4);
        ColorStateList v2 = w60.v(context, obtainStyledAttributes, 9);
        ColorStateList v3 = w60.v(context, obtainStyledAttributes, 7);
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0);
        MaterialShapeModel shape = MaterialShapeModel.f(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0)).b();
        // Every read happens before recycle(); the TypedArray must not be used after it.
        obtainStyledAttributes.recycle();
        return new DispatchAdapter(v, v2, v3, dimensionPixelSize, shape, rect);
    }

    /**
     * Distances are measured in both directions. If one is NaN, the other alone is divided by 7;
     * otherwise both are averaged over 14. Example: 70 and 84 give 154 / 14 = 11.
     */
    public float averageModuleSize(um0 startPattern, um0 endPattern) {
        float computeLineDistance = computeLineDistance((int) startPattern.a, (int) startPattern.b, (int) endPattern.a, (int) endPattern.b);
        float computeLineDistance2 = computeLineDistance((int) endPattern.a, (int) endPattern.b, (int) startPattern.a, (int) startPattern.b);
        if (Float.isNaN(computeLineDistance)) {
            return computeLineDistance2 / 7.0f;
        }
        if (Float.isNaN(computeLineDistance2)) {
            return computeLineDistance / 7.0f;
        }
        return (computeLineDistance + computeLineDistance2) / 14.0f;
    }

    public e6 findPatternInRegion(float moduleSize, int centerX, int centerY, float allowanceFactor) throws on1 {
        // Example: moduleSize 4 and factor 4 give allowance 16. At centerX 10 the window starts at
        // 0 and spans min(a - 1, 26) pixels.
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, centerX - allowance);
        sk image = (sk) this.target;
        int width = Math.min(image.a - 1, centerX + allowance) - left;
        float minimumSize = 3.0F * moduleSize;
        // A window narrower or shorter than three module sizes cannot hold a match and throws.
        if (width < minimumSize) {
            throw on1.a();
        }
        int top = Math.max(0, centerY - allowance);
        int height = Math.min(image.b - 1, centerY + allowance) - top;
        if (height < minimumSize) {
            throw on1.a();
        }
        f6 finder = new f6(image, left, top, width, height, moduleSize);
        int startX = finder.c;
        int maxX = finder.e + startX;
        int rows = finder.f;
        int middleY = rows / 2 + finder.d;
        int[] stateCount = new int[3];
        // rows are scanned alternately below and above the middle row
        for (int row = 0; row < rows; row++) {
            // Offsets from the middle row run 0, -1, +1, -2, +2, so rows nearest the centre are
            // tried first.
            int y = ((row & 1) == 0 ? (row + 1) / 2 : -((row + 1) / 2)) + middleY;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int x;
            // Pixels for which image.b is false are skipped, so counting starts on a true run.
            for (x = startX; x < maxX && !image.b(x, y); x++) {}
            int currentState = 0;
            for (; x < maxX; x++) {
                if (image.b(x, y)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        // A false-true-false run triple has ended. If it is not confirmed, the
                        // last false run becomes the first, and the current pixel starts a new
                        // middle run.
                        if (finder.a(stateCount)) {
                            e6 confirmed = finder.b(y, x, stateCount);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
            }
            // A triple that reaches the right edge of the window is still tested, using maxX as
            // the end position.
            if (finder.a(stateCount)) {
                e6 confirmed = finder.b(y, maxX, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        ArrayList candidates = finder.b;
        // When no row confirms a match, the first entry of finder.b is used; an empty list throws.
        if (candidates.isEmpty()) {
            throw on1.a();
        }
        return (e6) candidates.get(0);
    }

    /**
     * Both traces start at the same pixel, which is counted twice, hence the -1.
     */
    public float computeLineDistance(int fromX, int fromY, int toX, int toY) {
        sk image = (sk) this.target;
        float traceLineDistance = traceLineDistance(fromX, fromY, toX, toY);
        // mirror the line through the start point, clamped to the image bounds
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scale;
        // The mirrored end is pulled back inside the image. Example: width 40, from 30, to 10
        // gives otherToX 50, scale (39 - 30) / (50 - 30) = 0.45, otherToX 39.
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = image.a;
            if (otherToX >= width) {
                scale = (float) (width - 1 - fromX) / (otherToX - fromX);
                otherToX = width - 1;
            } else {
                scale = 1.0f;
            }
        }
        float startY = fromY;
        // The y offset is shrunk by the x clamp factor, so the mirrored line keeps its slope.
        int projectedY = (int) (startY - (toY - fromY) * scale);
        float scaleY;
        if (projectedY < 0) {
            // Below zero, otherToY stays 0, and scaleY shrinks the x offset in proportion.
            scaleY = startY / (fromY - projectedY);
        } else {
            int height = image.b;
            if (projectedY >= height) {
                scaleY = (float) (height - 1 - fromY) / (projectedY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = projectedY;
                scaleY = 1.0f;
            }
        }
        return traceLineDistance(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + traceLineDistance - 1.0f;
    }

    /**
     * This is a Bresenham walk along the major axis. Axes are swapped for steep lines, so each
     * step moves exactly one unit on the major axis.
     */
    public float traceLineDistance(int fromX, int fromY, int toX, int toY) {
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int majorStart;
        int majorEnd;
        int minorStart;
        int minorEnd;
        if (steep) {
            majorStart = fromY;
            majorEnd = toY;
            minorStart = fromX;
            minorEnd = toX;
        } else {
            majorStart = fromX;
            majorEnd = toX;
            minorStart = fromY;
            minorEnd = toY;
        }
        int dx = Math.abs(majorEnd - majorStart);
        int dy = Math.abs(minorEnd - minorStart);
        int error = -dx / 2;
        int minorStep = -1;
        int majorStep = majorStart < majorEnd ? 1 : -1;
        if (minorStart < minorEnd) {
            minorStep = 1;
        }
        int majorLimit = majorEnd + majorStep;
        int minor = minorStart;
        // 0: first black run, 1: white run, 2: second black run
        int state = 0;
        for (int major = majorStart; major != majorLimit; major += majorStep) {
            int realX = steep ? minor : major;
            int realY = steep ? major : minor;
            // The state advances on a false pixel in states 0 and 2, and on a true pixel in state
            // 1. Leaving state 2 ends the trace at that point.
            if ((state == 1) == ((sk) this.target).b(realX, realY)) {
                if (state == 2) {
                    return LifecycleScopes.y(major, minor, majorStart, minorStart);
                }
                state++;
            }
            error += dy;
            if (error > 0) {
                // The minor coordinate never passes its end, even while the major axis continues.
                if (minor == minorEnd) {
                    break;
                }
                minor += minorStep;
                error -= dx;
            }
        }
        // A line that ends inside the third run is measured to one step past its end. Any earlier
        // state gives NaN.
        if (state == 2) {
            return LifecycleScopes.y(majorLimit, minorEnd, majorStart, minorStart);
        }
        return Float.NaN;
    }

    public fc1 fetchComposition(String url, InputStream inputStream, String contentType, String cacheKey) throws IOException {
        TextViewAutoSizeHelper cache = (TextViewAutoSizeHelper) this.target;
        if (contentType == null) {
            contentType = "application/json";
        }
        zl0 extension;
        fc1 result;
        // The query string is ignored for the extension test. Example: "a/b.lottie?x=1" is tested
        // as "a/b.lottie".
        if (contentType.contains("application/zip") || contentType.contains("application/x-zip") || contentType.contains("application/x-zip-compressed") || url.split("\\?")[0].endsWith(".lottie")) {
            ta1.a();
            extension = zl0.ZIP;
            // Without a cache key the stream is parsed directly and nothing is written to disk.
            if (cacheKey == null) {
                result = rb1.f(new ZipInputStream(inputStream), null);
            } else {
                File file = cache.u(url, inputStream, extension);
                result = rb1.f(new ZipInputStream(new FileInputStream(file)), url);
            }
        } else {
            ta1.a();
            extension = zl0.JSON;
            if (cacheKey == null) {
                result = rb1.c(inputStream, null);
            } else {
                File file = cache.u(url, inputStream, extension);
                result = rb1.c(new FileInputStream(file.getAbsolutePath()), url);
            }
        }
        // The ".temp" suffix is dropped only after a successful parse, and only when caching. A
        // failed rename is logged, not thrown.
        if (cacheKey != null && result.a != null) {
            String fileName = TextViewAutoSizeHelper.k(url, extension, true);
            File tempFile = new File(cache.s(), fileName);
            File cacheFile = new File(tempFile.getAbsolutePath().replace(".temp", ""));
            boolean renameTo = tempFile.renameTo(cacheFile);
            cacheFile.toString();
            ta1.a();
            if (!renameTo) {
                ta1.b("Unable to rename cache file " + tempFile.getAbsolutePath() + " to " + cacheFile.getAbsolutePath() + ".");
            }
        }
        return result;
    }

    public DispatchAdapter(ColorStateList firstColors, ColorStateList secondColors, ColorStateList thirdColors, int size, MaterialShapeModel shape, Rect insets) {
        this.type = 12;
        Intrinsics.n(insets.left);
        Intrinsics.n(insets.top);
        Intrinsics.n(insets.right);
        Intrinsics.n(insets.bottom);
        this.target = shape;
    }

}
