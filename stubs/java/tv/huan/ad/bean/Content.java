/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: one content (material) of an ad.
 */
package tv.huan.ad.bean;

import java.util.List;

/**
 * It has only getters, so a reflective mapper such as JsonConverter.parseObject fills it; members
 * missing from the JSON stay null, and show_time stays 0.
 */
public class Content {

    private String type;
    private String src;
    private String md5;
    private String pvm;
    private List<Pvtpm> pvtpm;
    private String clickm;
    private String clicktpm;
    private Ldp ldp;
    private int show_time;
    private String ext2;

    public String getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public String getMd5() {
        return md5;
    }

    public String getPvm() {
        return pvm;
    }

    public List<Pvtpm> getPvtpm() {
        return pvtpm;
    }

    public String getClickm() {
        return clickm;
    }

    public String getClicktpm() {
        return clicktpm;
    }

    public Ldp getLdp() {
        return ldp;
    }

    public int getShow_time() {
        return show_time;
    }

    public String getExt2() {
        return ext2;
    }
}
