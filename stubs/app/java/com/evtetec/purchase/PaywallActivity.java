// Stand-in for the billing SDK's paywall screen (com.evtetec.purchase, not served by any registry):
// a plain screen that names the offered plan and stays unpaid; Subscribe only says that purchases are
// not available here. Start it with EXTRA_VARIANT set to the plan's name (e.g. "Monthly").
package com.evtetec.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaywallActivity extends Activity {
    public static final String EXTRA_VARIANT = "com.evtetec.purchase.PaywallActivity.Variant";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        String variant = getIntent().getStringExtra(EXTRA_VARIANT);
        column.addView(text("Subscribe" + (variant == null ? "" : " (" + variant + ")")));
        TextView status = text("Not subscribed");
        column.addView(status);
        Button subscribe = new Button(this);
        subscribe.setText("Subscribe");
        subscribe.setOnClickListener(v -> status.setText("Purchases are not available"));
        column.addView(subscribe);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        column.addView(close);
        setContentView(column);
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        return view;
    }
}
