/*
 * Finds emoji sequences in text by walking a code-point trie that starts at metadataRoot.root, and
 * reports each match to an EmojiCallback; it also makes the delete keys remove a whole
 * EmojiTextSpan at the cursor. process drives an EmojiMatcher one code point at a time, calls the
 * callback's onMatch for each sequence found and returns the callback's getResult. When replaceAll
 * is false, process consults checkEmojiGlyph, which asks the PaintGlyphChecker whether the font
 * already draws the sequence, caches the answer in the entry's flags and makes process skip such
 * matches. The constructor runs process once over each known emoji.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.method.MetaKeyKeyListener;
import android.util.SparseArray;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;

public final class EmojiTextProcessor {
    public final CameraProviderHolder metadataRoot;
    public final ByteStrings spanWatcher;
    public final PaintGlyphChecker emojiCompat;

    public EmojiTextProcessor(CameraProviderHolder metadataRoot, 
        ByteStrings spanWatcher, PaintGlyphChecker emojiCompat, Set knownEmojis) {
        this.spanWatcher = spanWatcher;
        this.metadataRoot = metadataRoot;
        this.emojiCompat = emojiCompat;

        // Each element is an int array of code points. It is turned into a String and scanned for
        // at most one match with replaceAll true, so no glyph check runs. The return value is
        // dropped, so only the collector's side effects count.
        if (!knownEmojis.isEmpty()) {
            Iterator it = knownEmojis.iterator();
            while (it.hasNext()) {
                int[] codePoints = (int[]) it.next();
                String emojiString =
                    new String(codePoints, 0, codePoints.length);
                EmojiCollector collector = new EmojiCollector(emojiString);
                process(emojiString, 0, emojiString.length(), 1, true, collector);
            }
        }
    }

    public static boolean onKeyDown(Editable editable, int keyCode, KeyEvent keyEvent) {
        // 67 is KEYCODE_DEL, 112 is KEYCODE_FORWARD_DEL.
        boolean handled;
        // Only the two delete keys are handled; any other key code returns false without touching
        // the text.
        if (keyCode != 67) {
            handled = keyCode != 112 ? false : delete(editable, keyEvent, true);
        } else {
            handled = delete(editable, keyEvent, false);
        }
        // Meta state is adjusted only when a span was actually deleted, so unhandled keys leave it
        // untouched.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            return true;
        }
        return false;
    }

    private static boolean delete(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        int metaState = keyEvent.getMetaState();
        // Any modifier key held with the delete key makes this method decline with false.
        if (!KeyEvent.metaStateHasNoModifiers(metaState)) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Works only on a collapsed cursor; a range selection or a missing selection (-1) returns
        // false.
        if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
            EmojiTextSpan[] emojiSpanArr = (EmojiTextSpan[]) editable.getSpans(selectionStart, selectionEnd, EmojiTextSpan.class);
            if (emojiSpanArr != null && emojiSpanArr.length > 0) {
                for (EmojiTextSpan emojiSpan : emojiSpanArr) {
                    int spanStart = editable.getSpanStart(emojiSpan);
                    int spanEnd = editable.getSpanEnd(emojiSpan);
                    // A span is deleted whole in three cases: forward delete with the cursor at
                    // its start, backspace with the cursor at its end, or the cursor strictly
                    // inside it. Example: span 3..5 with the cursor at 5 and backspace deletes
                    // chars 3..5, while forward delete at the same cursor skips it. The first
                    // qualifying span wins.
                    if (!forwardDelete || spanStart != selectionStart) {
                        if (forwardDelete || spanEnd != selectionStart) {
                            if (selectionStart <= spanStart || selectionStart >= spanEnd) {
                                continue;
                            }
                        }
                    }
                    editable.delete(spanStart, spanEnd);
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean checkEmojiGlyph(CharSequence charSequence, int start, int end, EmojiEntry emojiMetadata) {
        // Bits 0-1 cache the glyph check result: 1 = no glyph, 2 = has glyph.
        if ((emojiMetadata.flags & 3) == 0) {
            PaintGlyphChecker emojiCompat = this.emojiCompat;
            FlatBufferIterator fBIt = emojiMetadata.getTable();
            int fieldOffset = fBIt.readShort(8);
            if (fieldOffset != 0) {
                ((ByteBuffer) fBIt.data).getShort(fieldOffset + fBIt.index);
            }
            ThreadLocal threadLocal = PaintGlyphChecker.builders;
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            // The per-thread builder is reused across calls, so it is emptied before the chars
            // from start to end are copied in.
            StringBuilder builder = (StringBuilder) threadLocal.get();
            builder.setLength(0);
            while (start < end) {
                builder.append(charSequence.charAt(start));
                start++;
            }
            boolean hasGlyph = emojiCompat.helper.hasGlyph(builder.toString());
            int otherFlags = emojiMetadata.flags & 4;
            emojiMetadata.flags = hasGlyph ? otherFlags | 2 : otherFlags | 1;
        }
        return (emojiMetadata.flags & 3) == 2;
    }

    /**
     * start must be a valid index into charSequence, because a code point is read there before any
     * bounds check. maxMatches caps how many matches are reported, and onMatch returning false
     * stops the scan early.
     */
    public final Object process(CharSequence charSequence, int start, int end, int maxMatches, boolean replaceAll, EmojiCallback spanWatcher) {
        EmojiMatcher checkEmojiGlyph = new EmojiMatcher(this.metadataRoot.root);
        int position = start;
        int codePointAt = Character.codePointAt(charSequence, position);
        int emojiCount = 0;
        boolean keepGoing = true;
        outer:
        while (true) {
            int matchStart = position;
            // The inner loop ends at the end of the text, after maxMatches reported matches, or
            // once the callback has asked to stop.
            while (position < end && emojiCount < maxMatches && keepGoing) {
                MatcherNode matcherNode;
                SparseArray sparseArray = checkEmojiGlyph.node.children;
                if (sparseArray == null) {
                    matcherNode = null;
                } else {
                    matcherNode = (MatcherNode) sparseArray.get(codePointAt);
                }
                // 1: no emoji here, 2: keep matching, 3: emoji found
                int action;
                if (checkEmojiGlyph.state != 2) {
                    if (matcherNode == null) {
                        checkEmojiGlyph.reset();
                        action = 1;
                    } else {
                        checkEmojiGlyph.state = 2;
                        checkEmojiGlyph.node = matcherNode;
                        checkEmojiGlyph.matchCount = 1;
                        action = 2;
                    }
                } else if (matcherNode != null) {
                    // While a match is open, a child for this code point extends the sequence by
                    // one node.
                    checkEmojiGlyph.node = matcherNode;
                    checkEmojiGlyph.matchCount++;
                    action = 2;
                } else if (codePointAt == 65038) {
                    // Text presentation selector ends the match.
                    checkEmojiGlyph.reset();
                    action = 1;
                } else if (codePointAt != 65039) {
                    // Any other code point without a child ends the match. The sequence counts
                    // only if the current node carries metadata, and a single-code-point sequence
                    // must also pass hasValidSequence.
                    MatcherNode currentNode = checkEmojiGlyph.node;
                    if (currentNode.metadata != null) {
                        if (checkEmojiGlyph.matchCount == 1) {
                            if (!checkEmojiGlyph.hasValidSequence()) {
                                checkEmojiGlyph.reset();
                                action = 1;
                            } else {
                                checkEmojiGlyph.matched = checkEmojiGlyph.node;
                                checkEmojiGlyph.reset();
                                action = 3;
                            }
                        } else {
                            checkEmojiGlyph.matched = currentNode;
                            checkEmojiGlyph.reset();
                            action = 3;
                        }
                    } else {
                        checkEmojiGlyph.reset();
                        action = 1;
                    }
                } else {
                    // Emoji presentation selector is skipped.
                    action = 2;
                }
                // lastCodePoint is updated for every code point examined, whatever action follows.
                checkEmojiGlyph.lastCodePoint = codePointAt;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // With replaceAll false, a sequence the font already draws is skipped with
                        // no callback and no count, and scanning resumes after it.
                        if (!replaceAll && checkEmojiGlyph(charSequence, matchStart, position, checkEmojiGlyph.matched.metadata)) {
                            continue outer;
                        }
                        // position was not advanced past the code point that ended the match, so
                        // the next outer pass starts a new match at that same code point. Example:
                        // an emoji followed by 'A' reports the emoji's range, then tries 'A' as a
                        // new start.
                        keepGoing = spanWatcher.onMatch(charSequence, matchStart, position, checkEmojiGlyph.matched.metadata);
                        emojiCount++;
                        continue outer;
                    }
                    position = Character.charCount(codePointAt) + position;
                    if (position < end) {
                        codePointAt = Character.codePointAt(charSequence, position);
                    }
                    continue;
                }
                // A failed attempt rewinds to one code point past where it began, so a sequence
                // that starts inside the failed one is still found. For instance, a failure after
                // three code points resumes at the second.
                position = Character.charCount(Character.codePointAt(charSequence, matchStart)) + matchStart;
                if (position < end) {
                    codePointAt = Character.codePointAt(charSequence, position);
                }
                continue outer;
            }
            // A match still open when the text runs out never met a terminating code point, so it
            // is reported here under the same rules as action 3. The outer loop exits only through
            // the return below.
            if (checkEmojiGlyph.state == 2 && checkEmojiGlyph.node.metadata != null && (checkEmojiGlyph.matchCount > 1 || checkEmojiGlyph.hasValidSequence()) && emojiCount < maxMatches && keepGoing && (replaceAll || !checkEmojiGlyph(charSequence, matchStart, position, checkEmojiGlyph.node.metadata))) {
                spanWatcher.onMatch(charSequence, matchStart, position, checkEmojiGlyph.node.metadata);
            }
            return spanWatcher.getResult();
        }
    }
}
