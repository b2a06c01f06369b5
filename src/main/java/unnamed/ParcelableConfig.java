/*
 * Parcelable holder for lists of server, rule and chain entries, a settings entry, a name, a
 * remark and string tags. writeToParcel writes each list as a count followed by its entries, so a
 * reader must consume the fields in exactly the same order. Reading back goes through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableConfig implements Parcelable {
    public static final Parcelable.Creator<ParcelableConfig> CREATOR = new ParcelableCreator(10);
    public final String name;
    public final List chainList;
    public final List ruleList;
    public final List serverList;
    public final SettingsEntry settings;
    public final String remark;
    public final List tags;

    public ParcelableConfig(List list, List list2, SettingsEntry settings, String str, List list3, String remark, List tags) {
        // These getClass calls fail fast with NullPointerException when a required argument is
        // null; the three entry lists are not checked here, so a null list fails later in
        // writeToParcel.
        settings.getClass();
        str.getClass();
        remark.getClass();
        tags.getClass();
        this.serverList = list;
        this.ruleList = list2;
        this.settings = settings;
        this.name = str;
        this.chainList = list3;
        this.remark = remark;
        this.tags = tags;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.getClass();
        // This order is the parcel layout: server count and entries, rule count and entries,
        // settings, name, chain count and entries, remark, then tags. Reordering breaks any
        // reader.
        parcel.writeInt(this.serverList.size());
        // The raw lists are cast to typed element lists, so an element of the wrong type fails
        // here with ClassCastException.
        for (ServerEntry serverEntry : (List<ServerEntry>) this.serverList) {
            serverEntry.writeToParcel(parcel, i);
        }
        parcel.writeInt(this.ruleList.size());
        for (RuleEntry ruleEntry : (List<RuleEntry>) this.ruleList) {
            ruleEntry.writeToParcel(parcel, i);
        }
        this.settings.writeToParcel(parcel, i);
        parcel.writeString(this.name);
        parcel.writeInt(this.chainList.size());
        for (ChainEntry chainEntry : (List<ChainEntry>) this.chainList) {
            chainEntry.writeToParcel(parcel, i);
        }
        parcel.writeString(this.remark);
        parcel.writeStringList(this.tags);
    }
}
