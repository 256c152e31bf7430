// Stand-in for the Google Mobile Ads LoadAdError, the error handed to a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
