/*
 * Value pair of Resources and Theme that is equal only when both parts match, so it can serve as a
 * key.
 */
package app.media;

import android.content.res.Resources;

import app.cache.ObjectUtils;

public final class ThemedResources {

    public final Resources resources;
    public final Resources.Theme theme;

    public ThemedResources(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ThemedResources that = (ThemedResources) o;
        // resources must be non-null on this side, while the theme comparison goes through
        // ObjectUtils.equalsSafe.
        return resources.equals(that.resources) && ObjectUtils.equalsSafe(theme, that.theme);
    }

    @Override
    public final int hashCode() {
        // Hashes both fields together, consistent with equals.
        return ObjectUtils.hashAll(resources, theme);
    }
}
