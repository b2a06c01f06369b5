/*
 * Pairs a Resources object with an optional Theme as a value key: two keys are equal when their
 * resources are equal and their themes are equal or both null, and hashCode combines the same two
 * fields to match.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourcesThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ResourcesThemeKey key = (ResourcesThemeKey) obj;
        return this.resources.equals(key.resources) && Objects.equals(this.theme, key.theme);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.resources, this.theme);
    }
}
