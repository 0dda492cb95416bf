/*
 * Converts the remote game feed entries into shortcut app infos and posts the resulting list to
 * the fragment's game feed LiveData.
 */
package com.t.p.ui.main

import com.t.p.models.remoteconfig.RemoteGameFeedConfig
import com.t.p.models.remoteconfig.ShortCutAppInfo
import logging.Logger
import app.views.ViewUtils

internal class GameFeedLoader(private val data: RemoteGameFeedConfig.GameFeedData, private val fragment: MainFragment) {
    fun loadGameFeed() {
        Logger.tag("GameFeed").log("genGameFeedRemoteData")
        val list = arrayListOf<ShortCutAppInfo>()
        data.getGameFeedList().forEach {
            // Icons that cannot be converted are skipped
            ViewUtils.toShortCutAppInfo(iconInfo = it)?.let { info ->
                list.add(info)
            }
        }
        // postValue allows this to run off the main thread; the list is posted even when it is
        // empty.
        MainFragment.getGameFeedLiveData(fragment).postValue(list)
    }
}
