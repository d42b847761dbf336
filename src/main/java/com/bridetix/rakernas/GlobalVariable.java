package com.bridetix.rakernas;

/**
 * Values shared between screens, and the addresses of the back-end and of the payouts service.
 */
public class GlobalVariable {

    public static String public_popupKe;
    public static String need_bko;
    public static String mAdminUser;

    /**
     * The setting "rakernas.server" (a system property, e.g. http://127.0.0.1:8089) moves every
     * server address onto that host, keeping its path; without it the addresses stay as written.
     */
    public static String onServer(String url) {
        String server = System.getProperty("rakernas.server");
        return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "");
    }

    public static final String HTTP_URL_MIDTRANS = onServer("https://payouts.rakernas-server.example/payouts");
    public static final String HTTP_URL_MIDTRANS_DEV = onServer("https://payouts-sandbox.rakernas-server.example/payouts-dev");
    public static final String API_KEY_BASE64_APPROVE_PAYOUT = "YOUR_APPROVER_KEY_BASE64";
    public static final String API_KEY_BASE64_CREATE_PAYOUT = "YOUR_CREATOR_KEY_BASE64";
}
