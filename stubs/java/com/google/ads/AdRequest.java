package com.google.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here, not rebuilt): only the type that the mediation listeners name. */
public class AdRequest {
    public enum ErrorCode {
    }
}
