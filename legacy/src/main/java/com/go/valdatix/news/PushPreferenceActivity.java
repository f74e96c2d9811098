package com.go.valdatix.news;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.urbanairship.push.PushManager;

/**
 * The settings' push screen: turns push notifications on and off.
 */
public class PushPreferenceActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckBox push = new CheckBox(this);
		push.setText(R.string.push_notification);
		push.setChecked(PushManager.shared().getPreferences().isPushEnabled());
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					PushManager.enablePush();
				} else {
					PushManager.disablePush();
				}
			}
		});
		setContentView(push);
	}
}
