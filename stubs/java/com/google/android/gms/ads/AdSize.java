// Stand-in for Google Mobile Ads, which is not served here.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no size here, unlike the real constant, which is 300x250 dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
