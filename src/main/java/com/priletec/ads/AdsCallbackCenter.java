/*
 * Forwards ad events, the Google advertising id and impression JSON to Unity by calling
 * UnityPlayer.UnitySendMessage through reflection. Every message goes to the Unity object
 * AdsManager, with a method name chosen per kind of message. When the Unity player class is absent
 * or the call throws, the message is dropped and only an error is logged.
 */
package com.priletec.ads;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 广告回调转发给游戏引擎(Unity)
 */
public class AdsCallbackCenter {
    private static final String TAG = "AdsCallbackCenter";
    //Unity中接收广告消息的对象和方法
    public static final String UNITY_OBJECT = "AdsManager";
    public static final String METHOD_ADS_EVENT = "OnAdsEvent";
    public static final String METHOD_GOOGLE_ID = "OnGoogleId";
    public static final String METHOD_IMPRESSION_DATA = "OnAdImpressionData";

    public static void sendMessageToEngine(String event) {
        sendUnityMsg(METHOD_ADS_EVENT, event);
    }

    public static void sendGoogleId(String gaid) {
        sendUnityMsg(METHOD_GOOGLE_ID, gaid);
    }

    public static void sendAdImpressionData(String json) {
        sendUnityMsg(METHOD_IMPRESSION_DATA, json);
    }

    /**
     * The class and method are looked up again on each call, and no failure here ever reaches the
     * caller.
     */
    private static void sendUnityMsg(String method, String msg) {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, UNITY_OBJECT, method, msg);
        } catch (Exception exception) {
            Log.e(TAG, "sendUnityMessage: 异常");
        }
    }
}
