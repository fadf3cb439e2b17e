/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: one boot-ad material to fetch.
 */
package tv.huan.ad.boot.download;

public class BootDownloadInfo {

    private String downloadUrl;
    private String downloadtype;
    private String ad_md5;
    private String ad_pid;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadtype() {
        return downloadtype;
    }

    public void setDownloadtype(String downloadtype) {
        this.downloadtype = downloadtype;
    }

    public String getAd_md5() {
        return ad_md5;
    }

    public void setAd_md5(String ad_md5) {
        this.ad_md5 = ad_md5;
    }

    public String getAd_pid() {
        return ad_pid;
    }

    public void setAd_pid(String ad_pid) {
        this.ad_pid = ad_pid;
    }

    /** The file name: the last part of the download URL. */
    public String getName() {
        return downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "BootDownloadInfo{url=" + downloadUrl + ", type=" + downloadtype + ", md5=" + ad_md5 + ", pid=" + ad_pid + "}";
    }
}
