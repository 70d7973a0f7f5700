/*
 * Chooses a game activity and a canvas geometry that fit the device screen, then starts that
 * activity. configureScreen measures the display, turns it to the configured orientation, may turn
 * on the 16-bit image preference, and builds the list of candidate entries. It then asks
 * findEntryIndex for the best entry and hands it to launchGame, which pushes sizes, scale and
 * origin into the canvas and midlet statics before starting the activity. All state is static, so
 * the constructor must run first: hostActivity and gamePackageName are needed by the screen,
 * navigation bar and activity lookups. An entry is chosen by an exact fixed-scale match first,
 * then by the lookup tables or computeFit, and last by the smallest unused screen area.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state, so each construction overwrites the shared fields and the latest
 * instance's values apply to every static method.
 */
public class MultiScreenLauncher {

	/**
	 * Needed by launchGame (a null value turns launching into a no-op), getScreenInches and
	 * getNavBarHeight; the last two dereference it without a check.
	 */
	static Activity hostActivity;
	static float minScale = 0.01f;
	/**
	 * Used to query the package's activities, to locate activity names in resolver text, and as
	 * the prefix of the single default entry name.
	 */
	static String gamePackageName;
	/**
	 * Together with shortSide, identifies the base entry that auto alignment needs in
	 * findBestEntry: an entry of exactly 800x480 or 480x800.
	 */
	static int longSide = 800;
	static int shortSide = 480;
	/**
	 * Single-axis lookup for landscape screens. Each row holds a screen width and height and the
	 * canvas width and height to use. findBestEntry matches the first two columns exactly against
	 * the measured screen and copies the next two into the entry's logical size, so a 1280x720
	 * screen gets an 854x480 canvas. A screen absent from this table falls back to computeFit.
	 */
	static float[][] landscapeAxisTable = {
			//Screen Size                   ,   canvas size                 ,   scale index
			//   W  ,   H                   ,     W  ,     H                 ,
			{ 640 ,  480                    , 800    ,  480                 ,   0.8f , 0, 0 },
			{ 782 ,  480                    , 800    ,  491                 ,   0.98f, 0, 0 },
			{ 791 ,  480                    , 800    ,  485                 ,   0.99f, 0, 0 },
			{ 800 ,  480                    , 800    ,  480                 ,   1.0f , 0, 0 },
			{ 854 ,  480                    , 854    ,  480                 ,   1.0f , 0, 0 },
			{ 896 ,  540                    , 800    ,  480                 ,   1.12f, 0, 0 },
			{ 897 ,  540                    , 800    ,  480                 ,   1.12f, 0, 0 },
			{ 960 ,  540                    , 854    ,  480                 ,   1.13f, 0, 0 },
			{ 960 ,  640                    , 800    ,  480                 ,   1.2f , 0, 0 },
			{ 1024,  552                    , 854    ,  480                 ,   1.15f, 0, 0 },
			{ 1024,  580                    , 847    ,  480                 ,   1.21f, 0, 0 },
			{ 1024,  600                    , 820    ,  480                 ,   1.25f, 0, 0 },
			{ 1024,  672                    , 800    ,  480                 ,   1.28f, 0, 0 },
			{ 1024,  720                    , 800    ,  480                 ,   1.28f, 0, 0 },
			{ 1024,  768                    , 800    ,  480                 ,   1.28f, 0, 0 },
			{ 1196,  720                    , 800    ,  480                 ,   1.5f , 0, 0 },
			{ 1196,  768                    , 800    ,  480                 ,   1.5f , 0, 0 },
			{ 1196,  800                    , 800    ,  480                 ,   1.5f , 0, 0 },
			{ 1202,  720                    , 800    ,  480                 ,   1.5f , 0, 0 },
			{ 1216,  800                    , 800    ,  480                 ,   1.52f, 0, 0 },
			{ 1217,  720                    , 812    ,  480                 ,   1.5f , 0, 0 },
			{ 1280,  720                    , 854    ,  480                 ,   1.5f , 0, 0 },
			{ 1280,  736                    , 835    ,  480                 ,   1.54f, 0, 0 },
			{ 1280,  752                    , 817    ,  480                 ,   1.57f, 0, 0 },
			{ 1280,  768                    , 800    ,  480                 ,   1.6f , 0, 0 },
			{ 1280,  800                    , 800    ,  480                 ,   1.6f , 0, 0 },
			{ 1280,  960                    , 800    ,  480                 ,   1.6f , 0, 0 },
			{ 1366,  768                    , 854    ,  480                 ,   1.6f , 0, 0 },
			{ 1440,  816                    , 847    ,  480                 ,   1.7f , 0, 0 },
			{ 1440,  828                    , 833    ,  480                 ,   1.73f, 0, 0 },
			{ 1440,  900                    , 800    ,  480                 ,   1.8f , 0, 0 },
			{ 1794,  1080                   , 800    ,  480                 ,   2.25f, 0, 0 },
			{ 1800,  1080                   , 800    ,  480                 ,   2.25f, 0, 0 },
			{ 1836,  1080                   , 817    ,  480                 ,   2.25f, 0, 0 },
			{ 1920,  1080                   , 854    ,  480                 ,   2.25f, 0, 0 },
			{ 1920,  1104                   , 835    ,  480                 ,   2.3f , 0, 0 },
			{ 1920,  1128                   , 817    ,  480                 ,   2.35f, 0, 0 },
			{ 1920,  1152                   , 800    ,  480                 ,   2.4f , 0, 0 },
			{ 1920,  1196                   , 800    ,  480                 ,   2.4f , 0, 0 },
			{ 1920,  1200                   , 800    ,  480                 ,   2.4f , 0, 0 },
			{ 1920,  1280                   , 800    ,  480                 ,   2.4f , 0, 0 },
			{ 2048,  1536                   , 800    ,  480                 ,   2.56f, 0, 0 },
			{ 2392,  1440                   , 800    ,  480                 ,   3.0f , 0, 0 },
			{ 2560,  1440                   , 854    ,  480                 ,   3.0f , 0, 0 },
			{ 2560,  1504                   , 817    ,  480                 ,   3.14f, 0, 0 },
			{ 2560,  1532                   , 800    ,  480                 ,   3.2f , 0, 0 },
			{ 2560,  1600                   , 800    ,  480                 ,   3.2f , 0, 0 },
			{ 3840,  2160                   , 854    ,  480                 ,   4.5f , 0, 0 }
			
	};
	/**
	 * Multi-axis lookup for landscape screens, with the same layout. The canvas may grow on both
	 * axes, so 1280x800 maps to 888x555. The rows are not sorted (791x480 follows 854x480); this
	 * has no effect because the scan is linear and stops at the first exact match. When both
	 * alignment flags are set, a hit here replaces the single-axis result.
	 */
	static float[][] landscapeScaleTable = {
			//Screen Size                   ,   canvas size                 ,   scale index
			//   W  ,   H                   ,     W  ,     H                 ,
			{ 640 ,  480                    , 800    ,  600                 ,   0.8f , 0, 0 },
			{ 782 ,  480                    , 800    ,  491                 ,   0.98f, 0, 0 },
			{ 800 ,  480                    , 800    ,  480                 ,   1.0f , 0, 0 },
			{ 854 ,  480                    , 854    ,  480                 ,   1.0f , 0, 0 },
			{ 791 ,  480                    , 800    ,  485                 ,   0.99f, 0, 0 },
			{ 896 ,  540                    , 800    ,  480                 ,   1.12f, 0, 0 },
			{ 897 ,  540                    , 800    ,  480                 ,   1.12f, 0, 0 },
			{ 960 ,  540                    , 888    ,  500                 ,   1.08f, 0, 0 },
			{ 960 ,  640                    , 882    ,  588                 ,   1.09f, 0, 0 },
			{ 1024,  552                    , 888    ,  480                 ,   1.15f, 0, 0 },
			{ 1024,  580                    , 847    ,  480                 ,   1.21f, 0, 0 },
			{ 1024,  600                    , 820    ,  480                 ,   1.25f, 0, 0 },
			{ 1024,  672                    , 883    ,  580                 ,   1.16f, 0, 0 },
			{ 1024,  720                    , 853    ,  600                 ,   1.2f , 0, 0 },
			{ 1024,  768                    , 800    ,  600                 ,   1.28f, 0, 0 },
			{ 1196,  720                    , 800    ,  480                 ,   1.5f , 0, 0 },
			{ 1196,  768                    , 886    ,  570                 ,   1.35f, 0, 0 },
			{ 1196,  800                    , 886    ,  594                 ,   1.35f, 0, 0 },
			{ 1202,  720                    , 800    ,  480                 ,   1.51f, 0, 0 },
			{ 1216,  800                    , 888    ,  584                 ,   1.37f, 0, 0 },
			{ 1217,  720                    , 812    ,  480                 ,   1.521f, 0, 0 },
			{ 1280,  720                    , 853    ,  480                 ,   1.5f , 0, 0 },
			{ 1280,  736                    , 835    ,  480                 ,   1.54f, 0, 0 },
			{ 1280,  752                    , 817    ,  480                 ,   1.57f, 0, 0 },
			{ 1280,  768                    , 800    ,  480                 ,   1.6f , 0, 0 },
			{ 1280,  800                    , 888    ,  555                 ,   1.44f, 0, 0 },
			{ 1280,  960                    , 800    ,  600                 ,   1.6f , 0, 0 },
			{ 1366,  768                    , 854    ,  480                 ,   1.6f , 0, 0 },
			{ 1440,  816                    , 847    ,  480                 ,   1.7f , 0, 0 },
			{ 1440,  828                    , 833    ,  480                 ,   1.73f, 0, 0 },
			{ 1440,  900                    , 884    ,  553                 ,   1.63f, 0, 0 },
			{ 1794,  1080                   , 800    ,  480                 ,   2.25f, 0, 0 },
			{ 1800,  1080                   , 800    ,  480                 ,   2.25f, 0, 0 },
			{ 1836,  1080                   , 817    ,  480                 ,   2.25f, 0, 0 },
			{ 1920,  1080                   , 853    ,  480                 ,   2.25f, 0, 0 },
			{ 1920,  1104                   , 835    ,  480                 ,   2.3f , 0, 0 },
			{ 1920,  1128                   , 885    ,  590                 ,   2.17f, 0, 0 },
			{ 1920,  1152                   , 800    ,  480                 ,   2.4f , 0, 0 },
			{ 1920,  1196                   , 885    ,  553                 ,   2.17f, 0, 0 },
			{ 1920,  1200                   , 885    ,  553                 ,   2.17f, 0, 0 },
			{ 2048,  1536                   , 800    ,  600                 ,   2.56f, 0, 0 },
			{ 2392,  1440                   , 800    ,  480                 ,   3.0f , 0, 0 },
			{ 2560,  1440                   , 854    ,  480                 ,   3.0f , 0, 0 },
			{ 2560,  1504                   , 817    ,  480                 ,   3.14f, 0, 0 },
			{ 2560,  1532                   , 800    ,  480                 ,   3.2f , 0, 0 },
			{ 2560,  1600                   , 886    ,  554                 ,   2.89f, 0, 0 },
			{ 3840,  2160                   , 854    ,  480                 ,   4.5f , 0, 0 }
	};
	/**
	 * Single-axis lookup for portrait screens, with the short side first in both the screen and
	 * the canvas columns. For example, 1080x1920 maps to a 480x854 canvas. Only an exact width and
	 * height match is used.
	 */
	static float[][] portraitAxisTable = {
			//Screen Size                   ,   canvas size                 ,   scale index
			//   W  ,   H                   ,     W  ,     H                 ,
			{ 480 ,  640                    ,  480   ,  800                 ,   0.8f , 0, 0 },
			{ 480 ,  782                    ,  491   ,  800                 ,   0.98f, 0, 0 },
			{ 480 ,  800                    ,  480   ,  800                 ,   1.0f , 0, 0 },
			{ 480 ,  854                    ,  480   ,  854                 ,   1.0f , 0, 0 },
			{ 540 ,  888                    ,  480   ,  800                 ,   1.11f , 0, 0 },
			{ 540 ,  896                    ,  480   ,  800                 ,   1.12f, 0, 0 },
			{ 540 ,  897                    ,  480   ,  854                 ,   1.12f, 0, 0 },
			{ 540 ,  960                    ,  480   ,  854                 ,   1.13f, 0, 0 },
			{ 552 ,  1024                   ,  480   ,  854                 ,   1.15f, 0, 0 },
			{ 580 ,  1024                   ,  480   ,  847                 ,   1.21f, 0, 0 },
			{ 600 ,  976                    ,  480   ,  800                 ,   1.22f, 0, 0 },
			{ 600 ,  1004                   ,  480   ,  804                 ,   1.25f, 0, 0 },
			{ 600 ,  1024                   ,  480   ,  820                 ,   1.25f, 0, 0 },
			{ 640 ,  960                    ,  480   ,  800                 ,   1.2f , 0, 0 },
			{ 672 ,  1024                   ,  480   ,  800                 ,   1.28f, 0, 0 },
			{ 720 ,  1184                   ,  480   ,  800                 ,   1.48f, 0, 0 },
			{ 720 ,  1196                   ,  480   ,  800                 ,   1.5f , 0, 0 },
			{ 720 ,  1024                   ,  480   ,  800                 ,   1.28f, 0, 0 },
			{ 720 ,  1202                   ,  480   ,  800                 ,   1.5f , 0, 0 },
			{ 720 ,  1208                   ,  480   ,  806                 ,   1.5f , 0, 0 },
			{ 720 ,  1217                   ,  480   ,  812                 ,   1.5f , 0, 0 },
			{ 720 ,  1280                   ,  480   ,  854                 ,   1.5f , 0, 0 },
			{ 736 ,  1280                   ,  480   ,  835                 ,   1.54f, 0, 0 },
			{ 752 ,  1280                   ,  480   ,  817                 ,   1.57f, 0, 0 },
			{ 768 ,  976                    ,  480   ,  800                 ,   1.22f, 0, 0 },
			{ 768 ,  1024                   ,  480   ,  800                 ,   1.28f, 0, 0 },
			{ 768 ,  1184                   ,  480   ,  800                 ,   1.48f, 0, 0 },
			{ 768 ,  1196                   ,  480   ,  800                 ,   1.5f, 0, 0 },
			{ 768 ,  1280                   ,  480   ,  800                 ,   1.6f , 0, 0 },
			{ 768 ,  1366                   ,  480   ,  854                 ,   1.6f , 0, 0 },
			{ 800 ,  1205                   ,  480   ,  800                 ,   1.51f, 0, 0 },
			{ 800 ,  1216                   ,  480   ,  800                 ,   1.52f, 0, 0 },
			{ 800 ,  1232                   ,  480   ,  800                 ,   1.54f, 0, 0 },
			{ 800 ,  1280                   ,  480   ,  800                 ,   1.6f , 0, 0 },
			{ 816 ,  1440                   ,  480   ,  847                 ,   1.7f, 0, 0 },
			{ 828 ,  1440                   ,  480   ,  833                 ,   1.73f, 0, 0 },
			{ 900 ,  1356                   ,  480   ,  800                 ,   1.7f , 0, 0 },
			{ 900 ,  1368                   ,  480   ,  800                 ,   1.71f , 0, 0 },
			{ 900 ,  1440                   ,  480   ,  800                 ,   1.8f , 0, 0 },
			{ 960 ,  1280                   ,  480   ,  800                 ,   1.6f , 0, 0 },
			{ 1080 ,  1776                  ,  480   ,  800                 ,   2.22f , 0, 0 },
			{ 1080 ,  1794                  ,  480   ,  800                 ,   2.25f, 0, 0 },
			{ 1080 ,  1800                  ,  480   ,  800                 ,   2.25f, 0, 0 },
			{ 1080 ,  1824                  ,  480   ,  811                 ,   2.25f, 0, 0 },
			{ 1080 ,  1836                  ,  480   ,  817                 ,   2.25f, 0, 0 },
			{ 1080 ,  1920                  ,  480   ,  854                 ,   2.25f, 0, 0 },
			{ 1104 ,  1920                  ,  480   ,  835                 ,   2.3f, 0, 0 },
			{ 1128 ,  1920                  ,  480   ,  817                 ,   2.35f, 0, 0 },
			{ 1152 ,  1920                  ,  480   ,  800                 ,   2.4f, 0, 0 },
			{ 1196 ,  1920                  ,  480   ,  800                 ,   2.4f, 0, 0 },
			{ 1200 ,  1824                  ,  480   ,  800                 ,   2.28f , 0, 0 },
			{ 1200 ,  1848                  ,  480   ,  800                 ,   2.31f , 0, 0 },
			{ 1200 ,  1920                  ,  480   ,  800                 ,   2.4f , 0, 0 },
			{ 1280 ,  1836                  ,  480   ,  800                 ,   2.3f , 0, 0 },
			{ 1440 ,  2392                  ,  480   ,  800                 ,   3.0f , 0, 0 },
			{ 1440 ,  2560                  ,  480   ,  854                 ,   3.0f , 0, 0 },
			{ 1504 ,  2560                  ,  480   ,  800                 ,   3.14f , 0, 0 },
			{ 1532 ,  2560                  ,  480   ,  800                 ,   3.2f , 0, 0 },
			{ 1600 ,  2464                  ,  480   ,  800                 ,   3.08f , 0, 0 },
			{ 1600 ,  2560                  ,  480   ,  800                 ,   3.2f , 0, 0 },
			{ 2160 ,  3840                  ,  480   ,  854                 ,   4.5f , 0, 0 }
	};
	/**
	 * Multi-axis lookup for portrait screens, unsorted like its landscape partner. For example,
	 * 900x1440 maps to a 553x884 canvas, so both axes are stretched beyond 480x800.
	 */
	static float[][] portraitScaleTable = {
			//Screen Size                   ,   canvas size                 ,   scale index
			//   W  ,   H                   ,     W  ,     H                 ,
			{ 480 ,  782                    , 490    ,  800                 ,   0.98f, 0, 0 },
			{ 480 ,  800                    , 480    ,  800                 ,   1.0f , 0, 0 },
			{ 480 ,  854                    , 480    ,  854                 ,   1.0f , 0, 0 },
			{ 540 ,  888                    , 540    ,  888                 ,   1.0f , 0, 0 },
			{ 540 ,  896                    , 480    ,  800                 ,   1.13f, 0, 0 },
			{ 540 ,  960                    , 500    ,  888                 ,   1.08f, 0, 0 },
			{ 600 ,  1004                   , 480    ,  803                 ,   1.25f, 0, 0 },
			{ 600 ,  1024                   , 480    ,  820                 ,   1.25f, 0, 0 },
			{ 720 ,  1202                   , 480    ,  800                 ,   1.51f, 0, 0 },
			{ 720 ,  1208                   , 480    ,  806                 ,   1.5f , 0, 0 },
			{ 720 ,  1280                   , 480    ,  853                 ,   1.5f , 0, 0 },
			{ 768 ,  1280                   , 480    ,  800                 ,   1.6f , 0, 0 },
			{ 960 ,  1280                   , 600    ,  800                 ,   1.6f , 0, 0 },
			{ 900 ,  1440                   , 553    ,  884                 ,   1.63f, 0, 0 },
			{ 1080 ,  1800                  , 480    ,  800                 ,   2.25f, 0, 0 },
			{ 1080 ,  1824                  , 480    ,  811                 ,   2.25f, 0, 0 },
			{ 1080 ,  1920                  , 480    ,  853                 ,   2.25f, 0, 0 },
			{ 1152 ,  1920                  , 480    ,  800                 ,   2.4f, 0, 0 },
			{ 480 ,  640                    , 600    ,  800                 ,   0.8f , 0, 0 },
			{ 480 ,  791                    , 485    ,  800                 ,   0.99f, 0, 0 },
			{ 600 ,  976                    , 546    ,  888                 ,   1.1f , 0, 0 },
			{ 640 ,  960                    , 592    ,  888                 ,   1.08f, 0, 0 },
			{ 672 ,  1024                   , 583    ,  888                 ,   1.15f, 0, 0 },
			{ 720 ,  1184                   , 540    ,  888                 ,   1.33f, 0, 0 },
			{ 720 ,  1217                   , 480    ,  812                 ,   1.521f, 0, 0 },
			{ 768 ,  976                    , 630    ,  800                 ,   1.22f, 0, 0 },
			{ 768 ,  1024                   , 600    ,  800                 ,   1.28f, 0, 0 },
			{ 768 ,  1184                   , 574    ,  888                 ,   1.34f, 0, 0 },
			{ 768 ,  1366                   , 480    ,  854                 ,   1.6f , 0, 0 },
			{ 800 ,  1216                   , 584    ,  888                 ,   1.37f, 0, 0 },
			{ 800 ,  1205                   , 589    ,  888                 ,   1.36f, 0, 0 },
			{ 800 ,  1232                   , 576    ,  888                 ,   1.39f, 0, 0 },
			{ 800 ,  1280                   , 555    ,  888                 ,   1.44f, 0, 0 },
			{ 900 ,  1356                   , 589    ,  887                 ,   1.53f, 0, 0 },
			{ 900 ,  1368                   , 585    ,  888                 ,   1.54f, 0, 0 },
			{ 1080 ,  1776                  , 540    ,  888                 ,   2.0f, 0, 0 },
			{ 1200 ,  1824                  , 586    ,  888                 ,   2.05f, 0, 0 },
			{ 1200 ,  1848                  , 577    ,  888                 ,   2.08f, 0, 0 },
			{ 1200 ,  1920                  , 553    ,  885                 ,   2.17f, 0, 0 },
			{ 1280 ,  1920                  , 590    ,  885                 ,   2.17f, 0, 0 },
			{ 1280 ,  1836                  , 598    ,  858                 ,   2.14f, 0, 0 },
			{ 1440 ,  2392                  , 480    ,  800                 ,   3.0f, 0, 0 },
			{ 1440 ,  2560                  , 480    ,  854                 ,   3.0f, 0, 0 },
			{ 1532 ,  2560                  , 480    ,  800                 ,   3.2f, 0, 0 },
			{ 1600 ,  2464                  , 576    ,  887                 ,   2.78f, 0, 0 },
			{ 1600 ,  2560                  , 554    ,  886                 ,   2.89f, 0, 0 },
			{ 2160 ,  3840                  , 480    ,  854                 ,   4.5f , 0, 0 }
	};
	

	//this variable help to user control if they want to use exac scale for each device or use virtual screen + translate value
	public static boolean useFixedScale = true;
	/**
	 * Joined to gamePackageName with a dot to name the one activity used when the midlet does not
	 * ship multiple data sizes.
	 */
	public static String gameActivitySuffix = "";
	/**
	 * Filled by configureScreen after real-size, orientation, navigation bar and model
	 * corrections. These values, rather than the raw display size, are what selection, computeFit
	 * and launchGame read.
	 */
	public static int screenWidth = 0, screenHeight = 0;
	/**
	 * Data size given to the single default entry when activities are not scanned for sizes.
	 */
	public static int defaultVirtualWidth = 800;
	public static int defaultVirtualHeight = 480;
	/**
	 * When it is non-empty at launch time, launchGame appends a slash, and it does so again on
	 * each later launch with multiple data sizes.
	 */
	public static String dataPathPrefix = "";
	/**
	 * Set at launch to the chosen entry's data size as "WxH" and mirrored, with a trailing slash,
	 * into ResourcePath.resolutionDir.
	 */
	public static String dataResolution = "";
	/**
	 * Index into gameEntries from the last configureScreen run; it is -1 when no entry fit and no
	 * game was started.
	 */
	public static int selectedIndex = 0;
	/**
	 * Candidate activities with their data sizes and computed scales. It is shared by every
	 * selection method and indexed by selectedIndex and computeFit's index argument.
	 */
	public static ArrayList<GameScreenEntry> gameEntries = new ArrayList<GameScreenEntry>();
	/**
	 * Exact, case-sensitive model names that force GameImage.prefer565 on; resolutionList does the
	 * same for "WxH" strings.
	 */
	public static String[] deviceModelList = { "" };
	public static String[] resolutionList = { "" };

	/**
	 * Stores every argument into the static fields, replacing values from any earlier instance.
	 */
	public MultiScreenLauncher(Activity activity, float minScale, String[] deviceModelList, String[] resolutionList, String gamePackageName) {
		MultiScreenLauncher.hostActivity = activity;
		MultiScreenLauncher.minScale = minScale;
		MultiScreenLauncher.deviceModelList = deviceModelList;
		MultiScreenLauncher.resolutionList = resolutionList;
		MultiScreenLauncher.gamePackageName = gamePackageName;
	}


	/**
	 * Fills gameEntries from the game package's activities whose names carry a size such as
	 * 800x480. The work is done only while the list is empty, so repeated calls do not add
	 * duplicates.
	 */
	public static void collectGameActivities(PackageManager pm) {
		GameScreenEntry gameEntry = null;
		try {
			if (gameEntries.size() <= 0) {
				//get main package name
				ApplicationInfo ai = pm.getApplicationInfo(gamePackageName, 0);

				// An intent that carries only a package, so the query is limited to that package's
				// activities.
				Intent intent = new Intent();
				intent.setPackage(ai.packageName);				
				
				List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
				String listMessage = "List activites:" + list;
				for (ResolveInfo resolveInfo : list) {
					// The activity's class name is read out of the resolver's text form rather
					// than from a field, so extractActivityName depends on that text holding the
					// package name followed by a space.
					String className = resolveInfo.toString();
					className = extractActivityName(className);
					if (className == null || className.equalsIgnoreCase(""))
						continue;
					int width = parseDimension(className, true);
					int height = parseDimension(className, false);
					// Both dimensions must parse, otherwise the activity is skipped; a name with
					// no size never becomes a candidate.
					if (width != -1 && height != -1) {
						gameEntry = new GameScreenEntry(className, width, height);	
						gameEntries.add(gameEntry);
						String entryMessage = "Activities Game: " + className + " w = " + width + " h = " + height;
					}
				}
			}
		} catch (Exception e) {

			// Any failure, such as the package not being installed, ends the scan silently and
			// keeps whatever entries were added before it.
			String errorMessage = "getAllActivitiesError " + e.toString();
		}
	}
	
	/**
	 * Main entry point. It measures and normalizes the screen, configures image depth, builds the
	 * candidates, picks one and launches it. If no entry fits, nothing is started and
	 * selectedIndex stays -1.
	 */
	public static void configureScreen(PackageManager pm, Display d) {

		// Initial size from the deprecated Display getters; these can leave out system bars, which
		// the optional real-size step below restores.
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();	
		String navBarMessage = " getNavigationBarHeight === " + getNavBarHeight();
		// getRealSize is reached by reflection. Its result includes the system bars, which
		// getWidth and getHeight leave out. If the call fails, the plain display size is kept.
		// The listed model always keeps the plain display size.
		if (AppInfo.useRealScreenSize && !(Build.MODEL.equals("SM-N915FY"))){
			Point realSize = new Point();
			try {
				Class<?> c = Class.forName("android.view.Display");
				Method method = c.getDeclaredMethod("getRealSize", Point.class);
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				method.invoke(d, realSize);
			}catch (Exception ex) {
				realSize.set(d.getWidth(), d.getHeight());

			}	

			// When reflection fails, realSize was reset to the plain size in the catch block, so
			// these assignments keep the original values.
			screenWidth = realSize.x;
			screenHeight = realSize.y;

		}	

		// Only these two orientation strings are handled. With any other value the measured width
		// and height are kept as they are, even when they point the other way.
		if (AppInfo.screenOrientation.compareTo("sensorLandscape") == 0) {
			if (screenWidth < screenHeight) {
				// if NavBar has show, will need to -NAVBARHeight
				int temp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = temp;

				// After a swap on a screen of 6 inches or more, the navigation bar height moves
				// from the short side to the long side. A 1080x1824 reading with a 96 px bar
				// becomes 1824x1080 and then 1920x984.
				if (getScreenInches() >= 6){
					screenWidth = screenWidth + getNavBarHeight();
					screenHeight = screenHeight - getNavBarHeight();
				}
			}
		} else if (AppInfo.screenOrientation.compareTo("portrait") == 0) {
			if (screenWidth > screenHeight) {
				int temp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = temp;

				if (getScreenInches() >= 6){					
					screenWidth = screenWidth + getNavBarHeight();
					screenHeight = screenHeight - getNavBarHeight();					
				}	
			}
		}
		String sizeMessage = " Width = " + screenWidth + " Height = " + screenHeight;
		
		
		// Both the "WxH" and "HxW" forms are checked, so a list entry matches whichever
		// orientation it was written in. Nothing here ever resets prefer565 to false.
		if (matchesAny(screenWidth + "x" + screenHeight, resolutionList)) {
			javax.microedition.canvas.GameImage.prefer565 = true;
		}

		//check inverse
		if (matchesAny(screenHeight + "x" + screenWidth, resolutionList)) {

			javax.microedition.canvas.GameImage.prefer565 = true;		
		}

		if (matchesAny(getDeviceModel(), deviceModelList)) {
			javax.microedition.canvas.GameImage.prefer565 = true;		
		}
		
		// Candidates come either from scanning activity names or from one default entry. The
		// default branch adds a new entry on every call, so calling configureScreen twice leaves
		// two identical entries.
		if (javax.microedition.midlet.MidletActivity.multipleDataSizes) 
			collectGameActivities(pm);
		else {
			GameScreenEntry entry = new GameScreenEntry(gamePackageName + "." + gameActivitySuffix, defaultVirtualWidth, defaultVirtualHeight);
			gameEntries.add(entry);
		}

		// Applied after the entries exist but before selection, so the chosen canvas and
		// launchGame both see the reduced height.
		if (getDeviceModel().equals("Kindle Fire")) {
			screenHeight = screenHeight - 20;
		}

		// findEntryIndex also fills the chosen entry's scale, translation and logical size, which
		// launchGame then reads.
		selectedIndex = findEntryIndex(screenWidth, screenHeight);
		if (selectedIndex != -1)
			launchGame((GameScreenEntry) gameEntries.get(selectedIndex));
	}
	
	/**
	 * Applies the entry's geometry to the canvas and midlet statics, then starts the entry's
	 * activity. The statics must be set before startActivity, because the started game reads them.
	 * It does nothing when hostActivity is null.
	 */
	public static void launchGame(GameScreenEntry game) {
		if (hostActivity != null) {

			// Screens of 480x320 or smaller always get a fixed 0.75 scale and a 25 px downward
			// shift. This overrides whatever selection computed.
			if (screenWidth <= 480 && screenHeight <= 320)
			{
				game.scaleX = 0.75f;
				game.scaleY = 0.75f;
				game.translateY = 25;
			}


			String msg = "StartGamePackageName = " + game.name + " Data Width=" + game.width + " Data Height=" + game.height +
					" ScaleW = " + game.scaleX + " ScaleH = " + game.scaleY + " TranslateX= " + game.translateX + " TranslateY= " + game.translateY +
					" CanvasWidth= " + game.logicalWidth + " CanvasHeight= " + game.logicalHeight + " Inch Screen = " + getScreenInches();
			// Publishes the logical canvas and the corrected screen size, so the game sees the
			// virtual canvas rather than its data size.
			javax.microedition.midlet.MidletActivity.canvasWidth = game.logicalWidth;
			javax.microedition.midlet.MidletActivity.canvasHeight = game.logicalHeight;
			javax.microedition.midlet.MidletActivity.screenWidth = screenWidth;
			javax.microedition.midlet.MidletActivity.screenHeight = screenHeight;
			javax.microedition.midlet.MidletActivity.screenInches = getScreenInches();
			//support get dataPath for this wrapper by resolution
			if (javax.microedition.midlet.MidletActivity.multipleDataSizes) {
				dataResolution = game.width + "x" + game.height;
				ResourcePath.resolutionDir = dataResolution + "/";
				if (dataPathPrefix.length() > 0) {
					dataPathPrefix += "/";
				}
			}
			
			// In fixed-scale mode the canvas gets an explicit scale. Otherwise the entry's
			// translation and data size define the buffer, and scaling is left to the canvas.
			if (useFixedScale) 
				javax.microedition.canvas.GameCanvas.setScale(game.scaleX, game.scaleY);						
			else {
				javax.microedition.canvas.GameCanvas.setBufferOrigin(game.translateX, game.translateY, game.width, game.height);
				javax.microedition.canvas.GameCanvas.setBufferSize(game.width, game.height);
			}
						
			// Filtering turns on only when both axes are scaled; a scale of 1 on either axis
			// leaves it off.
			if (game.scaleX != 1 && game.scaleY != 1) {
				javax.microedition.canvas.GameCanvas.setBitmapFiltering(true);
			}			

			// With fixed scale, the buffer origin and size are set again. Under auto alignment
			// they use the logical canvas size, which may exceed the data size, for example
			// 854x480 from 800x480 data; otherwise they use the data size.
			if (useFixedScale && (AppInfo.singleAxisAutoAlign || AppInfo.multipleAxisAutoAlign)) {
				javax.microedition.canvas.GameCanvas.setBufferOrigin(game.translateX, game.translateY, game.logicalWidth, game.logicalHeight);
				javax.microedition.canvas.GameCanvas.setBufferSize(game.logicalWidth, game.logicalHeight);
			} else if (useFixedScale) {
				javax.microedition.canvas.GameCanvas.setBufferOrigin(game.translateX, game.translateY, game.width, game.height);
				javax.microedition.canvas.GameCanvas.setBufferSize(game.width, game.height);
			}
			
			
				
			// Canvases with a side of 800 or more are published again as the virtual canvas size;
			// the values equal those already assigned above.
			if (game.logicalWidth >= 800 || game.logicalHeight >= 800) {
				
				String virtualMessage = "Virtual screen " + game.logicalWidth + "x" + game.logicalHeight;
				//Update virtual GetGameCanvasWidth and GetGameCanvasHeight
				javax.microedition.midlet.MidletActivity.canvasWidth = game.logicalWidth;
				javax.microedition.midlet.MidletActivity.canvasHeight = game.logicalHeight;
			}
			
			
			// The host's own intent is reused and redirected, so its extras, including push data,
			// travel to the game activity.
			Intent startIntent = hostActivity.getIntent();

			// The activity is resolved inside the host's package. game.name must therefore be a
			// class in the host application, whatever package it was scanned from.
			startIntent.setClassName(hostActivity.getPackageName(), game.name);			
			startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			// The requested orientation follows the data size: wider-than-tall data asks for
			// sensor landscape, and anything else, including square data, asks for portrait.
			if (game.width > game.height) {
				startIntent.putExtra("SCREEN_ORIENTATION", 6);// SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			} else {
				startIntent.putExtra("SCREEN_ORIENTATION", 1);// SCREEN_ORIENTATION_PORTRAIT;
			}

			//Add to receive push with bundle		
			if (startIntent.getExtras() != null) {
				// A push payload bundle marks the launch as coming from a notification.
				if (startIntent.getExtras().getBundle("pn_data_bundle") != null) {
					startIntent.putExtra("START_FROM_PUSH", true);
				}
			}


			// When the wrapper started the midlet, the demo and record-blocking flags are carried
			// forward and the game is started for a result; otherwise it is a plain start with no
			// result.
			if (javax.microedition.midlet.MidletActivity.startedByWrapper) {

				Intent wrapper = hostActivity.getIntent();
				if (wrapper.getStringExtra("IS_DEMO") != null) {
					startIntent.putExtra("IS_DEMO", wrapper.getStringExtra("IS_DEMO"));
				}
				if (wrapper.getStringExtra("BLOCK_RECORD") != null) {
					startIntent.putExtra("BLOCK_RECORD", wrapper.getStringExtra("BLOCK_RECORD"));
				}
				// The game's end comes back to the launcher as request 274 (StartGame.onActivityResult).
				hostActivity.startActivityForResult(startIntent, 274);
			} else {
				hostActivity.startActivity(startIntent);
			}
		}
	}

	/**
	 * Computes a logical canvas for the entry at index when no table row matches the screen. l and
	 * s are the minimum long and short sides, and alternateLen and alternateShort are the maximums
	 * for the multi-axis search. maxWidth caps the stretched side in single-axis mode, and
	 * useShortAsWidth chooses which side to keep fixed. If a size is found, it is stored on the
	 * entry and converted with setToLogicalResolution; the return value says whether a size was
	 * found.
	 */
	public static boolean computeFit(int screen_w, int screen_h, int l, int s, int alternateLen, int alternateShort, int maxWidth,
			boolean useShortAsWidth, int index, boolean verticalOrientation) {
		int max_w = 0;
		int max_h = 0;
		float bestRatio = 0;
		boolean validCandidate = false;

		// Square screens take the portrait branch. When both alignment flags are set, the
		// single-axis block runs last and its size replaces the multi-axis one.
		if (screen_w > screen_h) {
			// Landscape
			if (AppInfo.multipleAxisAutoAlign) {
				// pick the candidate with the smallest difference between width and height
				bestRatio = 1;
				float bestRatioDiff = 1000;
				max_h = alternateShort;
				max_w = alternateLen;
				// Each candidate long side i gives a scale of screen_w / i, and the short side
				// follows from the screen's aspect. Because the width-minus-height difference
				// shrinks as i falls, the smallest valid i wins. For 1280x720 with bounds 800..888
				// and 480..630, i = 854 gives a height of about 480.4, while 853 drops below 480,
				// so the canvas is about 854x481.
				for (int i = alternateLen; i >= l; i--) {
					float ratio = (float) screen_w / (float) i;
					if ((screen_h / ratio >= s) && (screen_h / ratio <= alternateShort)) {
						float rw = screen_w / ratio;
						float rh = screen_h / ratio;

						if (rw >= l&& rw - rh < bestRatioDiff) {
							bestRatioDiff = rw - rh;
							max_w = (int) rw;
							max_h = (int) rh;
							validCandidate = true;
							bestRatio = ratio; // best ratio
							// A fractional short side is rounded up, without exceeding the
							// maximum, so the scaled canvas covers the whole screen height.
							if (rh - max_h > 0) {
								if (max_h < alternateShort) {
									max_h ++;
								}
							}
						} 
					}
				}
			}
			// Single-axis mode fixes one side at its minimum and stretches the other to the
			// screen's aspect, between the minimum and maxWidth.
			if (AppInfo.singleAxisAutoAlign) {
				if (useShortAsWidth == false) {
					// keep the short side, extend the long side
					bestRatio = (float) screen_h / s;

					float f_max_w = screen_w / bestRatio;
					max_w = (int) f_max_w;
					// The difference is never negative, so this always adds one, even on an exact
					// fit. A 1280x720 screen gives 853.33, then 853, then 854; a 1200x720 screen
					// gives exactly 800 but still ends at 801.
					if (f_max_w - max_w >= 0) {
						max_w++;
					}
					if (max_w < l) {
						max_w = l;
					}
					// Caps the stretched side at maxWidth. With the 854 cap used by findBestEntry,
					// a 2000x720 screen stops at 854 instead of about 1334.
					if (max_w <= maxWidth) {
						max_w = max_w;
					} else {
						max_w = maxWidth;
					}

					max_h = s;
					validCandidate = true;
				} else {
					// keep the long side, extend the short side
					bestRatio = (float) screen_w / l;
					// Same stretch with the long side fixed at l. The short side is capped by
					// maxWidth even though it is the height.
					float f_max_h = screen_h / bestRatio;
					max_h = (int) f_max_h;
					if (f_max_h - max_h >= 0) {
						max_h++;
					}
					if (max_h < s) {
						max_h = s;
					}
					if (max_h <= maxWidth) {
						max_h = max_h;
					} else {
						max_h = maxWidth;
					}

					max_w = l;
					validCandidate = true;
				}
			}
		} else {
			//Portrait mode
			if (AppInfo.multipleAxisAutoAlign) {
				// pick the candidate with the smallest difference between height and width
				bestRatio = 1;
				float bestRatioDiff = 1000;
				max_h = alternateLen;
				max_w = alternateShort;
				// Portrait form of the search: i is the candidate height, the width follows the
				// aspect and must stay between s and alternateShort, and the smallest valid height
				// wins.
				for (int i = alternateLen; i >= l; i--) {
					float ratio = (float) screen_h / (float) i;
					if ((screen_w / ratio >= s) && (screen_w / ratio <= alternateShort)) {
						float rh = screen_h / ratio;
						float rw = screen_w / ratio;

						if (rh >= l&& rh - rw < bestRatioDiff) {
							bestRatioDiff = rh - rw;
							max_w = (int) rw;
							max_h = (int) rh;
							validCandidate = true;
							bestRatio = ratio; // best ratio
							if (rw - max_w > 0) {
								if (max_w < alternateShort) {
									max_w++;
								}
							}
						} 										
					}
				}
			}

			// Portrait single-axis: with useShortAsWidth false, the width stays at s and the
			// height stretches from l up to maxWidth; otherwise the height stays at l and the
			// width stretches.
			if (AppInfo.singleAxisAutoAlign) {
				if (useShortAsWidth== false) {
					// keep the short side, extend the long side
					bestRatio = (float) screen_w / s;
					float f_max_h = screen_h / bestRatio;
					max_h = (int) f_max_h;
					if (f_max_h - max_h >= 0) {
						max_h++;
					}
					if (max_h < l) {
						max_h = l;
					}
					if (max_h <= maxWidth) {
						max_h = max_h;
					} else {
						max_h = maxWidth;
					}

					max_w = s;
					validCandidate = true;
				} else {
					// keep the long side, extend the short side
					bestRatio = (float) screen_h / l;
					float f_max_w = screen_w / bestRatio;
					max_w = (int) f_max_w;
					if (f_max_w - max_w >= 0) {
						max_w++;
					}
					if (max_w < s) {
						max_w = s;
					}
					if (max_w <= maxWidth) {
						max_w = max_w;
					} else {
						max_w = maxWidth;
					}

					max_h = l;
					validCandidate = true;

				}
			}
		}

		// The entry is changed only on success. A failed search leaves its earlier logical size
		// and scales untouched.
		if (validCandidate == true) {
			gameEntries.get(index).logicalWidth = max_w;
			gameEntries.get(index).logicalHeight = max_h;
			gameEntries.get(index).setToLogicalResolution(screenWidth, screenHeight, verticalOrientation);
			String phoneMessage = "Phone: (Width x Height) = (" + screenWidth + " x " + screenHeight + ")";
			String canvasMessage = "Canvas: (Width x Height) = (" + max_w + " x " + max_h + ")";  
			String scaleMessage = "Scale: " + bestRatio;
		}
		return validCandidate;
	}

	/**
	 * Exact, case-sensitive comparison against each element. An empty array gives false, and the
	 * first hit ends the scan.
	 */
	public static boolean matchesAny(String sample, String[] match) {
		boolean result = false;
		String modelMessage = " DEVICE MODEL: " + sample;
		for (int i = 0; i < match.length; i++) {
			if (sample.compareTo(match[i]) == 0) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Tries selection with the vertical flag set and, if no entry is found, again without it. Each
	 * attempt recomputes every entry's scales, so the entries reflect whichever attempt ran last.
	 */
	public static int findEntryIndex(int width, int height) {
		int index = findBestEntry(width, height, true);
		if (index <= -1){
			index = findBestEntry(width, height, false);

			if (index <= -1) {
				index = -1;
			}
		}
		return index;
	}

	/**
	 * Returns the text from the first occurrence of gamePackageName up to the next space, or to
	 * the end, with every slash removed, which joins the parts on either side. It returns null
	 * when the package name is missing or sits at index 0, and collectGameActivities skips those.
	 */
	public static String extractActivityName(String input) {
		String output = null;
		int idx = input.indexOf(gamePackageName);
		if (idx > 0) {
			int end_idx = input.indexOf(" ", idx);
			// No later space means the name runs to the end of the input.
			if (end_idx <= 0) end_idx = input.length();
			output = input.substring(idx, end_idx).replace("/", "");
		}
		return output;
	}

	/**
	 * Picks the entry to launch, in order: the tightest fixed-scale fit, then the 800x480 base
	 * entry sized by table or computeFit under auto alignment, then the entry leaving the least
	 * unused screen area. The last step always picks something when the list is non-empty, so -1
	 * means there are no entries.
	 */
	public static int findBestEntry(int screen_w, int screen_h, boolean verticalOrientation) { // for full auto without specific data size

		int matchedIndex = -1;

		String moduleMessage = "MultipleScreen GetGameModule w=" + screen_w + " h=" + screen_h;
		float minRatio = 1000;

		for (int i = 0; i < gameEntries.size(); i++) {
			// setTo fills each entry's scale and translation for this screen, and the checks below
			// read them.
			gameEntries.get(i).setTo(screen_w, screen_h, verticalOrientation);
		}

		// Runs only in fixed-scale mode on screens narrower than 1000 px. Among entries no wider
		// than the screen with zero translation, the one with the smallest horizontal scale wins,
		// so a screen that would need an offset is not matched here.
		for (int i = 0; i < gameEntries.size() &&  useFixedScale && screen_w < 1000; i++) {			
			if (screen_w >= gameEntries.get(i).width &&
					gameEntries.get(i).translateX == 0 && gameEntries.get(i).translateY == 0 &&
					(gameEntries.get(i).scaleX < minRatio)) {
				minRatio = gameEntries.get(i).scaleX;
				matchedIndex = i;
			}
		}	

		if (matchedIndex > -1) {
			String ratioMessage = "MultipleScreen MATCH RATIO  " + matchedIndex;
		} else { 

			// Auto alignment needs an 800x480 or 480x800 entry; without one, control drops to the
			// area fallback below.
			if (AppInfo.singleAxisAutoAlign || AppInfo.multipleAxisAutoAlign) {
				matchedIndex = -1;
				for (int i = 0; i < gameEntries.size(); i++) {
					// The first base entry in list order is used, even if both orientations are
					// present.
					if ((gameEntries.get(i).width == shortSide && gameEntries.get(i).height == longSide) || (gameEntries.get(i).width == longSide && gameEntries.get(i).height == shortSide)) {
						matchedIndex = i;
						break;
					}
				}

				String alignMessage = "MultipleScreen use_Single_axis_auto_align " + AppInfo.singleAxisAutoAlign + " index:" +matchedIndex;
				// auto alignment only works with an 800x480 entry
				if (matchedIndex > -1) {
					int resultIndex;
					if (AppInfo.singleAxisAutoAlign) {			
						// The orientation here comes from the static screen size, not the screen_w
						// and screen_h arguments; the two are equal when called from
						// configureScreen.
						if (screenWidth  > screenHeight) {
							int size;
							for (size = 0; size < landscapeAxisTable.length; size++) {
								if (landscapeAxisTable[size][0] == screenWidth && landscapeAxisTable[size][1] == screenHeight) {
									gameEntries.get(matchedIndex).logicalWidth = (int) landscapeAxisTable[size][2];
									gameEntries.get(matchedIndex).logicalHeight = (int) landscapeAxisTable[size][3];
									gameEntries.get(matchedIndex).setToLogicalResolution(screenWidth, screenHeight, verticalOrientation);
									break;
								}
							}
							if (size == landscapeAxisTable.length) {
								resultIndex = -1;
							} else {
								resultIndex = matchedIndex;
							}
						} else {
							int size;
							for (size = 0; size < portraitAxisTable.length; size++) {
								if (portraitAxisTable[size][0] == screenWidth && portraitAxisTable[size][1] == screenHeight) {
									gameEntries.get(matchedIndex).logicalWidth = (int) portraitAxisTable[size][2];
									gameEntries.get(matchedIndex).logicalHeight = (int) portraitAxisTable[size][3];
									gameEntries.get(matchedIndex).setToLogicalResolution(screenWidth, screenHeight, verticalOrientation);
									break;
								}
							}
							if (size == portraitAxisTable.length) {
								resultIndex = -1;
							} else {
								resultIndex = matchedIndex;
							}

						}
					} else {
						resultIndex = matchedIndex;
					}

					// If the scale table has a row, it overwrites the single-axis size. If it has
					// none, resultIndex becomes -1 even when the axis table matched, and
					// computeFit then decides.
					if (AppInfo.multipleAxisAutoAlign) { //multi axis fit screen, find scale
						if (screenWidth  > screenHeight) {
							int size;
							for (size = 0; size < landscapeScaleTable.length; size++) {
								if (landscapeScaleTable[size][0] == screenWidth && landscapeScaleTable[size][1] == screenHeight) {
									gameEntries.get(matchedIndex).logicalWidth = (int) landscapeScaleTable[size][2];
									gameEntries.get(matchedIndex).logicalHeight = (int) landscapeScaleTable[size][3];
									gameEntries.get(matchedIndex).setToLogicalResolution(screenWidth, screenHeight, verticalOrientation);
									break;
								}
							}
							if (size == landscapeScaleTable.length) {
								resultIndex = -1;
							} else {
								resultIndex = matchedIndex;
							}
						} else {
							int size;
							for (size = 0; size < portraitScaleTable.length; size++) {
								if (portraitScaleTable[size][0] == screenWidth && portraitScaleTable[size][1] == screenHeight) {
									gameEntries.get(matchedIndex).logicalWidth = (int) portraitScaleTable[size][2];
									gameEntries.get(matchedIndex).logicalHeight = (int) portraitScaleTable[size][3];
									gameEntries.get(matchedIndex).setToLogicalResolution(screenWidth, screenHeight, verticalOrientation);
									break;
								}
							}
							if (size == portraitScaleTable.length) {
								resultIndex = -1;
							} else {
								resultIndex = matchedIndex;
							}

						}
					}						

					// no table entry for this screen: compute the canvas size instead
					if (resultIndex != -1 || matchedIndex == -1 || !computeFit(screenWidth, screenHeight, 800, 480, 888, 630, 854, false, matchedIndex, verticalOrientation)) {
						// computeFit runs only when no table matched and a base entry exists. If
						// it succeeds, matchedIndex keeps the base entry; otherwise matchedIndex
						// takes -1, or the table hit when there was one.
						matchedIndex = resultIndex;
					}
				}

				// An alignment result returns at once, so the area fallback's setToNoQuality never
				// overwrites it.
				if (matchedIndex > -1) {
					String autoMessage = "MultipleScreen AUTO ALIGNMENT  " + matchedIndex;
					return matchedIndex;
				}
			}


			for (int i = 0; i < gameEntries.size(); i++) {
				// The fallback recomputes every entry with setToNoQuality and compares the scaled
				// areas that result.
				gameEntries.get(i).setToNoQuality(screen_w, screen_h, verticalOrientation);
			}
			
			// Unused area is the screen area minus the entry's scaled area. For 1280x720 (921600
			// px) and an 800x480 entry scaled 1.5 on both axes (864000 px), 57600 px are left
			// unused.
			int smallestExtra = screen_w * screen_h;
			matchedIndex = -1;

			// choose the entry that leaves the smallest unused screen area
			for (int i = 0; i < gameEntries.size(); i++) {
				// The first entry is always taken, and later ones replace it only when strictly
				// smaller, so ties keep the earlier entry. An entry larger than the screen gives a
				// negative value and is preferred.
				if (matchedIndex == -1 ||
						(screen_w * screen_h) - (int) (gameEntries.get(i).scaleY * ((float)gameEntries.get(i).width * gameEntries.get(i).scaleX * gameEntries.get(i).height)) < 
						smallestExtra) {
					smallestExtra = (screen_w * screen_h) - (int) (gameEntries.get(i).scaleY * ((float)gameEntries.get(i).width * gameEntries.get(i).scaleX * gameEntries.get(i).height));
					matchedIndex = i;
				}
			}

			if (matchedIndex <= -1) {
				matchedIndex = -1;
			}
		}

		return matchedIndex;
	}

	/**
	 * Splits the name on the pattern, then looks at each piece that splits on a lowercase "x" into
	 * exactly two parts. It returns the first part for the width or the second for the height,
	 * taking the first piece that parses to a positive integer, and -1 if none does. Width and
	 * height are searched separately, so they can come from different pieces.
	 */
	public static int parseDimension(String packageName, boolean bWidth) {
		String[] numbers = packageName.split("[^[0-9][x][0-9]]");
		for (int j = 0; j < numbers.length; j++) {
			String[] sizes = numbers[j].split("x");
			if (sizes.length == 2) {
				int size = 0;
				if (bWidth)
					size = 0;
				else
					size = 1;
				try {
					int value = Integer.parseInt(sizes[size]);
					if (value > 0) {
						return value;
					}
				} catch (Exception e) {
					String errorMessage = "getWidthHeightParammeterError " + e;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the static Build.MODEL, read through an instance.
	 */
	public static String getDeviceModel() 
	{ 
		Build build = new Build(); return build.MODEL; 
	} 

	/**
	 * Physical diagonal from pixel counts divided by per-axis density. A 1080x1920 screen at 480
	 * dpi on both axes gives 2.25 and 4 inches, so about 4.59 inches.
	 */
	public static double getScreenInches() {
		DisplayMetrics dm = hostActivity.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		String inchMessage = "Screen inch of devices : " + screenInches;
		return screenInches;
	}
	
	/**
	 * Returns the system navigation bar height in pixels, or 0 for the listed models or when the
	 * resource is not found. configureScreen calls it only when the screen is 6 inches or more.
	 */
	public static int getNavBarHeight() {
		int result = 0;
		// True only when the model name contains none of the listed substrings; a match on any of
		// them skips the lookup and returns 0.
		boolean isSwitchBrick = getDeviceModel().indexOf("R960") < 0 && getDeviceModel().indexOf("HTC One X") < 0
				&& getDeviceModel().indexOf("STARTRAIL 4") < 0 && getDeviceModel().indexOf("C1905") < 0
				&& getDeviceModel().indexOf("C2104") < 0 && getDeviceModel().indexOf("C2105") < 0
				&& getDeviceModel().indexOf("N861") < 0 && getDeviceModel().indexOf("D5303") < 0
				&& getDeviceModel().indexOf("ONE TOUCH 6012A") < 0;
		if (isSwitchBrick)
		{
			// Looks up the platform dimension by name in the android package; an id of 0 means it
			// does not exist.
			int resourceIdDr = hostActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceIdDr > 0) {
				result = hostActivity.getResources().getDimensionPixelSize(resourceIdDr);			
			}
		}		
		return result;
	}
}
