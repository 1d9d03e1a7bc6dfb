/*
 * Builds the home list from the gallery title resources and maps a tapped row back to its gallery
 * class by position. AndromoActivity.onCreate sets R.layout.main and installs the toolbar, after
 * which this class sets the title and wires the list. The remaining overrides tell the base class
 * there is no parent screen, so no Up arrow appears.
 */
package com.velbeno.diafeliz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher activity: lists the galleries and opens the tapped one.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the same order and length as GALLERY_TITLES: row i shows title i and opens class i,
     * so a new gallery goes into both arrays at the same index.
     */
    private static final Class<?>[] GALLERIES = {Gallery135308.class, Gallery135310.class,
            Gallery135311.class, Gallery135313.class, Gallery135314.class, Gallery135315.class,
            Gallery135316.class};
    private static final int[] GALLERY_TITLES = {R.string.Gallery135308_activity_title,
            R.string.Gallery135310_activity_title, R.string.Gallery135311_activity_title,
            R.string.Gallery135313_activity_title, R.string.Gallery135314_activity_title,
            R.string.Gallery135315_activity_title, R.string.Gallery135316_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate sets the content view and toolbar that the following
        // lines use.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        // Ids are resolved to strings because the ArrayAdapter displays the objects it holds;
        // seven ids become seven rows.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter built from GALLERY_TITLES, so it indexes GALLERIES
        // within bounds; the third row opens Gallery135311.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // No parent screen; together with isParentReachable returning false, the base class leaves
        // the Up arrow off.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }
}
