/*
 * Groups the app's server requests as nested RequestInterface subclasses. Each one keeps its
 * constructor arguments in fields, and its create() builds a Volley StringRequest whose URL comes
 * from a matching Config method, passing the listener from useInterfaceListener(). The second type
 * parameter names the result type the request is declared to produce, such as NearbyInfo,
 * SceneResult or an ApiResult wrapper. Only GetSceneRequest and GetScene4StoreItemRequest set a
 * cache expiry and a force-update flag; the others build the bare request.
 */
package com.peldebex.mobile.dishes.main.request;

import com.android.volley.Request;
import com.android.volley.core.RequestInterface;
import com.android.volley.request.StringRequest;
import com.peldebex.mobile.dishes.contants.ApiResult;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.main.bean.NearbyInfo;
import com.peldebex.mobile.dishes.main.bean.SceneResult;
import com.peldebex.mobile.dishes.main.bean.ShareItem;

import java.util.concurrent.TimeUnit;

public class MainRequest {

	// 附近list
	public static class GetNearfyHomeRequest extends
			RequestInterface<String, NearbyInfo> {

		private int pageId;

		private String jw;

		private String userId;

		private String clientid;

		public GetNearfyHomeRequest(String jw, int curPage, String userId,
				String clientid) {
			this.jw = jw;
			this.pageId = curPage;
			this.userId = userId;
			this.clientid = clientid;
		}

		@Override
		public Request<String> create() {
			// Config.getNearfyHomeUrl takes the page as an int, whereas GetClassifyDetailsRequest
			// converts its page to a String first.
			return new StringRequest(Config.getNearfyHomeUrl(jw, pageId,
					userId, clientid), useInterfaceListener());
		}

	}

	// 点击更多
	public static class GetNearfyMoreRequest extends
			RequestInterface<String, NearbyInfo> {

		private String key;
		private int pageId;

		private String jw;

		/**
		 * The constructor's argument order (jw, moreKey, curPage) differs from the field order,
		 * and getNearfyMoreUrl receives them as jw, key, page.
		 */
		public GetNearfyMoreRequest(String jw, String moreKey, int curPage) {
			this.jw = jw;
			this.pageId = curPage;
			this.key = moreKey;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getNearfyMoreUrl(jw, key, pageId),
					useInterfaceListener());
		}

	}

	// 点击分类
	public static class GetClassifyDetailsRequest extends
			RequestInterface<String, SceneResult> {

		private String classify_name;
		private String class_name;
		private String jw;
		private int pageId;
		private String userId;
		private String clientid;

		public GetClassifyDetailsRequest(String jw, String classify_name,
				String class_name, int pageId, String userId, String clientid) {
			this.jw = jw;
			this.classify_name = classify_name;
			this.class_name = class_name;
			this.pageId = pageId;
			this.userId = userId;
			this.clientid = clientid;
		}

		@Override
		public Request<String> create() {
			// pageId is turned into text for the URL builder; a page of 3 is passed as "3".
			return new StringRequest(Config.getClassifyDetailsUrl(jw,
					classify_name, class_name, String.valueOf(pageId), userId,
					clientid), useInterfaceListener());
		}

	}

	// 专题
	public static class GetSpecialRequest extends
			RequestInterface<String, ApiResult<SceneResult>> {

		private String jw;
		private String cjId;
		private String curPage;

		/**
		 * Here the page arrives already as a String and is passed on unchanged.
		 */
		public GetSpecialRequest(String jw, String cjId, String curPage) {
			this.jw = jw;
			this.cjId = cjId;
			this.curPage = curPage;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getSpecialUrl(jw, cjId, curPage),
					useInterfaceListener());
		}
	}

	// 分享
	public static class GetShareRequest extends
			RequestInterface<String, ApiResult<ShareItem>> {

		private String cjid;
		private String jw;

		public GetShareRequest(String jw, String cjid) {
			this.jw = jw;
			this.cjid = cjid;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getShareUrl(jw, cjid),
					useInterfaceListener());
		}
	}

	// like
	public static class LikeRequest extends
			RequestInterface<String, ApiResult<ShareItem>> {

		private String uId;
		private String id;
		private String type;

		private String jw;

		/**
		 * uId comes first both here and in Config.getLikeUrl, ahead of jw, so callers must keep
		 * that order.
		 */
		public LikeRequest(String uId, String jw, String id, String type) {
			this.jw = jw;
			this.id = id;
			this.uId = uId;
			this.type = type;
		}

		@Override
		public Request<String> create() {
			return new StringRequest(Config.getLikeUrl(uId, jw, id, type),
					useInterfaceListener());
		}
	}

	// scene
	public static class GetSceneRequest extends
			RequestInterface<String, SceneResult> {

		private String cjid;

		private String pageID;

		private String jw;

		private boolean isForceUpdate;

		public GetSceneRequest(String jw, String cjid, String pageID,
				boolean isForceUpdate) {
			this.jw = jw;
			this.cjid = cjid;
			this.pageID = pageID;
			this.isForceUpdate = isForceUpdate;
		}

		@Override
		public Request<String> create() {

			// setCacheExpireTime and setForceUpdate return the request, which is what lets them
			// chain. Responses get a five-minute expiry, and the caller's isForceUpdate choice is
			// forwarded per request.
			return new StringRequest(
					Config.getSceneDetailsUrl(jw, cjid, pageID),
					useInterfaceListener())
					.setCacheExpireTime(TimeUnit.MINUTES, 5).setForceUpdate(
							isForceUpdate);
		}

	}

	// 商家下的场景
	public static class GetScene4StoreItemRequest extends
			RequestInterface<String, SceneResult> {

		private String item_id;

		private String jw;

		private boolean isForceUpdate;

		public GetScene4StoreItemRequest(String jw, String item_id,
				boolean isForceUpdate) {
			this.jw = jw;
			this.item_id = item_id;
			this.isForceUpdate = isForceUpdate;
		}

		@Override
		public Request<String> create() {

			// Same cache settings as GetSceneRequest, but the URL is keyed by item_id alone, with
			// no page argument.
			return new StringRequest(
					Config.getScene4StoreDetailsUrl(jw, item_id),
					useInterfaceListener())
					.setCacheExpireTime(TimeUnit.MINUTES, 5).setForceUpdate(
							isForceUpdate);
		}

	}
}
