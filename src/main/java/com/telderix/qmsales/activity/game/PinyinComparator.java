/*
 * Orders games by comparing their first-letter strings lexicographically, so entries starting with
 * A sort before those starting with B.
 */
package com.telderix.qmsales.activity.game;

import com.telderix.qmsales.entity.game.GameListVO;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据类
 *
 */
public class PinyinComparator implements Comparator<GameListVO.GameInfo> {

	@Override
	public int compare(GameListVO.GameInfo o1, GameListVO.GameInfo o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		return o1.getFirstLetter().compareTo(o2.getFirstLetter());
	}
}
