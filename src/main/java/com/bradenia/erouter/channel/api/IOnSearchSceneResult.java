/*
 * Receives a scene search outcome: a success flag and the found scenes.
 */
package com.bradenia.erouter.channel.api;

import com.bradenia.erouter.channel.model.Scene;

import java.util.List;

public interface IOnSearchSceneResult {
	public void OnSearchResult(boolean ifSuccess,List<Scene> scenes);
}
