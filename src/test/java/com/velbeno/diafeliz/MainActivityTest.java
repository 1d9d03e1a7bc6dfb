/*
 * Runs MainActivity under Robolectric and checks that its action bar shows the app name and its
 * list holds the seven day names in order. It then taps the fourth row and checks which activity
 * that tap starts.
 */
package com.velbeno.diafeliz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheSevenGalleriesAndOpensTheTappedOne() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list);
        String[] days = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
        assertEquals(days.length, list.getAdapter().getCount());
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], list.getAdapter().getItem(i));
        }

        // Position 3 is the fourth row, Jueves, which the test expects to open Gallery135313.
        shadowOf(list).performItemClick(3);
        assertEquals(Gallery135313.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
