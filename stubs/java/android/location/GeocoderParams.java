// Stand-in for the platform's hidden android.location.GeocoderParams (a geocode request's locale
// and caller), which Android 15's framework no longer has.
package android.location;

import java.util.Locale;

public class GeocoderParams {
    private final Locale locale;

    public GeocoderParams(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
