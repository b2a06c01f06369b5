/*
 * Standalone static helpers with no shared state: a main-thread check and post, three scroll bar
 * measures for a RecyclerView layout manager, a string match that accepts one outer pair of
 * parentheses, a list joiner, a JSON element reader, a runner that invokes a coroutine block
 * immediately, and XML parse and serialize helpers. runOnMainThread and assertMainThread both rely
 * on isOnMainThread, serializeXml writes through writeXml, and invokeCoroutine raises its failures
 * through sneakyThrow.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

/**
 * Copies of library internals that stood in AdSdkHelpers: recyclerview's ScrollbarHelper, Gson's
 * Streams.parse, kotlinx.coroutines' undispatched start of a scope coroutine, XML document helpers
 * and the main-thread helpers beside them. No app path reaches them (the app calls only
 * describeSdkError and setLightStatusBars), and they name private library internals, so this file
 * is kept out of the build (left out); it holds their lines unchanged, moved from AdSdkHelpers.
 */
final class AdSdkHelpersLibraryParts {
    public static void assertMainThread() {
        cb3.p("Not in application's main thread", isOnMainThread());
    }

    /**
     * Gives 0 when there are no children, state.b() is 0 or either child is null; without smooth
     * scrolling the extent counts items, e.g. children at positions 4 and 9 give 6.
     */
    public static int computeScrollExtent(z22 state, wq1 orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        }
        // With smooth scrolling the extent is the difference of two measurements of the end and
        // start children, capped at orientation.l().
        int extent = orientation.b(endChild) - orientation.e(startChild);
        return Math.min(orientation.l(), extent);
    }

    public static int computeScrollOffset(z22 state, wq1 orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        int min = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int max = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int itemsBefore;
        if (reverseLayout) {
            // In reverse layout the items after the larger position count as before, e.g.
            // state.b() 20 and max 14 give 5; otherwise the smaller position is used.
            itemsBefore = Math.max(0, (state.b() - max) - 1);
        } else {
            itemsBefore = Math.max(0, min);
        }
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        int laidOutArea = Math.abs(orientation.b(endChild) - orientation.e(startChild));
        int itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        // The item count is scaled by the average area per laid-out item and a correction term is
        // added, e.g. 5 items before and 300 over 3 items give 500 plus that term.
        return Math.round(itemsBefore * ((float) laidOutArea / itemRange) + (orientation.k() - orientation.e(startChild)));
    }

    public static int computeScrollRange(z22 state, wq1 orientation, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        // Without smooth scrolling the range is state.b(); with it the per-item size is multiplied
        // by state.b(), e.g. 300 over 3 items and 20 items give 2000, truncated by the int cast.
        return !smoothScrollbarEnabled ? state.b() : (int) ((float) (orientation.b(endChild) - orientation.e(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.b());
    }

    // Compares two values, also accepting the first one wrapped in one pair of surrounding parentheses
    public static final boolean matchesParenthesized(String current, String other) {
        if (current.equals(other)) {
            return true;
        }
        if (current.length() == 0) {
            return false;
        }
        // The scan needs a '(' first and lets the depth return to zero only at the last character,
        // so "(a)(b)" fails at index 2 while "((a))" passes.
        int depth = 0;
        for (int index = 0; index < current.length(); index++) {
            char charAt = current.charAt(index);
            if (index == 0 && charAt != '(') {
                return false;
            }
            if (charAt == '(') {
                depth++;
            } else if (charAt == ')') {
                depth--;
                if (depth == 0 && index != current.length() - 1) {
                    return false;
                }
            }
        }
        // Unbalanced input such as "((a)" fails here.
        if (depth != 0) {
            return false;
        }
        // Only the outer pair is stripped, e.g. "(x)" compared with "x" tests "x" after the fl2.l0
        // step.
        return cb3.c(fl2.l0(current.substring(1, current.length() - 1)).toString(), other);
    }

    public static final String joinItems(Collection collection) {
        if (collection.isEmpty()) {
            // Empty input gives " }" with no trailing comma, unlike the non-empty result, which
            // always ends in "},".
            return " }";
        }
        return gl2.s(jx.i1(collection, ",\n", "\n", "\n", null, 56)).concat("},");
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline; elsewhere it is posted to the main looper,
        // and the result of post goes to cb3.p with a message.
        if (isOnMainThread()) {
            runnable.run();
            return;
        }
        cb3.p("Unable to post to main thread", new Handler(Looper.getMainLooper()).post(runnable));
    }

    public static d41 parseJsonElement(m41 jsonReader) {
        boolean isEmpty = true;
        try {
            // isEmpty stays true only when this first call hits end of input, so only a document
            // with no content at all reads as the i41.a value.
            jsonReader.Z();
            isEmpty = false;
            return (d41) ix2.z.b(jsonReader);
        } catch (EOFException e) {
            // An empty document reads as a null element
            if (isEmpty) {
                return i41.a;
            }
            // End of input reached after reading has started is wrapped in o41 rather than treated
            // as empty.
            throw new o41(e);
        } catch (ff1 e) {
            throw new o41(e);
        } catch (IOException e) {
            // EOFException is caught above, so this takes only the other I/O failures.
            throw new g41(e);
        } catch (NumberFormatException e) {
            throw new o41(e);
        }
    }

    public static Object invokeCoroutine(ob2 coroutine, boolean rethrowTimeout, ob2 receiver, ns0 block) {
        Object callWithContinuation;
        try {
            // The block is invoked right away with receiver, and coroutine as its continuation, on
            // the calling thread.
            if (!(block instanceof xi)) {
                callWithContinuation = td1.n0(block, receiver, coroutine);
            } else {
                jx2.e(2, block);
                callWithContinuation = block.i(receiver, coroutine);
            }
        } catch (tb0 e) {
            // A tb0 is unwrapped: its cause is passed, wrapped, to coroutine.V and then rethrown
            // unchecked.
            Throwable cause = e.a;
            coroutine.V(new fy(cause, false));
            throw sneakyThrow(cause);
        } catch (Throwable th) {
            // Any other throwable becomes the result value, wrapped, instead of propagating here.
            callWithContinuation = new fy(th, false);
        }
        f40 coroutineSingletons = f40.COROUTINE_SUSPENDED;
        // When the block suspended, the suspension marker goes back to the caller, and the steps
        // below do not run in this call.
        if (callWithContinuation == coroutineSingletons) {
            return coroutineSingletons;
        }
        Object tryResume = coroutine.W(callWithContinuation);
        // A resume result equal to lf.f is also reported as suspended.
        if (tryResume == lf.f) {
            return coroutineSingletons;
        }
        coroutine.p0();
        if (tryResume instanceof fy) {
            if (!rethrowTimeout) {
                Throwable cause = ((fy) tryResume).a;
                // A timeout raised by this very coroutine yields the block's own result
                if (cause instanceof at2 && ((at2) cause).a == coroutine) {
                    if (callWithContinuation instanceof fy) {
                        throw sneakyThrow(((fy) callWithContinuation).a);
                    }
                    return callWithContinuation;
                }
            }
            // Any other failure cause is rethrown as the original throwable.
            throw sneakyThrow(((fy) tryResume).a);
        }
        return lf.R(tryResume);
    }

    public static Document parseXmlDocument(StringReader stringReader) throws IOException, SAXException {
        InputSource inputSource = new InputSource(stringReader);
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        // Parsing is namespace aware and drops comments from the document.
        newInstance.setNamespaceAware(true);
        newInstance.setIgnoringComments(true);
        HashMap hashMap = new HashMap();
        // The features reject doctype declarations and turn off external general and parameter
        // entities and external DTD loading.
        hashMap.put("http://apache.org/xml/features/disallow-doctype-decl", Boolean.TRUE);
        Boolean bool = Boolean.FALSE;
        hashMap.put("http://xml.org/sax/features/external-general-entities", bool);
        hashMap.put("http://xml.org/sax/features/external-parameter-entities", bool);
        hashMap.put("http://apache.org/xml/features/nonvalidating/load-external-dtd", bool);
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            try {
                newInstance.setFeature((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
            } catch (ParserConfigurationException unused) {
            }
        }
        newInstance.setXIncludeAware(false);
        newInstance.setExpandEntityReferences(false);
        try {
            // A ParserConfigurationException goes to uc0.k and gives null, while IOException and
            // SAXException from parsing reach the caller.
            return newInstance.newDocumentBuilder().parse(inputSource);
        } catch (ParserConfigurationException e) {
            uc0.k(e);
            return null;
        }
    }

    public static String serializeXml(Node node) {
        // The property map stays empty, so the transformer keeps its default output settings.
        HashMap hashMap = new HashMap();
        try {
            StringWriter stringWriter = new StringWriter();
            writeXml(node, stringWriter, hashMap);
            return stringWriter.toString();
        } catch (TransformerException e) {
            uc0.k(e);
            // A failed transform goes to uc0.k and gives null rather than partial text.
            return null;
        }
    }

    public static void writeXml(Node node, StringWriter stringWriter, HashMap hashMap) throws TransformerException {
        Transformer newTransformer;
        try {
            newTransformer = TransformerFactory.newInstance().newTransformer();
        } catch (TransformerConfigurationException e) {
            // When no transformer can be made, the failure goes to uc0.k and nothing is written,
            // so serializeXml returns an empty string.
            uc0.k(e);
            return;
        } catch (TransformerFactoryConfigurationError e2) {
            uc0.k(e2);
            return;
        }
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            try {
                Map.Entry entry = (Map.Entry) next;
                newTransformer.setOutputProperty((String) entry.getKey(), (String) entry.getValue());
            } catch (IllegalArgumentException unused) {
            }
        }
        newTransformer.transform(new DOMSource(node), new StreamResult(stringWriter));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable is thrown as it is without being declared;
        // callers write throw sneakyThrow(...) because this method never returns.
        throw (T) thrown;
    }
}
