/*
 * Turns scanned contact text into a ParsedContact when opcode is 1; any other opcode gives null.
 * The text first goes to parseContact, whose result is kept unless it failed or holds nothing.
 * Otherwise the first BEGIN:VCARD to END:VCARD block is unfolded and cut into lines, and each line
 * is matched against property patterns in turn, filling phone, email and address lists and a name.
 * Failing that, text starting with MECARD: is split into fields and read as KEY:value pairs. Text
 * that is neither yields an empty ParsedContact.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * The QR contact parse (vCard / MECARD) that stood in SubscriptionOperation as case 1. No app path
 * reaches it (the app constructs SubscriptionOperation only with opcodes 0, 7, 8, 9 and 10), and it
 * runs on copies of private Kotlin regex internals (the match holder, its group list and the
 * inlined split), so this file is kept out of the build (left out); it holds the case's lines
 * unchanged, moved from SubscriptionOperation.
 */
final class SubscriptionOperationLibraryParts {
    public final int opcode;
    /**
     * The text that opcode 1 parses as a contact; null gives an empty contact at once.
     */
    public final String subscriptionId;

    public final Object get() {
        int i = this.opcode;
        String str = this.subscriptionId;
        switch (i) {
            case 1: {
                if (str == null) {
                    return new ParsedContact();
                }
                Object parseResult;
                // Any throwable from parseContact is kept as a FailedResult, so a failure falls
                // through to the pattern parse instead of escaping get.
                try {
                    parseResult = CoroutinesKt.parseContact(str);
                } catch (Throwable th) {
                    parseResult = new FailedResult(th);
                }
                ParsedContact parsedContact2 = (ParsedContact) (parseResult instanceof FailedResult ? null : parseResult);
                if (parsedContact2 != null) {
                    // A result with no phones, emails or addresses, no name and a blank
                    // organization counts as nothing found, so parsing continues rather than
                    // returning it.
                    if (parsedContact2.phones.isEmpty() && parsedContact2.emails.isEmpty() && parsedContact2.addresses.isEmpty()
                            && parsedContact2.name == null && StringsKt.isBlank(parsedContact2.organization)) {
                        parsedContact2 = null;
                    }
                    if (parsedContact2 != null) {
                        return parsedContact2;
                    }
                }
                // Flags 66 are CASE_INSENSITIVE plus MULTILINE. The lazy [\s\S]*? stops at the
                // first END:VCARD, so only the first of several cards is read.
                Pattern compile = Pattern.compile("BEGIN:VCARD[\\s\\S]*?END:VCARD", 66);
                Matcher matcher = compile.matcher(str);
                // A null holder means no card block was found, which sends control to the MECARD
                // branch.
                MatchHolder findNext = Throwables.findNext(matcher, 0, str);
                String value = findNext != null ? findNext.matcher.group() : null;
                if (value != null) {
                    // Unfold continuation lines before splitting the card into properties
                    String replace = NumberParser.replace(false, value, "\r\n ", "");
                    String replace2 = NumberParser.replace(false, replace, "\n ", "\n");
                    // Phones, emails and addresses, in the order they are handed to ParsedContact
                    // at the end.
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    ArrayList arrayList3 = new ArrayList();
                    Pattern compile2 = Pattern.compile("");
                    StringsKt.requireNonNegativeLimit(0);
                    Matcher matcher2 = compile2.matcher(replace2);
                    List list;
                    // Each match ends one piece, and the text after the last match becomes the
                    // final piece. With no match, the whole card is a single line.
                    if (!matcher2.find()) {
                        list = CollectionsKt.listOf(replace2.toString());
                    } else {
                        ArrayList arrayList4 = new ArrayList(10);
                        int i2 = 0;
                        do {
                            arrayList4.add(replace2.subSequence(i2, matcher2.start()).toString());
                            i2 = matcher2.end();
                        } while (matcher2.find());
                        arrayList4.add(replace2.subSequence(i2, replace2.length()).toString());
                        list = arrayList4;
                    }
                    Pattern compile3 = Pattern.compile("", 66);
                    Pattern compile4 = Pattern.compile("^EMAIL(?:;([^:]+))?:(.+)$", 66);
                    Pattern compile5 = Pattern.compile("", 66);
                    Pattern compile6 = Pattern.compile("", 66);
                    Pattern compile7 = Pattern.compile("", 66);
                    // The name is carried across lines, since different properties each supply
                    // parts of it.
                    Iterator it = list.iterator();
                    VCardName vCardName2 = null;
                    while (it.hasNext()) {
                        // Each trimmed line is tested against the patterns in a fixed order. The
                        // first pattern that matches takes the line, and continue skips the rest,
                        // so a line never lands in two lists.
                        String obj = StringsKt.trim((CharSequence) (String) it.next()).toString();
                        Matcher matcher3 = compile3.matcher(obj);
                        MatchHolder findNext2 = Throwables.findNext(matcher3, 0, obj);
                        if (findNext2 != null) {
                            // Group 1 holds the optional type parameters and group 2 the value,
                            // which is trimmed and stored with the type parseType derives.
                            String str2 = (String) ((MatchGroupList) findNext2.groups()).get(1);
                            String phone = StringsKt.trim((CharSequence) (String) ((MatchGroupList) findNext2.groups()).get(2)).toString();
                            arrayList.add(new TypedValue(phone, CoroutinesKt.parseType(str2)));
                            continue;
                        }
                        Matcher matcher4 = compile4.matcher(obj);
                        MatchHolder findNext3 = Throwables.findNext(matcher4, 0, obj);
                        if (findNext3 != null) {
                            String str3 = (String) ((MatchGroupList) findNext3.groups()).get(1);
                            String email = StringsKt.trim((CharSequence) (String) ((MatchGroupList) findNext3.groups()).get(2)).toString();
                            arrayList2.add(new TypedValue(email, CoroutinesKt.parseType(str3)));
                            continue;
                        }
                        Matcher matcher5 = compile5.matcher(obj);
                        MatchHolder findNext4 = Throwables.findNext(matcher5, 0, obj);
                        if (findNext4 != null) {
                            String str4 = (String) ((MatchGroupList) findNext4.groups()).get(1);
                            // Blank pieces are dropped before joining with a comma and a space, so
                            // the pieces "", Main St and Town give Main St, Town.
                            Iterator it2 = StringsKt.split(StringsKt.trim((CharSequence) (String) ((MatchGroupList) findNext4.groups()).get(2)).toString(), new char[0], false, 0).iterator();
                            ArrayList arrayList5 = new ArrayList();
                            while (it2.hasNext()) {
                                Object next = it2.next();
                                if (!StringsKt.isBlank((String) next)) {
                                    arrayList5.add(next);
                                }
                            }
                            String address = CollectionUtils.joinToString(arrayList5, ", ", null, null, new ResultMapper(6), 30);
                            arrayList3.add(new TypedValue(address, CoroutinesKt.parseType(str4)));
                            continue;
                        }
                        Matcher matcher6 = compile6.matcher(obj);
                        MatchHolder findNext5 = Throwables.findNext(matcher6, 0, obj);
                        if (findNext5 != null) {
                            List split = StringsKt.split(StringsKt.trim((CharSequence) (String) ((MatchGroupList) findNext5.groups()).get(1)).toString(), new char[0], false, 0);
                            // The first five pieces are read by position. getOrNull gives null for
                            // a missing piece, and a blank piece becomes null too.
                            String str5 = (String) CollectionUtils.getOrNull(split, 0);
                            if (str5 != null && StringsKt.isBlank(str5)) {
                                str5 = null;
                            }
                            String str6 = (String) CollectionUtils.getOrNull(split, 1);
                            if (str6 != null && StringsKt.isBlank(str6)) {
                                str6 = null;
                            }
                            String str7 = (String) CollectionUtils.getOrNull(split, 2);
                            if (str7 != null && StringsKt.isBlank(str7)) {
                                str7 = null;
                            }
                            String str8 = (String) CollectionUtils.getOrNull(split, 3);
                            if (str8 != null && StringsKt.isBlank(str8)) {
                                str8 = null;
                            }
                            String str9 = (String) CollectionUtils.getOrNull(split, 4);
                            if (str9 != null && StringsKt.isBlank(str9)) {
                                str9 = null;
                            }
                            // Piece 1 becomes givenName and piece 0 familyName, followed by the
                            // middle name, prefix and suffix. This replaces any name built by
                            // earlier lines, including its sixth part.
                            vCardName2 = new VCardName(str6, str5, str7, str8, str9, null);
                            continue;
                        }
                        Matcher matcher7 = compile7.matcher(obj);
                        MatchHolder findNext6 = Throwables.findNext(matcher7, 0, obj);
                        if (findNext6 != null) {
                            String obj2 = StringsKt.trim((CharSequence) (String) ((MatchGroupList) findNext6.groups()).get(1)).toString();
                            // Only the sixth part comes from this line. The other five are copied
                            // from a name already built, or stay null when none exists.
                            vCardName2 = vCardName2 == null
                                    ? new VCardName(null, null, null, null, null, obj2)
                                    : new VCardName(vCardName2.givenName, vCardName2.familyName, vCardName2.middleName,
                                            vCardName2.prefix, vCardName2.suffix, obj2);
                        }
                    }
                    return new ParsedContact(arrayList, arrayList2, arrayList3, vCardName2, "");
                }
                // Only text beginning with MECARD:, in any letter case, is read further; anything
                // else gives an empty contact.
                if (!NumberParser.startsWith(str, "MECARD:", true)) {
                    return new ParsedContact();
                }
                // Trailing semicolons are trimmed before splitting, so the closing separators do
                // not leave empty trailing fields.
                List split2 = StringsKt.split(StringsKt.trimEnd(StringsKt.removePrefix(str, "MECARD:"), ';'),
                        new char[0], false, 0);
                ArrayList arrayList6 = new ArrayList();
                Iterator it3 = split2.iterator();
                while (it3.hasNext()) {
                    String str10 = (String) it3.next();
                    if (StringsKt.isBlank(str10)) {
                        str10 = null;
                    }
                    if (str10 != null) {
                        arrayList6.add(str10);
                    }
                }
                ArrayList arrayList7 = new ArrayList();
                ArrayList arrayList8 = new ArrayList();
                ArrayList arrayList9 = new ArrayList();
                Iterator it4 = arrayList6.iterator();
                VCardName vCardName3 = null;
                while (it4.hasNext()) {
                    String str11 = (String) it4.next();
                    // Fields without a colon are skipped. The key ends at the first colon only, so
                    // a value containing its own colons stays whole.
                    int indexOf = StringsKt.indexOf(str11, ':', 0, false);
                    if (indexOf >= 0) {
                        String substring = str11.substring(0, indexOf);
                        Locale locale = Locale.ROOT;
                        // Locale.ROOT keeps the uppercasing the same under every device locale, so
                        // keys match in any letter case.
                        String upperCase = substring.toUpperCase(locale);
                        String substring2 = str11.substring(indexOf + 1);
                        // Dispatch is by hash, and each case confirms with equals. A hash hit that
                        // fails equals adds nothing, and unknown keys are ignored.
                        switch (upperCase.hashCode()) {
                            case 78:
                                if (upperCase.equals("")) {
                                    // Piece 0 after the comma split becomes familyName and piece 1
                                    // givenName, with blanks as null. This replaces any name set
                                    // by an earlier field.
                                    List split3 = StringsKt.split(substring2, new char[]{','}, false, 0);
                                    String str12 = (String) CollectionUtils.getOrNull(split3, 0);
                                    if (str12 != null && StringsKt.isBlank(str12)) {
                                        str12 = null;
                                    }
                                    String str13 = (String) CollectionUtils.getOrNull(split3, 1);
                                    if (str13 != null && StringsKt.isBlank(str13)) {
                                        str13 = null;
                                    }
                                    vCardName3 = new VCardName(str13, str12, null, null, null, null);
                                    break;
                                } else {
                                    break;
                                }
                            case 64655:
                                if (upperCase.equals("")) {
                                    arrayList9.add(new TypedValue(substring2, 0));
                                    break;
                                } else {
                                    break;
                                }
                            case 82939:
                                if (upperCase.equals("")) {
                                    arrayList7.add(new TypedValue(substring2, 0));
                                    break;
                                } else {
                                    break;
                                }
                            case 66081660:
                                if (upperCase.equals("EMAIL")) {
                                    arrayList8.add(new TypedValue(substring2, 0));
                                    break;
                                } else {
                                    break;
                                }
                            case 853317742:
                                // NICKNAME fills givenName only when no name exists yet, so it
                                // never overrides an earlier name field, though a later one
                                // replaces it.
                                if (upperCase.equals("NICKNAME") && vCardName3 == null) {
                                    vCardName3 = new VCardName(substring2, null, null, null, null, null);
                                    break;
                                } else {
                                    break;
                                }
                        }
                    }
                }
                return new ParsedContact(arrayList7, arrayList8, arrayList9, vCardName3, "");
            }
        }
        // Opcodes other than 1 fall out of the switch to null.
        return null;
    }
}
