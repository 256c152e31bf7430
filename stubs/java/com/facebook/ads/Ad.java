// Stand-in for the Facebook Audience Network Ad: what the callbacks report on.
package com.facebook.ads;

public interface Ad {
}
