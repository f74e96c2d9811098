// Stand-in for the Taboola SDK's unit listener (com.taboola.android.listeners.TBLClassicListener), which is not served.
package com.taboola.android.listeners;

public abstract class TBLClassicListener {
    public void onAdReceiveSuccess() { }

    public void onAdReceiveFail(String error) { }
}
