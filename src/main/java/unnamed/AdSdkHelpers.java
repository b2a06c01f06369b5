/*
 * Turns raw ad SDK error text into a short summary. The summary lists the error categories found
 * in the text, followed by any business codes extracted from it, and never includes the text
 * itself. The class also offers a main-thread check and a version-dependent switch for whether the
 * window decor fits system windows. It declares view-drag callbacks that subclasses must
 * implement; the drag ranges default to 0 and the capture hook does nothing unless overridden.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

public abstract class AdSdkHelpers {
    /**
     * Returns "" for blank input. Otherwise it builds the result in three steps: collect distinct
     * codes, collect the categories whose keywords appear in the lowercased text, then join the
     * two. No part of the input text other than matched codes reaches the result.
     */
    public static String describeSdkError(String str) {
        if (StringsKt.isBlank(str)) {
            return "";
        }
        // Codes and keywords are read from the first 8192 characters of str (StringsKt.take).
        Sequence matches = AdEventValidator.businessCodePattern.findAll(StringsKt.take(str, 8192), 0);
        // Each match is reduced to its matched text. The distinct call below keeps only the first
        // occurrence of each code, so a repeated code appears once, in the order it was first
        // seen.
        Sequence mappedSequence = SequencesKt.map(matches, match -> ((MatchResult) match).getValue());
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        Iterator it = SequencesKt.distinct(mappedSequence).iterator();
        // i counts emitted codes so that a comma precedes every code except the first; for
        // example, matches A, B, A yield "A,B".
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            i++;
            if (i > 1) {
                sb.append((CharSequence) ",");
            }
            sb.append((String) next);
        }
        sb.append((CharSequence) "");
        String codes = sb.toString();
        String truncated = StringsKt.take(str, 8192);
        Locale locale = Locale.ROOT;
        // Locale.ROOT makes lowercasing independent of the device locale, so ASCII keywords match
        // the same way everywhere. The Chinese keywords are unaffected by lowercasing.
        String lowerCase = truncated.toLowerCase(locale);
        // Error categories and the keywords that identify them
        Pair[] pairArr = new Pair[16];
        pairArr[0] = new Pair("NoClassDefFoundError", ArraysKt.asList(new String[]{"noclassdeffounderror", "classnotfoundexception"}));
        pairArr[1] = new Pair("NoSuchMethodError", CollectionsKt.listOf("nosuchmethod"));
        pairArr[2] = new Pair("Invalid ad size", ArraysKt.asList(new String[]{"adsize", "ad size", "invalid width", "invalid height", "尺寸", "宽高"}));
        pairArr[3] = new Pair("Placement invalid or disabled", ArraysKt.asList(new String[]{"广告位错误", "广告位关闭", "广告位已关闭", "placement invalid", "invalid placement", "placement disabled", "placement closed"}));
        pairArr[4] = new Pair("No fill", ArraysKt.asList(new String[]{"no fill", "no_fill", "no ad", "无填充", "无广告", "没有广告", "暂无广告"}));
        pairArr[5] = new Pair("Timeout", ArraysKt.asList(new String[]{"timeout", "timed out", "time out", "超时"}));
        pairArr[6] = new Pair("TLS/certificate error", ArraysKt.asList(new String[]{"ssl", "tls", "handshake", "certificate", "证书"}));
        pairArr[7] = new Pair("DNS resolution failed", ArraysKt.asList(new String[]{"unknownhost", "dns", "resolve host", "域名解析"}));
        pairArr[8] = new Pair("Network error", ArraysKt.asList(new String[]{"network", "网络", "connection", "connectexception"}));
        pairArr[9] = new Pair("Adapter error", ArraysKt.asList(new String[]{"adapter", "适配器"}));
        pairArr[10] = new Pair("Initialization error", ArraysKt.asList(new String[]{"init", "初始化"}));
        pairArr[11] = new Pair("Configuration error", ArraysKt.asList(new String[]{"config", "配置", "参数"}));
        pairArr[12] = new Pair("Permission denied", ArraysKt.asList(new String[]{"permission", "权限"}));
        pairArr[13] = new Pair("Privacy consent required", ArraysKt.asList(new String[]{"privacy", "consent", "gdpr", "隐私"}));
        pairArr[14] = new Pair("Rate limited", ArraysKt.asList(new String[]{"frequency", "rate limit", "频控", "频繁"}));
        List asList = ArraysKt.asList(new String[]{"unsupported", "not support", "不支持"});
        pairArr[15] = new Pair("Unsupported", asList);
        // LinkedHashMap keeps the array order, so categories are tested and reported in the order
        // listed, not by where their keyword appears in the text.
        LinkedHashMap categories = new LinkedHashMap(MapsKt.mapCapacity(16));
        MapsKt.putAll(categories, pairArr);
        LinkedHashMap matched = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) categories.entrySet()) {
            List list = (List) entry.getValue();
            if (list == null || !list.isEmpty()) {
                Iterator keywords = list.iterator();
                while (keywords.hasNext()) {
                    // A category is recorded once, at its first matching keyword. Because the text
                    // is lowercased and all keywords are lowercase, matching is in effect
                    // case-insensitive. Example: "SSL handshake timed out" matches Timeout via
                    // "timed out" and TLS/certificate error via "ssl", giving "Timeout;
                    // TLS/certificate error".
                    if (StringsKt.contains(lowerCase, (CharSequence) keywords.next(), false)) {
                        matched.put(entry.getKey(), entry.getValue());
                        break;
                    }
                }
            }
        }
        // A limit of -1 joins every matched category name, so the "..." marker is never added.
        String join = CollectionsKt.joinToString(matched.keySet(), "; ", "", "", -1, "...", null);
        // When no keyword matches, a fixed placeholder is used, so the result is never empty for
        // non-blank input.
        if (join.length() == 0) {
            join = "SDK error (details redacted)";
        }
        String codesSuffix;
        if (codes.length() != 0) {
            codesSuffix = "; codes=".concat(codes);
        } else {
            codesSuffix = "";
        }
        // Example: categories "Timeout" with codes "A,B" give "Timeout; codes=A,B"; with no codes,
        // the result is just "Timeout".
        return join.concat(codesSuffix);
    }

    /**
     * True only when called on the thread that owns the main Looper.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * On API 30 and above, both branches pass the flag to WindowCompat.setDecorFitsSystemWindows.
     * Below 30, it edits the legacy system UI visibility bits instead.
     */
    public static void setLightStatusBars(Window window, boolean fitsSystemWindows) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows);
            return;
        }
        if (i >= 30) {
            WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Layout-stable, hide-navigation and fullscreen layout flags
        decorView.setSystemUiVisibility(fitsSystemWindows ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
    }

    /**
     * Subclasses return the clamped position for a dragged child, given the proposed left or top.
     */
    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);

    /**
     * Both drag ranges default to 0 for subclasses that do not override them.
     */
    public int getViewDragRange() {
        return 0;
    }

    public int getViewHorizontalDragRange(View child) {
        return 0;
    }

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    /**
     * Does nothing by default; subclasses may override it to react when a child is captured.
     */
    public void onViewCaptured(View capturedChild, int activePointerId) {
    }

    /**
     * Subclasses decide whether the given child may be captured by the given pointer.
     */
    public abstract boolean tryCaptureView(View child, int pointerId);

}
