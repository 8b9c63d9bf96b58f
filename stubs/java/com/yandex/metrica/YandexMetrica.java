// Stand-in for Yandex AppMetrica (mobmetricalib), which the registry does not serve: events are
// written to the log and sent nowhere.
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {
    public static void reportEvent(String eventName) {
        Log.d("YandexMetrica", eventName);
    }
}
