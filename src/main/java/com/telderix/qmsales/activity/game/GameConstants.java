/*
 * Shared game settings: a development flag, two request codes, the labels of the game list
 * categories, and a mutable static slot for a GameListVO.
 */
package com.telderix.qmsales.activity.game;

import com.telderix.qmsales.entity.game.GameListVO;

public class GameConstants {
    public final static boolean  DEV_MODE=false;
    public  final static  int REQUEST_CODE_OK=100001;
    public  final static  int REQUEST_CODE_ERROR=100002;
    public  static String[] gameArrays={"热门","腾讯","盛大","网易","九城","全部"};
    public static GameListVO staticGameListVO;
   
}
