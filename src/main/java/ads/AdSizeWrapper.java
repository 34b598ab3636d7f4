/*
 * Deprecated wrapper that holds one Google Mobile Ads AdSize and passes width, height, equality,
 * hashing and text form straight through to it. The preset constants go through the width and
 * height constructor, which builds a new AdSize and hands it to the single-field constructor. Two
 * wrappers are equal exactly when their wrapped AdSize values are equal, so the constants follow
 * AdSize's own equality rules.
 */
package ads;

import com.google.android.gms.ads.AdSize;

/**
 * A wrapper around AdSize.
 */
@Deprecated
public final class AdSizeWrapper {
    
    public static final AdSizeWrapper BANNER = new AdSizeWrapper(320, 50, "mb");
    
    public static final AdSizeWrapper MEDIUM_RECTANGLE = new AdSizeWrapper(300, 250, "as");
    
    public static final AdSizeWrapper FULL_BANNER = new AdSizeWrapper(468, 60, "as");
    
    public static final AdSizeWrapper LEADERBOARD = new AdSizeWrapper(728, 90, "as");

    public static final AdSizeWrapper WIDE_SKYSCRAPER = new AdSizeWrapper(160, 600, "as");
    
    /**
     * The internal representation of the Ad Size.
     */
    public final AdSize adSize;

    public final static AdSizeWrapper FLUID = new AdSizeWrapper(-1, -2, "mb");
    
    /**
     * Stores the given AdSize reference as is; if it is null, every getter and override below
     * throws NullPointerException.
     */
    public AdSizeWrapper(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSizeWrapper(int width, int height, String apiConstraint) {
        this(new AdSize(width, height));
    }
    
    /**
     * @see com.google.android.gms.ads.AdSize#getHeight()
     */
    public final int getHeight() {
        return adSize.getHeight();
    }
    
    /**
     * @see com.google.android.gms.ads.AdSize#getWidth()
     */
    public final int getWidth() {
        return adSize.getWidth();
    }
    
    @Override
    public final boolean equals(Object other) {
        // The instanceof test also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(other instanceof AdSizeWrapper)) {
            return false;
        }

        AdSizeWrapper temp = (AdSizeWrapper)other;
        return adSize.equals(temp.adSize);
    }
    
    @Override
    public final int hashCode() {
        // Hashing the same wrapped AdSize that equals compares keeps equal wrappers in the same
        // hash bucket.
        return adSize.hashCode();
    }
    
    @Override
    public final String toString() {
        return adSize.toString();
    }
}
