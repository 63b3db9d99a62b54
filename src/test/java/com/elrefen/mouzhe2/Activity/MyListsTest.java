/*
 * Checks the favourites screen (articles and people) and the my-dynamics screen, both opened from
 * rows of 我, against a Store holding author 小李 and the signed-in 老王. Between steps the test
 * changes the Store and rebuilds the fragment's view by detaching and reattaching it. This shows
 * that a new view reloads from the server instead of keeping its old list. Lists load off the main
 * thread, so every count is awaited before rows are read.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrefen.mouzhe2.Fragment.ArticleDynamicFragment;
import com.elrefen.mouzhe2.Fragment.FavouriteArticleFragment;
import com.elrefen.mouzhe2.Fragment.FavouriteRoleFragment;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.dialog.DeleteHint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.myPage;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * @描述: 我的收藏 (文章和人物) 与我的动态
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private Store store;
    private Store.User me;
    /**
     * Writes the articles and is the person 老王 favourites.
     */
    private Store.User author;

    @Before
    public void setUp() {
        store = TestBackend.start();
        author = store.addUser("13800138002", "abc123", "小李");
        // signIn with a Store creates 老王 and signs him in, returning the Store user.
        me = signIn(store, "13800138001", "老王");
    }

    /** Opens a row of the screen 我 on the main screen. */
    private <T extends android.app.Activity> T fromMyPage(int row) {
        // Each call builds MainActivity on 我 again, then follows the activity started by the row's
        // click.
        MainActivity main = myPage();
        main.findViewById(row).performClick();
        return TestBackend.follow(TestBackend.nextStarted(main));
    }

    /** Makes the fragment's view again on the same fragment, as a pager or a back-stack return does; returns its list. */
    private static RecyclerView viewAgain(FragmentActivity activity, Class<?> type, int list) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Takes the first fragment of the given type; get() throws if none is attached.
        Fragment fragment = manager.getFragments().stream().filter(type::isInstance).findFirst().get();
        // commitNow applies each step at once, so the view is destroyed and created again before
        // getView is read.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        return (RecyclerView) fragment.getView().findViewById(list);
    }

    /** The person is favourited with 收藏角色 on the profile. */
    @Test
    public void favouriteArticlesAndPeopleAreListedOpenedAndDeleted() {
        // Company and position appear in the person row joined by one space.
        author.profile.put("company", "长风公司");
        author.profile.put("position", "经理");
        // Two favourite articles; the one added later is listed first.
        me.favorites.put(store.nextId(), article(store, author, "32", "谋略之道").id);
        me.favorites.put(store.nextId(), article(store, author, "43", "简阅一则").id);
        // 老王 favourites the author with the profile's button; success toasts 关注成功.
        Robolectric.buildActivity(OtherUserDetailActivity.class, new Intent().putExtra("uid", author.uid)).setup().get()
                .findViewById(R.id.btn_favourite_role).performClick();
        TestBackend.waitFor(() -> "关注成功".equals(toast()));
        FavouriteActivity favourites = fromMyPage(R.id.rl_favourite);

        RecyclerView articles = (RecyclerView) shown(favourites, FavouriteArticleFragment.class)
                .findViewById(R.id.rv_favourite_article);
        TestBackend.waitFor(() -> articles.getAdapter().getItemCount() == 2);
        View row = row(articles, 0);
        assertEquals("简阅一则", text(row, R.id.tv_article_detail));
        assertEquals("小李", text(row, R.id.tv_user_name));
        // A long press opens DeleteHint, and confirming removes the favourite both in the Store
        // and in the list.
        row.findViewById(R.id.layout_root).performLongClick();
        shown(favourites, DeleteHint.class).findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> me.favorites.size() == 1);
        TestBackend.waitFor(() -> articles.getAdapter().getItemCount() == 1);
        me.favorites.put(store.nextId(), article(store, author, "32", "第三篇").id);
        // 第三篇 is added only in the Store; the rebuilt view lists two articles with it first.
        RecyclerView again = viewAgain(favourites, FavouriteArticleFragment.class, R.id.rv_favourite_article);
        TestBackend.waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("第三篇", text(row(again, 0), R.id.tv_article_detail));

        favourites.findViewById(R.id.rb_favourite_role).performClick();
        RecyclerView people = (RecyclerView) shown(favourites, FavouriteRoleFragment.class)
                .findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> people.getAdapter().getItemCount() == 1);
        assertEquals("小李", text(row(people, 0), R.id.tv_nike_name));
        assertEquals("长风公司 经理", text(row(people, 0), R.id.tv_company));
        // The rename happens only in the Store; the rebuilt view shows 李四 while the count stays 1.
        author.profile.put("nickname", "李四");
        RecyclerView peopleAgain = viewAgain(favourites, FavouriteRoleFragment.class, R.id.id_recyclerview);
        TestBackend.waitFor(() -> "李四".equals(text(row(peopleAgain, 0), R.id.tv_nike_name)));
        assertEquals(1, peopleAgain.getAdapter().getItemCount());
        row(peopleAgain, 0).findViewById(R.id.layout_root).performClick();
        Intent profile = TestBackend.nextStarted(favourites);
        assertEquals(author.uid, profile.getStringExtra("uid"));

        row(peopleAgain, 0).findViewById(R.id.layout_root).performLongClick();
        shown(favourites, DeleteHint.class).findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> peopleAgain.getAdapter().getItemCount() == 0);
        // Deleting the person also removes it from 老王's follows.
        assertTrue(me.follows.isEmpty());
    }

    @Test
    public void myDynamicsShowWhatIPublishedAndTookPartIn() {
        // Two own articles and one dig on another's article give two cards: published, headed by
        // the latest title, and took part in.
        article(store, me, "32", "第一篇");
        article(store, me, "32", "第二篇");
        article(store, author, "43", "别人的简阅").diggs.add(me.uid);
        MyDongtaiActivity dongtai = fromMyPage(R.id.rl_myDongtai);

        RecyclerView cards = (RecyclerView) shown(dongtai, ArticleDynamicFragment.class)
                .findViewById(R.id.rv_article_dynamic);
        TestBackend.waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("我发布的谋者圈动态", text(row(cards, 0), R.id.tv_type));
        assertEquals("第二篇", text(row(cards, 0), R.id.tv_dynamic_title));
        assertEquals("我参与的简阅动态", text(row(cards, 1), R.id.tv_type));

        row(cards, 0).findViewById(R.id.rl_dynamic_more).performClick();
        DynamicPubMzqActivity published = TestBackend.follow(TestBackend.nextStarted(dongtai));
        RecyclerView list = (RecyclerView) published.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The published list puts the older article, 第一篇, in row 1.
        assertEquals("第一篇", text(row(list, 1), R.id.tv_title));

        row(cards, 1).findViewById(R.id.rl_dynamic_more).performClick();
        DynamicParJYActivity tookPart = TestBackend.follow(TestBackend.nextStarted(dongtai));
        RecyclerView jy = (RecyclerView) tookPart.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> jy.getAdapter().getItemCount() == 1);
        // The row shows the summary of the article 老王 dug.
        assertEquals("别人的简阅的摘要", text(row(jy, 0), R.id.tv_description));

        article(store, me, "32", "第三篇");
        // A third article changes the first card's title on the rebuilt view, and the card count
        // stays 2.
        RecyclerView again = viewAgain(dongtai, ArticleDynamicFragment.class, R.id.rv_article_dynamic);
        TestBackend.waitFor(() -> "第三篇".equals(text(row(again, 0), R.id.tv_dynamic_title)));
        assertEquals(2, again.getAdapter().getItemCount());
    }
}
