/*
 * Forwards an HTTP result to its owner: a failure passes -3 for a network error, or 1 for anything
 * else, to a static hook on the owner. A success stores the text on the owner, then either handles
 * it at once or posts it.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class CloudResultCallback extends HttpClient.ProtoResultCallback {

	final a owner;

	CloudResultCallback(a owner) {
		this.owner = owner;
	}

	@Override
	public void onFailed(HttpClient.HttpStateError erro) {
		a.access$3500(owner,
				erro == HttpClient.HttpStateError.NETWORK_ERROR ? -3 : 1);
	}

	@Override
	public void onSuccess(String s) {
		owner.h = s;

		if (owner.a()) {
			owner.f(s);
		} else {
			owner.g.post(new c(this, s));
		}
	}
}
