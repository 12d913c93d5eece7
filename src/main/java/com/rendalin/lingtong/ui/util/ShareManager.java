/*
 * Prepares share content for several social platforms on one static UMSocialService and opens its
 * share panel. getInstance lazily creates a shared instance that registers SSO handlers for Sina,
 * QQ, QZone, WeChat and WeChat Moments. It also stores the calling activity in the static
 * currentActivity, which the share methods use to build images and open the panel. Each share*
 * method builds one platform's content object from text, title, link and an image or video, then
 * passes it to shareService.setShareMedia. The *ToAll methods fill every platform in turn, set
 * which platforms the panel lists, and then call openShare.
 */
package com.rendalin.lingtong.ui.util;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

public class ShareManager {

	/**
	 * Static, so every instance and every platform call fills and opens this one service; its
	 * descriptor string is the same as SHARE_TAG.
	 */
	public static final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	public static final String SHARE_TAG = "com.umeng.share";
	/**
	 * Given to the QQ handler as its target URL in configureQq.
	 */
	public static final String SOCIAL_URL = "http://www.umeng.com/social";
	
	private static ShareManager instance = null;
	
	/**
	 * Guards the lazy creation in getInstance.
	 */
	private static Object instanceLock = new Object();
	
	/**
	 * Written by each getInstance call and read by every share method to build images and open the
	 * panel, so it must be set before any share.
	 */
	public static Activity currentActivity;

	private final String qqAppId = "YOUR_QQ_APP_ID";

	private final String qqAppKey = "YOUR_QQ_APP_KEY";

	private final String wechatAppId = "YOUR_WECHAT_APP_ID";
	
	private final String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";
	
	/**
	 * Reads currentActivity through initPlatforms, which getInstance assigns before constructing.
	 * Constructing directly before any getInstance call hands a null activity to the QQ and WeChat
	 * handlers.
	 */
	public ShareManager() {
		initPlatforms();   // 初始化各个授权平台
	}
	
	/**
	 * currentActivity is updated even when the instance already exists. The QQ and WeChat
	 * platform handlers are rebuilt whenever a different activity is passed.
	 */
	public static ShareManager getInstance(Activity activity) {
		// The previous activity is kept so the handlers are rebuilt only when the activity
		// changes. On the first call instance is still null, so the constructor does the setup
		// with the new activity instead.
		Activity previous = currentActivity;
		currentActivity = activity;
		if (instance != null && previous != activity) {
			instance.configureQq(activity);
			instance.configureWeChat(activity);
		}
		// The second check inside the lock stops a thread that waited on it from building another
		// instance.
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ShareManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Sina's handler goes on the service config and takes no activity, so getInstance never
	 * rebuilds it; the QQ and WeChat handlers take the activity.
	 */
	private void initPlatforms() {
		configureSina();
		configureQq(currentActivity);
		configureWeChat(currentActivity);
	}

	private void configureQq(Activity activity) {
		// QQ分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
		// Only the QQ handler gets SOCIAL_URL as its target; the QZone handler is registered
		// without one.
		qqSsoHandler.setTargetUrl(SOCIAL_URL);
		// Each rebuild triggered by getInstance registers new handlers with the SDK.
		qqSsoHandler.addToSocialSDK();
		
		// QQ空间分享
		QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qzoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Both handlers use the same id and secret. The second differs only by the setToCircle(true) call
	 * before it is registered.
	 */
	private void configureWeChat(Activity activity) {
		// 微信分享
		UMWXHandler wxHandler = new UMWXHandler(activity, wechatAppId, wechatAppSecret);
		wxHandler.addToSocialSDK();

		// 微信朋友圈分享
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wechatAppId, wechatAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	private void configureSina() {
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * An existing local file is set first, then a nonzero defaultImageResID overrides it. With a
	 * valid path plus a resource id, the resource image is shared. With a missing file and id 0,
	 * the content has no image.
	 */
	public void shareToWeixin(String content, String title, String targetUrl, String imagePath, int defaultImageResID) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				weixinContent.setShareImage(new UMImage(currentActivity, sdcardImage));
		}
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			weixinContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);

		// Nothing is sent here; the content waits in the shared service until openShare shows the
		// panel.
		shareService.setShareMedia(weixinContent);
	}

	public void shareVideoToWeixin(String title, String content, String targetUrl, String imagePath) {

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// targetUrl goes into buildVideo's videoUrl parameter, which is the video address. content
		// goes to setShareContent and title goes to setTitle.
		UMVideo video = buildVideo(title, targetUrl, imagePath);

		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		// The video object carries its own title and thumbnail, and the content itself gets no
		// target URL.
		weixinContent.setShareMedia(video);

		shareService.setShareMedia(weixinContent);
	}

	public void shareImageToWeixin(String title, String content, String imagePath) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		// Here imagePath is a local image file path, not a link. Unlike the imagePath branch in
		// shareToWeixin, it is not checked for existence.
		File file = new File(imagePath);
		// UMImage is built against currentActivity, so getInstance must have set it.
		UMImage localImage = new UMImage(currentActivity, file);

		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setShareImage(localImage);

		shareService.setShareMedia(weixinContent);
	}

	/**
	 * Same image order as shareToWeixin, filling Moments content.
	 */
	public void shareToWeixinCircle(String content, String title, String targetUrl, String imagePath, int defaultImageResID) {
		CircleShareContent circleContent = new CircleShareContent();

		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				circleContent.setShareImage(new UMImage(currentActivity, 
						sdcardImage));
		}
		
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			circleContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		
		circleContent.setShareContent(content);
		circleContent.setTitle(title);
		circleContent.setTargetUrl(targetUrl);

		shareService.setShareMedia(circleContent);
	}

	/**
	 * Same steps as shareVideoToWeixin, with Moments content.
	 */
	public void shareVideoToWeixinCircle(String title, String content, String targetUrl, String imagePath) {

		CircleShareContent circleContent = new CircleShareContent();
		UMVideo video = buildVideo(title, targetUrl, imagePath);

		circleContent.setShareContent(content);
		circleContent.setTitle(title);
		circleContent.setShareMedia(video);

		shareService.setShareMedia(circleContent);
	}

	/**
	 * Same as shareImageToWeixin; the file is not checked for existence.
	 */
	public void shareImageToWeixinCircle(String title, String content, String imagePath) {

		CircleShareContent circleContent = new CircleShareContent();

		File file = new File(imagePath);
		UMImage localImage = new UMImage(currentActivity, file);
		circleContent.setShareContent(content);
		circleContent.setTitle(title);
		circleContent.setShareImage(localImage);

		shareService.setShareMedia(circleContent);
	}

	/**
	 * Same image order and fields as shareToWeixin, for QZone.
	 */
	public void shareToQZone(String content, String title, String targetUrl, String imagePath, int defaultImageResID) {

		QZoneShareContent qzoneContent = new QZoneShareContent();

		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				qzoneContent.setShareImage(new UMImage(currentActivity, 
						sdcardImage));
		}
		
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			qzoneContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		qzoneContent.setShareContent(content);
		qzoneContent.setTargetUrl(targetUrl);
		qzoneContent.setTitle(title);
		shareService.setShareMedia(qzoneContent);
	}

	public void shareVideoToQZone(String title, String content, String targetUrl, String imagePath) {
		QZoneShareContent qzoneContent = new QZoneShareContent();
		UMVideo video = buildVideo(title, targetUrl, imagePath);
		qzoneContent.setShareContent(content);
		qzoneContent.setTitle(title);
		qzoneContent.setShareMedia(video);
		shareService.setShareMedia(qzoneContent);
	}

	public void shareImageToQZone(String title, String content, String imagePath) {
		QZoneShareContent qzoneContent = new QZoneShareContent();

		File file = new File(imagePath);
		UMImage localImage = new UMImage(currentActivity, file);
		qzoneContent.setShareContent(content);
		qzoneContent.setTitle(title);
		qzoneContent.setShareImage(localImage);

		shareService.setShareMedia(qzoneContent);
	}

	/**
	 * Tencent Weibo and Sina content take no title. content goes to setShareContent and targetUrl
	 * goes to setTargetUrl.
	 */
	public void shareToTencentWb(String content, String targetUrl, String imagePath, int defaultImageResID) {
		TencentWbShareContent tencentContent = new TencentWbShareContent();

		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				tencentContent.setShareImage(new UMImage(currentActivity, 
						sdcardImage));
		}
		
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			tencentContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		tencentContent.setShareContent(content);
		tencentContent.setTargetUrl(targetUrl);

		shareService.setShareMedia(tencentContent);
	}

	/**
	 * title reaches only the video through buildVideo, because this content type gets no title.
	 */
	public void shareVideoToTencentWb(String title, String content, String targetUrl, String imagePath) {
		TencentWbShareContent tencentContent = new TencentWbShareContent();

		UMVideo video = buildVideo(title, targetUrl, imagePath);

		tencentContent.setShareContent(content);
		tencentContent.setShareMedia(video);

		shareService.setShareMedia(tencentContent);
	}

	public void shareImageToTencentWb(String title, String content, String imagePath) {
		TencentWbShareContent tencentContent = new TencentWbShareContent();

		File file = new File(imagePath);
		UMImage localImage = new UMImage(currentActivity, file);

		tencentContent.setShareContent(content);
		tencentContent.setShareImage(localImage);

		shareService.setShareMedia(tencentContent);
	}

	/**
	 * Same image order as shareToWeixin; Sina content gets no title.
	 */
	public void shareToSina(String content, String targetUrl, String imagePath, int defaultImageResID) {
		SinaShareContent sinaContent = new SinaShareContent();
		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				sinaContent.setShareImage(new UMImage(currentActivity, 
						sdcardImage));
		}
		
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			sinaContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		sinaContent.setShareContent(content);
		sinaContent.setTargetUrl(targetUrl);
		shareService.setShareMedia(sinaContent);
	}

	/**
	 * title reaches only the video built by buildVideo.
	 */
	public void shareVideoToSina(String title, String content, String targetUrl, String imagePath) {
		SinaShareContent sinaContent = new SinaShareContent();
		UMVideo video = buildVideo(title, targetUrl, imagePath);
		sinaContent.setShareContent(content);
		sinaContent.setShareMedia(video);
		shareService.setShareMedia(sinaContent);
	}

	public void shareImageToSina(String title, String content, String imagePath) {
		SinaShareContent sinaContent = new SinaShareContent();
		File file = new File(imagePath);
		UMImage localImage = new UMImage(currentActivity, file);
		sinaContent.setShareContent(content);
		sinaContent.setShareImage(localImage);

		shareService.setShareMedia(sinaContent);
	}

	/**
	 * Same image order and fields as shareToWeixin, for QQ.
	 */
	public void shareToQq(String content, String title, String targetUrl, String imagePath, int defaultImageResID) {
		QQShareContent qqShareContent = new QQShareContent();

		// 如果有本地图片，那就给分享内容设置图片
		if (!TextUtils.isEmpty(imagePath)) {
			File sdcardImage = new File(imagePath);
			if (sdcardImage.exists())
				qqShareContent.setShareImage(new UMImage(currentActivity, 
						sdcardImage));
		}
		
		// 如果指定了图片资源，则使用该资源图片
		if (defaultImageResID != 0) {
			qqShareContent.setShareImage(new UMImage(currentActivity, defaultImageResID));
		}
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(targetUrl);
		shareService.setShareMedia(qqShareContent);
	}

	public void shareVideoToQq(String title, String content, String targetUrl, String imagePath) {
		QQShareContent qqShareContent = new QQShareContent();

		UMVideo video = buildVideo(title, targetUrl, imagePath);

		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareMedia(video);

		shareService.setShareMedia(qqShareContent);
	}

	public void shareImageToQq(String title, String content, String imagePath) {
		QQShareContent qqShareContent = new QQShareContent();

		File file = new File(imagePath);
		UMImage localImage = new UMImage(currentActivity, file);
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(localImage);

		shareService.setShareMedia(qqShareContent);
	}

	/**
	 * 构建分享视频的对象
	 * 
	 * @param title
	 *            标题
	 * @param videoUrl
	 *            视频地址
	 * @param imagePath
	 *            视频缩略图地址
	 * @return
	 */
	public UMVideo buildVideo(String title, String videoUrl, String imagePath) {
		// videoUrl is the video address and imagePath the thumbnail. imagePath is passed as a
		// string and is never checked for existence.
		UMVideo video = new UMVideo(videoUrl);
		UMImage videoImage = new UMImage(currentActivity, imagePath);
		
		video.setTitle(title);
		// 缩略图
		video.setThumb(videoImage);
		return video;
	}

	/**
	 * 通过第三方平台分享，分享的内容包括文字、图片
	 * 
	 * @param title
	 *            文字内容
	 * @param content
	 *            文字内容
	 * @param url
	 *            分享链接地址
	 * @param imagePath
	 *            本地图片路径
	 */
	public void shareToAll(String title, String content, String url, String imagePath) {
		// Records a "Share" analytics event with MobclickAgent before any content is built.
		MobclickAgent.onEvent(currentActivity, "Share");

		// A resource id of 0 means only imagePath can supply an image; each call hands one
		// platform's content to the shared service.
		shareToWeixinCircle(content, title, url, imagePath, 0);
		shareToQZone(content, title, url, imagePath, 0);
		shareToQq(content, title, url, imagePath, 0);
		shareToSina(content, url, imagePath, 0);
		shareToTencentWb(content, url, imagePath, 0);
		shareToWeixin(content, title, url, imagePath, 0);
		
	    // The panel lists only WeChat, Moments, QQ and Sina, so the QZone and Tencent Weibo
	    // content set above is not offered there.
	    shareService.getConfig().setPlatforms(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA);
		
		// Runs last so the panel opens on currentActivity with all content and the platform list
		// already set.
		shareService.openShare(currentActivity, false);
	}
	
	/**
	 * 通过第三方平台分享，分享的内容包括文字、图片
	 * 
	 * @param title
	 *            文字内容
	 * @param content
	 *            文字内容
	 * @param url
	 *            分享链接地址
	 * @param imageResId
	 *            图片资源id
	 */
	public void shareResourceToAll(String title, String content, String url, int imageResId) {
		MobclickAgent.onEvent(currentActivity, "Share");

		// With a null path, only imageResId can supply the image; 0 leaves every platform without
		// one.
		shareToWeixinCircle(content, title, url, null, imageResId);
		shareToQZone(content, title, url, null, imageResId);
		shareToQq(content, title, url, null, imageResId);
		shareToSina(content, url, null, imageResId);
		shareToTencentWb(content, url, null, imageResId);
		shareToWeixin(content, title, url, null, imageResId);
		
	    shareService.getConfig().setPlatforms(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA);
		
		shareService.openShare(currentActivity, false);
	}

	/**
	 * 通过第三方平台分享，分享的内容包括视频
	 * 
	 * @param title
	 *            视频描述文字
	 * @param content
	 *            视频标题
	 * @param targetUrl
	 *            视频路径
	 * @param imagePath
	 *            视频缩略图路径
	 */
	public void shareVideoToAll(String title, String content, String targetUrl, String imagePath) {
		// Records no analytics event. title becomes both the content title and the video title,
		// content is the body text, and targetUrl is the video address.
		shareVideoToWeixinCircle(title, content, targetUrl, imagePath);
		shareVideoToQZone(title, content, targetUrl, imagePath);
		shareVideoToQq(title, content, targetUrl, imagePath);
		shareVideoToSina(title, content, targetUrl, imagePath);
		shareVideoToTencentWb(title, content, targetUrl, imagePath);
		shareVideoToWeixin(title, content, targetUrl, imagePath);
		
        shareService.getConfig().setPlatforms(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA);
        
		shareService.openShare(currentActivity, false);
	}

	/**
	 * imagePath must be a local image file. Every platform wraps the same file path.
	 */
	public void shareImageToAll(String title, String content, String imagePath) {
		MobclickAgent.onEvent(currentActivity, "Share");

		shareImageToWeixinCircle(title, content, imagePath);
		shareImageToQZone(title, content, imagePath);
		shareImageToQq(title, content, imagePath);
		shareImageToSina(title, content, imagePath);
		shareImageToTencentWb(title, content, imagePath);
		shareImageToWeixin(title, content, imagePath);
		
		// Same four-platform panel as shareToAll.
		shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		shareService.openShare(currentActivity, false);
	}
}
