// Stand-in for AMap's place (POI) search host, which can't be had (the served SDK reaches it only over HTTPS): a Robolectric
// shadow of the served PoiSearch, registered for every run in src/test/resources/robolectric.properties. It asks the stub
// server, through the JVM's proxy setting, for the seed's places that match the query's keyword; written from this app's calls.
package stubserver;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@Implements(PoiSearch.class)
public class PlaceSearch {
	@RealObject
	PoiSearch real;
	PoiSearch.OnPoiSearchListener listener;

	@Implementation
	protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
		listener = l;
	}

	/** Searches on a worker thread (pages count from 1); the listener gets the page (code 1000) or a network error code on the main thread. */
	@Implementation
	protected void searchPOIAsyn() {
		PoiSearch.Query q = real.getQuery();
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				PoiResult r = search(q);
				main.post(() -> listener.onPoiSearched(r, AMapException.CODE_AMAP_SUCCESS));
			} catch (IOException | RuntimeException e) {
				main.post(() -> listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION));
			}
		}, "poi-search").start();
	}

	private PoiResult search(PoiSearch.Query q) throws IOException {
		int size = q.getPageSize();
		URL url = new URL("http://restapi.amap.com/v3/place/text?keywords=" + URLEncoder.encode(q.getQueryString(), StandardCharsets.UTF_8)
				+ "&pb=" + (q.getPageNum() - 1) * size + "&ps=" + size);
		JsonObject page;
		try (InputStream in = url.openStream()) {
			page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		ArrayList<PoiItem> items = new ArrayList<>();
		for (JsonElement e : page.getAsJsonArray("list")) {
			JsonObject p = e.getAsJsonObject();
			LatLonPoint at = new LatLonPoint(p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
			items.add(new PoiItem(p.get("id").getAsString(), at, p.get("name").getAsString(), p.get("address").getAsString()));
		}
		int pages = (page.get("pageTotal").getAsInt() + size - 1) / size;
		return PoiResult.createPagedResult(q, real.getBound(), null, null, size, pages, items);
	}
}
