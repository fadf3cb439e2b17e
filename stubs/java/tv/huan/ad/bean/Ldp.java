/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the landing page (ldp) of a content: where a click leads. The response's "package" key arrives as "package1".
 */
package tv.huan.ad.bean;

public class Ldp {

    private String url;
    private String viewtype;
    private String appid;
    private String icon;
    private String ldpType;
    private String package1;
    private String activity;
    private String videoid;
    private String extend1;
    private String extend2;
    private String extend3;
    private String opentype;

    public String getUrl() {
        return url;
    }

    public String getViewtype() {
        return viewtype;
    }

    public String getAppid() {
        return appid;
    }

    public String getIcon() {
        return icon;
    }

    public String getLdpType() {
        return ldpType;
    }

    public String getPackage1() {
        return package1;
    }

    public String getActivity() {
        return activity;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public String getOpentype() {
        return opentype;
    }
}
