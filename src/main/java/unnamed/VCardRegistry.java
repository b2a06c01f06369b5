package unnamed;

import java.util.HashMap;

/**
 * Static lookup tables that index every property handler three ways. They are filled once by the
 * static block and shared by all instances.
 */
public final class VCardRegistry {
    public static final HashMap byName = new HashMap();
    public static final HashMap byId = new HashMap();
    public static final HashMap byToken = new HashMap();
    public final HashMap cache = new HashMap(0);

    static {
        // Within one handler class the leading numbers are distinct, but they repeat across
        // classes, such as TextPropertyHandler 0 and MixedPropertyHandler 0. Keys are unique only
        // per map, so a later registration with the same name, id or token replaces the earlier
        // entry.
        register(new MixedPropertyHandler(0, AdrProperty.class, "ADR"));
        register(new MixedPropertyHandler(1, AgentProperty.class, "AGENT"));
        register(new DatePropertyHandler(0, AnniversaryProperty.class, "ANNIVERSARY"));
        register(new DatePropertyHandler(1, BdayProperty.class, "BDAY"));
        register(new UriPropertyHandler(0, CalAdrUriProperty.class, "CALADRURI"));
        register(new UriPropertyHandler(1, CalUriProperty.class, "CALURI"));
        register(new ListPropertyHandler(0, CategoriesProperty.class, "CATEGORIES"));
        register(new TextPropertyHandler(0, ClassProperty.class, "CLASS"));
        register(new MixedPropertyHandler(2, ClientPidMapProperty.class, "CLIENTPIDMAP"));
        register(new TextPropertyHandler(1, EmailProperty.class, "EMAIL"));
        register(new UriPropertyHandler(2, FbUrlProperty.class, "FBURL"));
        register(new TextPropertyHandler(3, FnProperty.class, "FN"));
        register(new MixedPropertyHandler(3, GenderProperty.class, "GENDER"));
        register(new MixedPropertyHandler(4, GeoProperty.class, "GEO"));
        register(new ImppPropertyHandler(ImppProperty.class, "IMPP"));
        register(new BinaryPropertyHandler(0, KeyProperty.class, "KEY"));
        register(new TextPropertyHandler(6, KindProperty.class, "KIND"));
        register(new TextPropertyHandler(7, LabelProperty.class, "LABEL"));
        // LANG uses the constructor that takes an explicit ValueType instead of a leading number.
        register(new TextPropertyHandler(LangProperty.class, "LANG", ValueType.LANGUAGE_TAG));
        register(new ImagePropertyHandler(0, LogoProperty.class, "LOGO"));
        register(new TextPropertyHandler(9, MailerProperty.class, "MAILER"));
        register(new TextPropertyHandler(10, MemberProperty.class, "MEMBER"));
        register(new ListPropertyHandler(1, NicknameProperty.class, "NICKNAME"));
        register(new TextPropertyHandler(11, NoteProperty.class, "NOTE"));
        register(new MixedPropertyHandler(5, OrgProperty.class, "ORG"));
        register(new ImagePropertyHandler(1, PhotoProperty.class, "PHOTO"));
        register(new TextPropertyHandler(13, ProdIdProperty.class, "PRODID"));
        register(new TextPropertyHandler(14, ProfileProperty.class, "PROFILE"));
        register(new MixedPropertyHandler(7, RelatedProperty.class, "RELATED"));
        register(new MixedPropertyHandler(8, RevProperty.class, "REV"));
        register(new TextPropertyHandler(15, RoleProperty.class, "ROLE"));
        register(new TextPropertyHandler(16, SortStringProperty.class, "SORT-STRING"));
        register(new BinaryPropertyHandler(1, SoundProperty.class, "SOUND"));
        register(new TextPropertyHandler(17, NameProperty.class, "NAME"));
        register(new UriPropertyHandler(3, SourceProperty.class, "SOURCE"));
        register(new MixedPropertyHandler(9, NProperty.class, "N"));
        register(new MixedPropertyHandler(10, TelProperty.class, "TEL"));
        register(new MixedPropertyHandler(11, TzProperty.class, "TZ"));
        register(new TextPropertyHandler(18, TitleProperty.class, "TITLE"));
        register(new UriPropertyHandler(4, UidProperty.class, "UID"));
        register(new UriPropertyHandler(5, UrlProperty.class, "URL"));
        register(new MixedPropertyHandler(12, XmlProperty.class, "XML"));
        register(new PlacePropertyHandler(0, BirthplaceProperty.class, "BIRTHPLACE"));
        register(new DatePropertyHandler(2, DeathdateProperty.class, "DEATHDATE"));
        register(new PlacePropertyHandler(1, DeathplaceProperty.class, "DEATHPLACE"));
        register(new TextPropertyHandler(2, ExpertiseProperty.class, "EXPERTISE"));
        register(new TextPropertyHandler(12, OrgDirectoryProperty.class, "ORG-DIRECTORY"));
        register(new TextPropertyHandler(5, InterestProperty.class, "INTEREST"));
        register(new TextPropertyHandler(4, HobbyProperty.class, "HOBBY"));
    }

    public VCardRegistry() {
        new HashMap(0);
        new HashMap(0);
    }

    /**
     * Stores the handler under its upper-cased name, its id and its token. HashMap.put overwrites
     * silently, so a duplicate key keeps only the last handler. Lookups by name must upper-case
     * the key as well, since "adr" is stored as "ADR".
     */
    public static void register(PropertyHandler vCardParameter) {
        byName.put(vCardParameter.name.toUpperCase(), vCardParameter);
        byId.put(vCardParameter.id, vCardParameter);
        byToken.put(vCardParameter.token, vCardParameter);
    }
}
