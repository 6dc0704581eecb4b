/*
 * Wraps the category-menu call as a Volley string request, with its URL built by
 * Config.getClassifyHomeUrl from jw.
 */
package com.peldebex.mobile.dishes.classify.request;

import com.android.volley.Request;
import com.android.volley.core.RequestInterface;
import com.android.volley.request.StringRequest;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.Result;

public class ClassifyRequest {
	public static class GetClassifyRequest extends
			RequestInterface<String, Result> {

		private String jw;

		public GetClassifyRequest(String jw) {
			this.jw = jw;
		}

		@Override
		public Request<String> create() {
			// The response goes to the listener that the RequestInterface base supplies.
			return new StringRequest(Config.getClassifyHomeUrl(jw),
					useInterfaceListener());
		}
	}
}
