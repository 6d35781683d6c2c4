// Replacement for the maker's shared library: the house ad for one of the maker's apps shown when
// leaving (plain stand-in: the app's name and a button to its store page).
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivavo.lib.common.UtilFunction;

public class AdmodJalnotiaAppActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppEntry entry = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        if (entry == null) {
            finish();
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        name.setText(entry.getName());
        name.setGravity(Gravity.CENTER);
        root.addView(name);
        Button open = new Button(this);
        open.setText(com.mivavo.library.R.string.open_store);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.gotoAppMarket(AdmodJalnotiaAppActivity.this, entry.getPackageName());
                finish();
            }
        });
        root.addView(open);
        // A tap anywhere else closes the ad.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }
}
