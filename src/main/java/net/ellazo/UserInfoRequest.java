/*
 * Requests userapi/getUserInfo from the logistics host as a GET, id 37003. It sends a user id plus
 * the last latitude and longitude cached in PayCacheUtils.
 */
package net.ellazo;

import com.veldania.priritor.utils.PayCacheUtils;

public final class UserInfoRequest extends http.ServerUrls{

	public String url = getLogisticsHost() + "userapi/getUserInfo";

	public UserInfoRequest(int requestCode , http.HttpResponseListener listener ) {
		super(37003, listener);
	}

	@Override
    public String getUrl() {
		return url;
	}

	public void setUserIdAndLocation(String userId) {
		// Both coordinates default to "", so lat and lng are always sent, possibly empty when no
		// location has been cached.
		String lat = PayCacheUtils.getInstance().getString("KEY_LAT", "");
		String lng = PayCacheUtils.getInstance().getString("KEY_LNG", "");
		addParams("user_id", userId);
		addParams("lat", lat);
		addParams("lng", lng);

	}

	@Override
    public int getMethod() {
		return GET;
	}

	@Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
		return super.parse(request, s);
	}
}
