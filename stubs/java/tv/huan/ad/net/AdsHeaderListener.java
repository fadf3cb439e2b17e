/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: gives an AdsRequest its cookies and user agent, and keeps the cookies it receives.
 */
package tv.huan.ad.net;

public interface AdsHeaderListener {

    void saveCookies(String key, String cookies);

    String getCookies(String key);

    String getUserAgent();
}
