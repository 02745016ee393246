package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.game.GameChargeActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.game.GameSearchActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.game.GameListVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Game credit, utility bills and SIM cards, each from the owner's home grid through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The owner at home taps the cell of the category of this type: the screen it opens. */
    static <T extends Activity> T fromHome(String cateType, Class<T> screen) throws Exception {
        HomeActivity home = StartTest.ownerAtHome();
        GridView grid = (GridView) home.findViewById(R.id.gv_main_gridLayout);
        StartTest.idleUntil(() -> grid.getAdapter() != null);
        int i = 0;
        while (!HomeActivity.customCateList.get(i).getCustomCateType().equals(cateType)) {
            i++;
        }
        grid.performItemClick(grid, i, i);
        return screen.cast(StartTest.next(screen));
    }

    /** The games the list shows, as "letter name" rows. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GameListVO.GameInfo game = (GameListVO.GameInfo) list.getAdapter().getItem(i);
            text.append(game.getFirstLetter()).append(' ').append(game.getGameName()).append(';');
        }
        return text.toString();
    }

    static GameListActivity gameList() throws Exception {
        GameListActivity list = fromHome("18", GameListActivity.class);
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        StartTest.idleUntil(() -> games.getAdapter() != null);
        return list;
    }

    @Test
    public void gameListAndSearch() throws Exception {
        GameListActivity list = gameList();
        ListView games = (ListView) list.findViewById(R.id.country_lvcountry);
        list.findViewById(R.id.type_hot).performClick();
        StartTest.show(list, "game-list-hot");
        assertEquals("C 传奇世界;D 地下城与勇士;Y 英雄联盟;", rows(games));

        list.findViewById(R.id.filter_search).performClick();
        GameSearchActivity search = (GameSearchActivity) StartTest.next(GameSearchActivity.class);
        ((EditText) search.findViewById(R.id.filter_edit_search)).setText("YXLM");
        ListView found = (ListView) search.findViewById(R.id.search_list);
        StartTest.show(search, "game-search");
        assertEquals("Y 英雄联盟;", rows(found));
        found.performItemClick(found, 0, 0);
        Intent charge = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(GameChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("G1003", charge.getStringExtra("relationPropId"));
        assertTrue(charge.getStringExtra("gameName").equals("英雄联盟"));
    }
}
