package com.talronex.ielts.preparation.exam.helper;

/**
 * App-wide settings. The server addresses default to the hosts the app was written for; a test or
 * the start example points them at its own server.
 */
public class AppConfig {
    // percent chance of an interstitial when one is due
    public static int adratePercental = 30;
    public static int splash_showed = 0;
    // percent of interstitials taken from Facebook instead of AdMob
    public static int faceBookAdRate = 50;
    // ms after a click before a closed ad counts as clicked through
    public static long TIME_AD = 10000;
    // minutes without ads after a clicked-through ad
    public static int HIDE_AD = 5;

    // word sync (VocsModel, SyncDataService) and likes
    public static String SYNC_SERVER = "https://learn-api.example";
    // word sync of MainActivity
    public static String AUDIO_SERVER = "https://vocab-audio.example";
    // user words of addVocActivity
    public static String USER_VOC_SERVER = "api.vocab-service.example";
    // lessons
    public static String SERVER_LINK_APIV1 = "https://learn-api.example/apiv1";
}
