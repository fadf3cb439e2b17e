/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the "ad" member of an ad response.
 */
package tv.huan.ad.bean;

import java.util.List;

public class Ad {

    private String pid;
    private List<Content> content;

    public String getPid() {
        return pid;
    }

    public List<Content> getContent() {
        return content;
    }
}
