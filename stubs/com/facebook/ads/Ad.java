/* Stand-in for the Facebook Audience Network SDK, which is not served here: it never serves an ad. */
package com.facebook.ads;

public interface Ad {
}
