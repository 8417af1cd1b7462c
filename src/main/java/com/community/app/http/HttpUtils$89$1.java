/*
 * Gson type token capturing List<VillageBean>, so HttpUtils$89 keeps the element type.
 */
package com.community.app.http;

import com.community.app.bean.VillageBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HttpUtils$89$1 extends TypeToken<List<VillageBean>> {
	final HttpUtils$89 this$1;

	HttpUtils$89$1(final HttpUtils$89 this$1) {
		this.this$1 = this$1;
	}
}
