package com.ixdabex.charity.newproject_;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;

/** What the tests of the newest screens do as a user would: pull a list, load its next page. */
public final class Newest {
    private Newest() {
    }

    /** A finger drags down across v from near its top and lets go. */
    public static void pull(View v) {
        Screens.drag(v, 100, 900);
    }

    /** Data rows of a list with a "load more" footer. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    public static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    public static String footerText(ListView list) {
        return ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    /** Taps the list's "load more" footer and lets the screens' two-second delay pass. */
    public static void loadMore(ListView list) {
        footer(list).performClick();
        Screens.after(2100);
    }
}
