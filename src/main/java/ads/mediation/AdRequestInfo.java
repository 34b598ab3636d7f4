/*
 * Deprecated type with no fields whose constructor takes a birthday, gender, keyword set, testing
 * flag and location.
 */
package ads.mediation;

import android.location.Location;

import ads.Gender;

import java.util.Date;
import java.util.Set;

@Deprecated
public class AdRequestInfo {

    public AdRequestInfo (Date birthday, Gender gender, Set<String> keywords, boolean testing, Location location) {
    }
}
