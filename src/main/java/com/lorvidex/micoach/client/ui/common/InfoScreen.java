/*
 * Screen that shows a header, an optional title and a body, each given as a string resource id in
 * the launching intent's extras. It closes at once when no Client instance exists. The header uses
 * the override id or falls back to the default info string. The title is hidden when its id is
 * absent.
 */
package com.lorvidex.micoach.client.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;

public class InfoScreen extends BaseActivity {
    public static final String BUNDLEEXTRA_HEADERTITLEOVERRIDEID = "headerTitleOverrideID";

    public static final String BUNDLEEXTRA_TITLEID = "titleTextID";

    public static final String BUNDLEEXTRA_BODYID = "bodyTextID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves before the layout is inflated when the client singleton is missing.
        if (Client.getInstance() == null) {
            finish();
            return;
        }

        setContentView(R.layout.old_info_screen);
        Bundle extras = getIntent().getExtras();
        int headerTitleId;

        if (extras != null) {
            // Falls back to the default info title when the key is absent.
            headerTitleId = extras.getInt(BUNDLEEXTRA_HEADERTITLEOVERRIDEID,
                    R.string.kInfoStr);
        } else {
            headerTitleId = R.string.kInfoStr;
        }

        AdidasHeaderBar.Init(
                (RelativeLayout) findViewById(R.id.includeAdidasHeader),
                headerTitleId);

        TextView title = (TextView) findViewById(R.id.title);
        TextView body = (TextView) findViewById(R.id.body);

        // With no extras at all, the title and body keep whatever the layout gives them.
        if (extras != null) {
            // -1 marks a missing title id. INVISIBLE, rather than GONE, keeps the title's space in
            // the layout.
            int titleId = extras.getInt(BUNDLEEXTRA_TITLEID, -1);
            if (-1 != titleId) {
                title.setText(titleId);
            } else {
                title.setVisibility(View.INVISIBLE);
            }

            body.setText(extras.getInt(BUNDLEEXTRA_BODYID));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
