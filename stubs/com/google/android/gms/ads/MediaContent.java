// Stand-in for Google Mobile Ads' MediaContent (not served).
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
