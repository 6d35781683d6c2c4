// Replacement for the maker's shared library: asks the user to rate the app. "Rate" opens the
// app's store page and remembers it (ReferenceControl.isRatedApp); "later" just closes.
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText(com.mivavo.library.R.string.rate_app_message);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button later = new Button(this);
        later.setText(com.mivavo.library.R.string.rate_app_later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(later);
        Button rate = new Button(this);
        rate.setText(com.mivavo.library.R.string.rate_app_now);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferenceControl.setRatedApp(RatingJalnotiaAppActivity.this, true);
                UtilFunction.gotoAppMarket(RatingJalnotiaAppActivity.this, getPackageName());
                finish();
            }
        });
        buttons.addView(rate);
        root.addView(buttons);
        setContentView(root);
    }
}
