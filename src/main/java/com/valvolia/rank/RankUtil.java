package com.valvolia.rank;

import java.util.HashMap;

/**
 * Torvetec's own ranks, kept by the rank server (conf "rank_api_url"). This build has no rank
 * server set up (PluginConfig.HAS_RANK is off), so queries get no answer and there are no tags.
 */
public class RankUtil {

	/**
	 * No results are delivered, so the interface declares nothing.
	 */
	public interface IRankResultListener {
	}

	/**
	 * getTag gives null for any tag not in this map; getTags hands out this same map.
	 */
	private static final HashMap tags = new HashMap();

	public static void getCommonRank(String gameid, int startpos, int amount, boolean highest,
			IRankResultListener listener) {
	}

	public static void getLevelRank(String gameid, int rootlev, int startpos, int amount,
			boolean highest, IRankResultListener listener) {
	}

	public static void getMyselfRank(String playerId, String gameid, boolean highest,
			IRankResultListener listener) {
	}

	public static HashMap getTags() {
		return tags;
	}

	public static String getTag(String tag) {
		return (String) tags.get(tag);
	}
}
