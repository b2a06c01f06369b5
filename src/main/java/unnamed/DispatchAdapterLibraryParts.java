/*
 * Gathers unrelated behaviours that share the type and target fields. A pixel-run scanner measures
 * distances along lines and searches a square region around a point for a pattern. A composition
 * fetch parses zip or JSON streams and caches them, and a style reader builds an instance from a
 * TypedArray. There are also window-insets handlers for three view kinds, menu selection callbacks
 * with a 200 ms delayed select, and small bitmap, camera and error callbacks. Each method casts
 * target to the type it needs, so it works only on an instance whose target holds that type.
 * averageModuleSize depends on computeLineDistance, which in turn depends on traceLineDistance.
 */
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
 * shape-model internals; also the window-insets branches that write private fields of AppBarLayout
 * and CoordinatorLayout, AppCompat's cascading-menu selection callbacks, image-cache and camera
 * hooks, and the main-looper / camera-quirk constructor. Nothing in the app calls them (the app builds DispatchAdapter only as
 * new DispatchAdapter(10, sheet) and new DispatchAdapter(service)), and they name private internals
 * of those libraries, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from DispatchAdapter.
 */
class DispatchAdapterLibraryParts {
    /**
     * Selects the branch of the methods that switch on it; constructors set 0, 12 or the number
     * passed in.
     */
    public final int type;
    /**
     * The one object every method acts on, cast per method: an image for the scanning methods, a
     * cache helper for fetchComposition, a view for the inset handler.
     */
    public Object target;

    /**
     * Type 0 keeps the helper as target, which is the form fetchComposition expects when it casts
     * target.
     */
    public DispatchAdapter(TextViewAutoSizeHelper textViewAutoSizeHelper, ByteStrings byteStrings) {
        this.type = 0;
        this.target = textViewAutoSizeHelper;
    }

    /**
     * A style id of 0 is rejected first. Offsets at indexes 0, 2, 1 and 3 become the Rect's left,
     * top, right and bottom. Color lists come from 4, 9 and 7, the size from 8 and the shape from
     * ids 5 and 6. recycle comes only after every read, because a recycled TypedArray must not be
     * read.
     */
    public static DispatchAdapter fromStyle(Context context, int i) {
        Intrinsics.k("Cannot create a CalendarItemStyle with a styleResId of 0", i != 0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, iz1.w);
        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        ColorStateList v = w60.v(context, obtainStyledAttributes, 4);
        ColorStateList v2 = w60.v(context, obtainStyledAttributes, 9);
        ColorStateList v3 = w60.v(context, obtainStyledAttributes, 7);
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(8, 0);
        MaterialShapeModel shape = MaterialShapeModel.f(context, obtainStyledAttributes.getResourceId(5, 0), obtainStyledAttributes.getResourceId(6, 0)).b();
        obtainStyledAttributes.recycle();
        return new DispatchAdapter(v, v2, v3, dimensionPixelSize, shape, rect);
    }

    /**
     * Measures both ways between the two points and averages. With distances 70 and 56 the result
     * is (70 + 56) / 14 = 9.0. If one of them is NaN the other alone is divided by 7, so 70 gives
     * 10.0; if both are NaN the result stays NaN.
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

    /**
     * The search box spans allowance pixels on each side of the center, clipped to the image. With
     * moduleSize 4 and factor 5 the allowance is 20, so centerX 10 gives left 0 and, in a wide
     * image, width 30. That passes the 12-pixel minimum (three modules); a box narrower or shorter
     * than that throws at once.
     */
    public e6 findPatternInRegion(float moduleSize, int centerX, int centerY, float allowanceFactor) throws on1 {
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, centerX - allowance);
        sk image = (sk) this.target;
        int width = Math.min(image.a - 1, centerX + allowance) - left;
        float minimumSize = 3.0F * moduleSize;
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
            // With middleY 50, rows 0, 1, 2 and 3 visit y = 50, 49, 51 and 48, moving outward from
            // the middle.
            int y = ((row & 1) == 0 ? (row + 1) / 2 : -((row + 1) / 2)) + middleY;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int x;
            // Skips the pixels for which image.b is false, so counting starts at the first pixel
            // where it is true.
            for (x = startX; x < maxX && !image.b(x, y); x++) {}
            int currentState = 0;
            // Counts three consecutive runs. When a new true pixel arrives in state 2, the counts
            // are offered to the finder; if nothing is confirmed, the third run becomes the first
            // and the current pixel starts a new middle run of 1, so overlapping triples are still
            // tried.
            for (; x < maxX; x++) {
                if (image.b(x, y)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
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
            // The counts left at the end of a row are tried at maxX, so a pattern that touches the
            // region's right edge is still considered.
            if (finder.a(stateCount)) {
                e6 confirmed = finder.b(y, maxX, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        // With no confirmed match, the first entry in the finder's list is the fallback; an empty
        // list throws.
        ArrayList candidates = finder.b;
        if (candidates.isEmpty()) {
            throw on1.a();
        }
        return (e6) candidates.get(0);
    }

    /**
     * Traces toward the target and then in the mirrored direction, and subtracts 1 because the
     * start pixel is counted in both traces. Example: from (10, 20) toward (30, 40), the mirror x
     * is -10. That gives scale 10/20 = 0.5 and x 0, projectedY = 20 - 20 * 0.5 = 10 inside the
     * image, so the second trace runs to (0, 10).
     */
    public float computeLineDistance(int fromX, int fromY, int toX, int toY) {
        sk image = (sk) this.target;
        float traceLineDistance = traceLineDistance(fromX, fromY, toX, toY);
        // mirror the line through the start point, clamped to the image bounds
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scale;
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
        int projectedY = (int) (startY - (toY - fromY) * scale);
        float scaleY;
        // Past the top edge the y end stays 0 and scaleY shortens the x offset by the same ratio,
        // so the mirrored end stays on the line.
        if (projectedY < 0) {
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
     * Walks a Bresenham line along whichever axis changes more, swapping coordinates when the line
     * is steep so that each step advances the major axis by one.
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
            // The state advances when image.b gives the value that ends the current run: false
            // ends runs 0 and 2, true ends run 1. The change out of state 2 returns at once with
            // the current and starting coordinates.
            if ((state == 1) == ((sk) this.target).b(realX, realY)) {
                if (state == 2) {
                    return LifecycleScopes.y(major, minor, majorStart, minorStart);
                }
                state++;
            }
            error += dy;
            // The error term gains dy on each step, and once it is positive the minor coordinate
            // moves one step; stopping at minorEnd keeps the trace from going past the target.
            if (error > 0) {
                if (minor == minorEnd) {
                    break;
                }
                minor += minorStep;
                error -= dx;
            }
        }
        // A trace that ends while still in state 2 is measured to one past the end; one that never
        // reached state 2 yields NaN, which averageModuleSize treats as missing.
        if (state == 2) {
            return LifecycleScopes.y(majorLimit, minorEnd, majorStart, minorStart);
        }
        return Float.NaN;
    }

    /**
     * A null content type counts as JSON. Zip types, or a path ending in .lottie with the query
     * removed, take the zip route; for example "a/b.lottie?x=1" splits to "a/b.lottie" and is read
     * as zip. With a cacheKey, the stream first goes through cache.u and the returned file is
     * parsed instead of the stream.
     */
    public fc1 fetchComposition(String url, InputStream inputStream, String contentType, String cacheKey) throws IOException {
        TextViewAutoSizeHelper cache = (TextViewAutoSizeHelper) this.target;
        if (contentType == null) {
            contentType = "application/json";
        }
        zl0 extension;
        fc1 result;
        if (contentType.contains("application/zip") || contentType.contains("application/x-zip") || contentType.contains("application/x-zip-compressed") || url.split("\\?")[0].endsWith(".lottie")) {
            ta1.a();
            extension = zl0.ZIP;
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
        // Only a cached parse whose result.a is set gets its temporary file renamed by removing
        // ".temp" from the path. A failed rename is only logged, and the parsed result is returned
        // either way.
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

    /**
     * Type 12 passes each inset side to Intrinsics.n and keeps only the shape as target.
     */
    public DispatchAdapter(ColorStateList firstColors, ColorStateList secondColors, ColorStateList thirdColors, int size, MaterialShapeModel shape, Rect insets) {
        this.type = 12;
        Intrinsics.n(insets.left);
        Intrinsics.n(insets.top);
        Intrinsics.n(insets.right);
        Intrinsics.n(insets.bottom);
        this.target = shape;
    }


    // The window-insets branches of AppBarLayout, a Material inset target and CoordinatorLayout,
    // which write private fields of those views.
    public WindowInfo onApplyWindowInsets(View view, WindowInfo windowInsetsCompat) {
        // Type 6 handles an AppBarLayout, 8 a zj target and every other type a CoordinatorLayout;
        // the insets are returned unchanged in all cases so they keep propagating.
        switch (this.type) {
            case 6:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                WindowInfo appliedInsets = null;
                // Insets are kept only when the bar fits system windows, otherwise null. Layout is
                // requested only when the stored value changes, so repeated equal insets cause no
                // relayout.
                if (appBarLayout.getFitsSystemWindows()) {
                    appliedInsets = windowInsetsCompat;
                }
                if (!Objects.equals(appBarLayout.g, appliedInsets)) {
                    appBarLayout.g = appliedInsets;
                    appBarLayout.setWillNotDraw(!(appBarLayout.w != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                break;
            case 8:
                zj insetsTarget = (zj) this.target;
                insetsTarget.m = windowInsetsCompat.a();
                insetsTarget.n = windowInsetsCompat.b();
                insetsTarget.o = windowInsetsCompat.c();
                insetsTarget.g();
                break;
            default:
                u83 insetsImpl = windowInsetsCompat.a;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                if (!Objects.equals(coordinatorLayout.n, windowInsetsCompat)) {
                    coordinatorLayout.n = windowInsetsCompat;
                    // Drawing stays enabled while there is a top inset or a background, since
                    // either has something to draw.
                    boolean hasTopInset = windowInsetsCompat.d() > 0;
                    coordinatorLayout.o = hasTopInset;
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    if (!insetsImpl.r()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i2 = 0; i2 < childCount; i2++) {
                            View childAt2 = coordinatorLayout.getChildAt(i2);
                            WeakHashMap weakHashMap = ViewCompatHelper.a;
                            if (childAt2.getFitsSystemWindows()) {
                                if (((m30) childAt2.getLayoutParams()).a != null && insetsImpl.r()) {
                                    break;
                                }
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                break;
        }
        return windowInsetsCompat;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public boolean shouldHandle(Selectable selectable) {
        g3 presenter = (g3) this.target;
        // Selecting presenter.c is ignored and returns false. Other items record a value on the
        // presenter and defer to its callback, with false when there is none.
        if (selectable != presenter.c) {
            presenter.y = ((SubMenuItem) selectable).A.a;
            SelectionCallback callback = presenter.e;
            if (callback != null) {
                return callback.shouldHandle(selectable);
            }
        }
        return false;
    }

    @Override
    public void setSelected(Selectable selectable, boolean z) {
        if (selectable instanceof SubMenuItem) {
            ((SubMenuItem) selectable).z.k().c(false);
        }
        // Forwarded after a SubMenuItem has done its own handling, so the callback sees the item
        // afterwards.
        SelectionCallback callback = ((g3) this.target).e;
        if (callback != null) {
            callback.setSelected(selectable, z);
        }
    }


    @Override
    public i91 apply(Object obj) {
        // obj passes through the target's transform and the result is wrapped by wrapValue.
        return SubscriptionUtilsLibraryParts.wrapValue(((us0) this.target).transform(obj));
    }

    @Override
    public void onMenuItemClicked(Selectable selectable, MenuItem menuItem) {
        ((nu) this.target).g.removeCallbacksAndMessages(selectable);
    }

    public DispatchAdapter(int i) {
        this.type = i;
        // Types 21 and 23 look up a device quirk, 26 keeps no target and every other type keeps a
        // value built from the main looper.
        switch (i) {
            case 21:
                target = (SmallDisplaySizeQuirk) DeviceQuirks.get(SmallDisplaySizeQuirk.class);
                break;
            case 23:
                target = (ExtraSupportedSurfaceCombinationsQuirk) DeviceQuirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
            case 26:
                target = null;
                break;
            default:
                target = Checks2.o(Looper.getMainLooper());
                break;
        }
    }


    @Override
    public BitmapValue lookup(rh1 request) {
        // Always reports no cached bitmap.
        return null;
    }

    @Override
    public CameraConfig getHolder() {
        return (CameraConfig) this.target;
    }


    @Override
    public void onBitmapLoaded(rh1 request, Bitmap bitmap, Map map) {
        ((BaseCache) this.target).d(request, bitmap, map, b.g(bitmap));
    }

    @Override
    public void onComplete(Object obj) {
    }

    @Override
    public void onError(Throwable th) {
        ((jz0) this.target).close();
    }


    @Override
    public void scheduleDelayedSelect(Selectable selectable, ActionItem actionItem) {
        nu menu = (nu) this.target;
        Handler handler = menu.g;
        // All pending callbacks are cleared first, so only the latest selection stays scheduled.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = menu.i;
        int size = arrayList.size();
        int i = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                break;
            }
            mu entry = (mu) arrayList.get(i2);
            if (selectable == entry.b) {
                i = i2;
                break;
            }
            i2++;
        }
        // The entry is found by identity; a selectable missing from the list schedules nothing.
        if (i == -1) {
            return;
        }
        int i3 = i + 1;
        // For entries [A, B, C], selecting B gives index 1 and next entry C, while selecting C
        // gives null.
        mu nextEntry = i3 < arrayList.size() ? (mu) arrayList.get(i3) : null;

        // Runs 200 ms later on the uptime clock with the selectable as token, so onMenuItemClicked
        // can cancel it.
        handler.postAtTime(new lu(this, nextEntry, actionItem, selectable), selectable, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public Object transform(Object obj) {
        // Ignores obj and always returns the target.
        return (e4) this.target;
    }


}
