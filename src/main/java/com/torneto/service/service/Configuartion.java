/*
 * Plain holder for four service URLs, filled from JSON by field name and read through getters
 * whose names differ from those fields.
 */
package com.torneto.service.service;

public class Configuartion {

	/*
	 appshow_url: APP前台首页的地址
	 pay_url: 支付充值的地址
	 trackmap_url: 飞行轨迹的地址
	 video_share_url: 分享视频的首页
	 * */
    private String appshow_url;
    /**
     * Gson fills these by field name, so the JSON keys must match the field names; renaming a
     * field changes which key it reads, and the accessor names play no part.
     */
    private String pay_url;
    private String trackmap_url;
    private String video_share_url;
    
    /**
     * 分享视频的服务首页
     * @return
     */
    public String getShareURL() {
        return video_share_url;
    }

    public void setShareURL(String shareURL) {
        this.video_share_url = shareURL;
    }
    
    /**
     * 充值服务的首页
     * @return
     */
    public String getRechargeURL() {
        return pay_url;
    }

    public void setRechargeURL(String rechargeURL) {
        this.pay_url = rechargeURL;
    }
    
    /**
     * 轨迹回放服务首页
     * @return
     */
    public String getTrackMapURL() {
        return trackmap_url;
    }

    public void setTrackMapURL(String trackMapURL) {
        this.trackmap_url = trackMapURL;
    }
    
    /**
     * The configuration manager calls this after parsing, to replace the fetched front-page
     * address with one that carries the user id query.
     */
    public void setAppshowURL(String appShowURL) {
        this.appshow_url = appShowURL;
    }
    /**
     * APP前台首页
     * @return
     */
    public String getAppShowURL() {
    	return appshow_url;
    }

}
