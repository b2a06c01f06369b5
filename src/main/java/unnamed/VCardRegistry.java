/*
 * Builds three lookup tables over the ez-vcard property scribes: by upper-cased property name, by
 * property class and by XML qualified name. The static block registers each built-in scribe once
 * when the class is first loaded, so the tables are filled before any lookup through them.
 * register stays callable afterwards and then changes the tables for every user of the class. The
 * three maps are filled independently, so a scribe can keep one key yet lose another to a later
 * registration.
 */
package unnamed;

import ezvcard.io.scribe.AddressScribe;
import ezvcard.io.scribe.AgentScribe;
import ezvcard.io.scribe.AnniversaryScribe;
import ezvcard.io.scribe.BirthdayScribe;
import ezvcard.io.scribe.BirthplaceScribe;
import ezvcard.io.scribe.CalendarRequestUriScribe;
import ezvcard.io.scribe.CalendarUriScribe;
import ezvcard.io.scribe.CategoriesScribe;
import ezvcard.io.scribe.ClassificationScribe;
import ezvcard.io.scribe.ClientPidMapScribe;
import ezvcard.io.scribe.DeathdateScribe;
import ezvcard.io.scribe.DeathplaceScribe;
import ezvcard.io.scribe.EmailScribe;
import ezvcard.io.scribe.ExpertiseScribe;
import ezvcard.io.scribe.FormattedNameScribe;
import ezvcard.io.scribe.FreeBusyUrlScribe;
import ezvcard.io.scribe.GenderScribe;
import ezvcard.io.scribe.GeoScribe;
import ezvcard.io.scribe.HobbyScribe;
import ezvcard.io.scribe.ImppScribe;
import ezvcard.io.scribe.InterestScribe;
import ezvcard.io.scribe.KeyScribe;
import ezvcard.io.scribe.KindScribe;
import ezvcard.io.scribe.LabelScribe;
import ezvcard.io.scribe.LanguageScribe;
import ezvcard.io.scribe.LogoScribe;
import ezvcard.io.scribe.MailerScribe;
import ezvcard.io.scribe.MemberScribe;
import ezvcard.io.scribe.NicknameScribe;
import ezvcard.io.scribe.NoteScribe;
import ezvcard.io.scribe.OrgDirectoryScribe;
import ezvcard.io.scribe.OrganizationScribe;
import ezvcard.io.scribe.PhotoScribe;
import ezvcard.io.scribe.ProductIdScribe;
import ezvcard.io.scribe.ProfileScribe;
import ezvcard.io.scribe.RelatedScribe;
import ezvcard.io.scribe.RevisionScribe;
import ezvcard.io.scribe.RoleScribe;
import ezvcard.io.scribe.SortStringScribe;
import ezvcard.io.scribe.SoundScribe;
import ezvcard.io.scribe.SourceDisplayTextScribe;
import ezvcard.io.scribe.SourceScribe;
import ezvcard.io.scribe.StructuredNameScribe;
import ezvcard.io.scribe.TelephoneScribe;
import ezvcard.io.scribe.TimezoneScribe;
import ezvcard.io.scribe.TitleScribe;
import ezvcard.io.scribe.UidScribe;
import ezvcard.io.scribe.UrlScribe;
import ezvcard.io.scribe.VCardPropertyScribe;
import ezvcard.io.scribe.XmlScribe;
import java.util.HashMap;

public final class VCardRegistry {
    /**
     * Keys are getPropertyName() upper-cased, so a lookup must upper-case its name too; e.g. a
     * name "Fn" is stored under "FN".
     */
    public static final HashMap byName = new HashMap();
    /**
     * Keys are the property classes the scribes handle.
     */
    public static final HashMap byId = new HashMap();
    /**
     * Keys are the XML qualified names from getQName().
     */
    public static final HashMap byToken = new HashMap();
    public final HashMap cache = new HashMap(0);

    static {
        // Each scribe of the ez-vcard library is keyed by property name, property class and XML
        // name. Keys are unique only
        // per map, so a later registration with the same name, id or token replaces the earlier
        // entry.
        register(new AddressScribe());
        register(new AgentScribe());
        register(new AnniversaryScribe());
        register(new BirthdayScribe());
        register(new CalendarRequestUriScribe());
        register(new CalendarUriScribe());
        register(new CategoriesScribe());
        register(new ClassificationScribe());
        register(new ClientPidMapScribe());
        register(new EmailScribe());
        register(new FreeBusyUrlScribe());
        register(new FormattedNameScribe());
        register(new GenderScribe());
        register(new GeoScribe());
        register(new ImppScribe());
        register(new KeyScribe());
        register(new KindScribe());
        register(new LabelScribe());
        // LANG's scribe reads its value as a language tag.
        register(new LanguageScribe());
        register(new LogoScribe());
        register(new MailerScribe());
        register(new MemberScribe());
        register(new NicknameScribe());
        register(new NoteScribe());
        register(new OrganizationScribe());
        register(new PhotoScribe());
        register(new ProductIdScribe());
        register(new ProfileScribe());
        register(new RelatedScribe());
        register(new RevisionScribe());
        register(new RoleScribe());
        register(new SortStringScribe());
        register(new SoundScribe());
        register(new SourceDisplayTextScribe());
        register(new SourceScribe());
        register(new StructuredNameScribe());
        register(new TelephoneScribe());
        register(new TimezoneScribe());
        register(new TitleScribe());
        register(new UidScribe());
        register(new UrlScribe());
        register(new XmlScribe());
        // These scribes are registered after XmlScribe, so on any clash of name, class or
        // qualified name they replace the entries above.
        register(new BirthplaceScribe());
        register(new DeathdateScribe());
        register(new DeathplaceScribe());
        register(new ExpertiseScribe());
        register(new OrgDirectoryScribe());
        register(new InterestScribe());
        register(new HobbyScribe());
    }

    public VCardRegistry() {
        new HashMap(0);
        new HashMap(0);
    }

    public static void register(VCardPropertyScribe vCardParameter) {
        // All three maps use plain put, so an existing key is overwritten, not rejected; a null
        // property name throws NullPointerException here before any map changes.
        byName.put(vCardParameter.getPropertyName().toUpperCase(), vCardParameter);
        byId.put(vCardParameter.getPropertyClass(), vCardParameter);
        byToken.put(vCardParameter.getQName(), vCardParameter);
    }
}
