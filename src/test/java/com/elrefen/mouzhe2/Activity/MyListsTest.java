package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrefen.mouzhe2.Fragment.ArticleDynamicFragment;
import com.elrefen.mouzhe2.Fragment.FavouriteArticleFragment;
import com.elrefen.mouzhe2.Fragment.FavouriteRoleFragment;
import com.elrefen.mouzhe2.MeScreens;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.dialog.DeleteHint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

/**
 * @描述: 我的收藏 (文章和人物) 与我的动态
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private Store store;
    private Store.User me;
    private Store.User author;

    @Before
    public void setUp() {
        store = TestBackend.start();
        author = store.addUser("13800138002", "abc123", "小李");
        me = MeScreens.signIn(store, "13800138001", "老王");
    }

    private Store.Article article(Store.User by, String catid, String title) {
        Store.Article article = new Store.Article();
        article.id = store.nextId();
        article.catid = catid;
        article.userid = article.ruserid = by.uid;
        article.title = title;
        article.description = title + "的摘要";
        article.inputtime = Store.now();
        store.articles.put(article.id, article);
        return article;
    }

    /** Opens a row of the screen 我 on the main screen. */
    private <T extends android.app.Activity> T fromMyPage(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_icon4).performClick();
        main.findViewById(row).performClick();
        return TestBackend.follow(TestBackend.nextStarted(main));
    }

    @Test
    public void favouriteArticlesAndPeopleAreListedOpenedAndDeleted() {
        me.favorites.put(store.nextId(), article(author, "32", "谋略之道").id);
        me.favorites.put(store.nextId(), article(author, "43", "简阅一则").id);
        me.follows.add(author.uid);
        FavouriteActivity favourites = fromMyPage(R.id.rl_favourite);

        RecyclerView articles = (RecyclerView) MeScreens.shown(favourites, FavouriteArticleFragment.class)
                .findViewById(R.id.rv_favourite_article);
        TestBackend.waitFor(() -> articles.getAdapter().getItemCount() == 2);
        View row = MeScreens.row(articles, 0);
        assertEquals("简阅一则", MeScreens.text(row, R.id.tv_article_detail));
        assertEquals("小李", MeScreens.text(row, R.id.tv_user_name));
        row.findViewById(R.id.layout_root).performLongClick();
        MeScreens.shown(favourites, DeleteHint.class).findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> me.favorites.size() == 1);
        TestBackend.waitFor(() -> articles.getAdapter().getItemCount() == 1);

        favourites.findViewById(R.id.rb_favourite_role).performClick();
        RecyclerView people = (RecyclerView) MeScreens.shown(favourites, FavouriteRoleFragment.class)
                .findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> people.getAdapter().getItemCount() == 1);
        assertEquals("小李", MeScreens.text(MeScreens.row(people, 0), R.id.tv_nike_name));
        MeScreens.row(people, 0).findViewById(R.id.layout_root).performClick();
        Intent profile = TestBackend.nextStarted(favourites);
        assertEquals(author.uid, profile.getStringExtra("uid"));

        MeScreens.row(people, 0).findViewById(R.id.layout_root).performLongClick();
        MeScreens.shown(favourites, DeleteHint.class).findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> me.follows.isEmpty());
    }

    @Test
    public void myDynamicsShowWhatIPublishedAndTookPartIn() {
        article(me, "32", "第一篇");
        article(me, "32", "第二篇");
        article(author, "43", "别人的简阅").diggs.add(me.uid);
        MyDongtaiActivity dongtai = fromMyPage(R.id.rl_myDongtai);

        RecyclerView cards = (RecyclerView) MeScreens.shown(dongtai, ArticleDynamicFragment.class)
                .findViewById(R.id.rv_article_dynamic);
        TestBackend.waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("我发布的谋者圈动态", MeScreens.text(MeScreens.row(cards, 0), R.id.tv_type));
        assertEquals("第二篇", MeScreens.text(MeScreens.row(cards, 0), R.id.tv_dynamic_title));
        assertEquals("我参与的简阅动态", MeScreens.text(MeScreens.row(cards, 1), R.id.tv_type));

        MeScreens.row(cards, 0).findViewById(R.id.rl_dynamic_more).performClick();
        DynamicPubMzqActivity published = TestBackend.follow(TestBackend.nextStarted(dongtai));
        RecyclerView list = (RecyclerView) published.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("第一篇", MeScreens.text(MeScreens.row(list, 1), R.id.tv_title));

        MeScreens.row(cards, 1).findViewById(R.id.rl_dynamic_more).performClick();
        DynamicParJYActivity tookPart = TestBackend.follow(TestBackend.nextStarted(dongtai));
        RecyclerView jy = (RecyclerView) tookPart.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> jy.getAdapter().getItemCount() == 1);
        assertEquals("别人的简阅的摘要", MeScreens.text(MeScreens.row(jy, 0), R.id.tv_description));
    }
}
