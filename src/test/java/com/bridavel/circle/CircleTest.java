package com.bridavel.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.adapter.CircleTabAdapter;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.circle.CircleFragment;
import com.bridavel.ui.circle.SelectSchoolAreaActivity;
import com.bridavel.util.IMUtils;

import org.junit.Before;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.server.World;
import zzw.library.bean.CampuslistBean;

/** Helpers of the circle area's tests: the first tab of the main shell and its screens. */
public abstract class CircleTest extends AppTest {

    @Before
    public void noImClient() {
        // The app's IM client of an earlier test is closed by the IM reset.
        IMUtils.client = null;
    }

    /** A logged-in user whose student status is verified (realName 张三). */
    protected static World.User verified(String mobile) {
        World.User u = loggedIn(mobile);
        u.realName = "张三";
        server.world().verify(u.id);
        return u;
    }

    /** The main shell, its IM client open and the circle tab loaded. */
    protected static CircleFragment circleTab(MainActivity main) {
        CircleFragment f = (CircleFragment) main.getSupportFragmentManager().findFragmentByTag("办公");
        waitFor(() -> f.getFrags().size() > 0 && IMUtils.client != null);
        return f;
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The text of every shown TextView under the view. */
    protected static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The titles of the rows a circle list shows. */
    protected static List<String> titles(RecyclerView recyc) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recyc.getChildCount(); i++) {
            TextView title = recyc.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row of the circle with that title in a circle list, scrolling to it first. */
    protected static void tapRow(RecyclerView recyc, String title) {
        waitFor(() -> indexOf(recyc, title) >= 0);
        int at = indexOf(recyc, title);
        recyc.scrollToPosition(at);
        waitFor(() -> recyc.findViewHolderForAdapterPosition(at) != null);
        click(recyc.findViewHolderForAdapterPosition(at).itemView);
    }

    private static int indexOf(RecyclerView recyc, String title) {
        List<CampuslistBean> data = ((CircleTabAdapter) recyc.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (title.equals(data.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The latest tab's list of the circle tab. */
    protected static RecyclerView latest(MainActivity main) {
        return circleTab(main).getFrags().get(0).getView().findViewById(R.id.recyc);
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Types into the campus screen's search field and waits for that many results. */
    protected static void search(SelectSchoolAreaActivity select, String text, int results) {
        ((EditText) select.findViewById(R.id.et)).setText(text);
        RecyclerView recyc = select.findViewById(R.id.recyc);
        waitFor(() -> recyc.getAdapter().getItemCount() - 1 == results && recyc.getChildCount() > 0);
    }

    /** Taps the result row showing that school and campus name. */
    protected static void tapResult(SelectSchoolAreaActivity select, String name) {
        RecyclerView recyc = select.findViewById(R.id.recyc);
        for (int i = 0; i < recyc.getChildCount(); i++) {
            if (shownTexts(recyc.getChildAt(i)).contains(name)) {
                click(recyc.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(name + " not in " + shownTexts(recyc));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
