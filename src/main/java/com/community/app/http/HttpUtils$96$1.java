/*
 * Gson type token capturing List<ActiveTypeBean>, giving HttpUtils$96 the generic type.
 */
package com.community.app.http;

import com.community.app.bean.ActiveTypeBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HttpUtils$96$1 extends TypeToken<List<ActiveTypeBean>> {
	final HttpUtils$96 this$1;

	HttpUtils$96$1(final HttpUtils$96 this$1) {
		this.this$1 = this$1;
	}
}
