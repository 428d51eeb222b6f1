// Stand-in for Facebook Audience Network's Ad (ads are not rebuilt here): what the listeners are
// told about.
package com.facebook.ads;

public interface Ad {
}
