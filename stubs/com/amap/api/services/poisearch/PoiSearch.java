// Stand-in for AMap's PoiSearch: keyword search over pois.json (name or address holds the keyword, in the query's city), one page, answered on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches a local place list on the main thread, with no network call; AMap's PoiSearch asks
	 * its web service in the background.
	 */
	public void searchPOIAsyn() {
		main.post(new Runnable() {
			public void run() {
				ArrayList<PoiItem> found = new ArrayList<PoiItem>();
				String k = query.keyword, city = query.city;
				for (PoiItem p : Places.all()) {
					if ((k == null || p.getTitle().contains(k) || p.getSnippet().contains(k))
							&& (city == null || city.isEmpty() || p.getCityName().startsWith(city))) {
						found.add(p);
					}
				}
				// pages count from 1
				int from = Math.min(found.size(), Math.max(query.pageNum - 1, 0) * query.pageSize);
				ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(from,
						Math.min(found.size(), from + query.pageSize)));
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(page), 0);
				}
			}
		});
	}

	public static class Query {
		final String keyword;
		final String city;
		int pageSize = 20;
		int pageNum = 1;

		/**
		 * The category is ignored here, while AMap's search filters by it.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
