package com.go.valdatix.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.go.valdatix.util.AppUtility;

/**
 * Activity shown when no network connection is available.
 */
public class NoNetworkActivity extends SherlockActivity {

    /** Tag for class name. */
    public static final String TAG = "NoNetworkActivity";

    /** Returning from activity with connection. */
    private static final int CONNECTION_BACK = RESULT_FIRST_USER - 1;

    /** Returning from activity with no connection. */
    private static final int NO_CONNECTION_BACK = RESULT_FIRST_USER;

    /** Reference back to the Activity. */
    private NoNetworkActivity mContext;

    /** Layout inflater. */
    private LayoutInflater mInflater;

    /**
     * Called when the activity is first created.
     */
    public void onCreate(final Bundle savedInstanceState) {
        // Stays open until a connection is found or the screen is paused.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.no_network);
        final Button refreshBttn = (Button) findViewById(R.id.try_again_bttn);
        refreshBttn.setOnClickListener(new View.OnClickListener() {
            // On click, check again and redirect if connection exists.
            public void onClick(View v) {
                // Does nothing while still offline, so the user can keep retrying.
                final boolean connected = AppUtility.haveNetworkConnection(mContext);
                Log.d(TAG, "Connected: " + connected);
                if (connected) {
                    Log.d(TAG, " Go back to previous activity.");
                    // RESULT_FIRST_USER is 1, so this code is 1 - 1 = 0, the same value as
                    // RESULT_CANCELED.
                    setResult(CONNECTION_BACK);
                    finish();
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause finishes this screen, so it never stays in the back stack. The result code is
        // picked from connectivity at that moment.
        final boolean connected = AppUtility.haveNetworkConnection(mContext);
        if (connected) {
            setResult(CONNECTION_BACK);
        } else {
            setResult(NO_CONNECTION_BACK);
        }
        finish();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
