/*
 * Wraps one Umeng social service, looked up by DESCRIPTOR, so an activity can share a title, text,
 * link and image to several platforms. The constructor registers SMS and email and sets a Sina SSO
 * handler. The caller adds QQ, QZone and WeChat with their app credentials through the add
 * methods. setShareContent then fills the service with one content object per platform, and
 * openShare shows the share panel over the held activity.
 */
package com.umeng.sharesdk;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareHelper {

    private Activity mActivity;
    public final static String DESCRIPTOR = "com.sdx.mobile.share";
    /**
     * Every setting and share call in this class goes through this one service, so content set by
     * setShareContent is what openShare later presents.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

    public ShareHelper(Activity activity) {
        mActivity = activity;
        // Registering SMS and email here means those two platforms are ready as soon as the helper
        // exists, before any content is set.
        configPlatforms();
    }

    public UMSocialService getController() {
        return mController;
    }

    /**
     * 说明： 设置分享内容 <br />
     * 
     * @param targetUrl
     *            分享内容指向的URL
     * @param imageUrl
     *            分享的image的URL，null将使用默认的图片
     * @param defaultId
     *            默认图片的ID
     */
    public void setShareContent(String title, String content, String targetUrl, String imageUrl, int defaultId) {
        UMImage image;
        if (imageUrl == null) {
            image = new UMImage(mActivity, defaultId);
        } else {
            image = new UMImage(mActivity, imageUrl);
        }

        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareMedia(image);
        // Each platform gets its own content object, so titles, links and images can differ per
        // platform if this method is changed later.
        mController.setShareMedia(weixinContent);

        /* 微信朋友圈 */
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        // 设置朋友圈分享的图片
        circleMedia.setShareImage(image);
        // 设置朋友圈点击分享内容的跳转地址
        circleMedia.setTargetUrl(targetUrl);
        circleMedia.setShareContent(content);
        mController.setShareMedia(circleMedia);

        // QQ空间
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(title);
        qzone.setShareContent(content);
        qzone.setTargetUrl(targetUrl);
        qzone.setShareImage(image);
        mController.setShareMedia(qzone);

        // 设置qq分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setShareImage(image);
        qqShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqShareContent);

        // 短信
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content);
        // SMS carries only the text, with no title, link or image.
        mController.setShareMedia(sms);

        // 邮件
        MailShareContent mail = new MailShareContent();
        mail.setTitle(title);
        mail.setShareImage(image);
        mail.setShareContent(content);
        // Mail gets a title, image and text but no target URL.
        mController.setShareMedia(mail);

        // 新浪微博
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(targetUrl);
        sinaContent.setShareContent(content);
        sinaContent.setShareImage(image);
        // Sina content is set here, but SINA is not in the platform list that openShare passes to
        // the panel.
        mController.setShareMedia(sinaContent);
    }

    /**
     * 说明： 打开分享界面 <br />
     * 
     */
    public void openShare() {
        // 设置分享平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
        // The panel offers exactly six platforms: WeChat, WeChat moments, QQ, QZone, SMS and
        // email.
        mController.openShare(mActivity, false);
    }

    private void configPlatforms() {

        // The SMS and email handlers need no app credentials, so they can be added here, unlike QQ
        // and WeChat, which need the caller's keys.
        addSMS();
        addEmail();
        // 设置新浪SSO handler(sso登录)
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * 说明： 添加短信平台 <br />
     * 
     */
    private void addSMS() {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * 说明： 添加邮件分享 <br />
     * 
     */
    private void addEmail() {
        // 添加email分享
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    public void addQQZonePlatform(String appId, String appKey, String targetUrl) {
        // 添加QQ分享,QQ Zone分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
        // Only the QQ handler receives the target URL; the QZone handler below is built from the
        // same appId and appKey without one.
        qqSsoHandler.setTargetUrl(targetUrl);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 说明： 添加微信分享平台 <br />
     * 
     */
    public void addWXPlatform(String appId, String appSecret) {
        // 添加微信,微信朋友圈分享

        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

    }

}
