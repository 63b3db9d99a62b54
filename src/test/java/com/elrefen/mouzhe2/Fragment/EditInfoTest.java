/*
 * Tests the profile-edit screen and its four tabs: personal info with avatar, work and education,
 * fun experiences, and hobbies. setUp signs a user into the store, seeds company, position and two
 * direction tags, adds an industry, and only then builds EditeInfoActivity. Each test opens one
 * tab through its radio button, drives the dialogs that tab opens, and checks the toasts shown and
 * the values the store received through me.get or me.exps. rebind binds a row again after another
 * row's view type was asked, to check that a row still binds correctly. The last test covers the
 * separate EducationActivity form, which only checks its fields and starts the edit screen.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrefen.mouzhe2.Activity.EditeInfoActivity;
import com.elrefen.mouzhe2.Activity.EducationActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.dialog.EditExperienceEduDialog;
import com.elrefen.mouzhe2.dialog.EditExperienceWorkDialog;
import com.elrefen.mouzhe2.dialog.EditFunnyDialog;
import com.elrefen.mouzhe2.dialog.EditHobbyDialog;
import com.elrefen.mouzhe2.dialog.LongClickHintDialog;
import com.elrefen.mouzhe2.dialog.SelectBirthdayDialog;
import com.elrefen.mouzhe2.dialog.SelectHeadImgFragment;
import com.elrefen.mouzhe2.dialog.SelectHomeTownDialog;
import com.elrefen.mouzhe2.dialog.SelectIndustryDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.crop;
import static com.elrefen.mouzhe2.TestBackend.picture;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 编辑资料: 个人信息和头像, 工作和教育经历, 有趣经历, 兴趣爱好
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    private Store store;
    private Store.User me;
    /**
     * The screen under test is built fresh for each test in setUp.
     */
    private EditeInfoActivity edit;

    @Before
    public void setUp() {
        store = TestBackend.start();
        // Signing in here returns the store's user, so tests can read back what the screen saved.
        me = signIn(store, "13800138001", "老王");
        me.profile.put("company", "谋者科技");
        me.profile.put("position", "经理");
        // The two tag ids seed the direction button; the first test expects them shown as two
        // names separated by two spaces, and unchanged on save.
        me.profile.put("roletag2", "2,3");
        // an industry that has no directions yet
        store.industries.add(new HashMap<>(Map.of("name", "其他")));
        edit = Robolectric.buildActivity(EditeInfoActivity.class).setup().get();
    }

    /** Binds the laid-out row again after the type of another row was asked, as the adapter's callers may. */
    @SuppressWarnings("unchecked")
    private static void rebind(RecyclerView list, int position, int other) {
        // Laying out the row first makes sure a holder exists at that position before it is looked
        // up.
        row(list, position);
        // Asking the type of a different position between layout and binding checks that binding
        // depends on the row's own position, not on the last type asked.
        list.getAdapter().getItemViewType(other);
        // The unchecked cast is needed because getAdapter returns a wildcard adapter, which cannot
        // take this holder directly.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
    }

    /** Shows a tab of the screen and returns the page of its fragment. */
    private View tab(int radio, Class<?> fragment) {
        edit.findViewById(radio).performClick();
        // The click switches fragments, and shown returns the view of the fragment of the given
        // class now displayed.
        return shown(edit, fragment);
    }

    @Test
    public void personalInfoIsCheckedAndSavedWithBirthdayAndHomeTown() {
        View page = tab(R.id.iv_tabInfo, PersonalInfoFragment.class);
        TextView direction = (TextView) page.findViewById(R.id.btn_select_driction);
        // The direction names load asynchronously, so checks and edits wait until the button has
        // text.
        TestBackend.waitFor(() -> direction.getText().length() > 0);
        assertEquals("技术  运营", direction.getText().toString());

        // Clearing the company and submitting must be refused before anything is sent.
        type(page, R.id.et_company, "");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("公司名不能为空", toast());

        type(page, R.id.et_company, "长风公司");
        page.findViewById(R.id.rb_female).performClick();
        page.findViewById(R.id.btn_select_birthday).performClick();
        View birthday = shown(edit, SelectBirthdayDialog.class);
        ((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(1990, 4, 1);
        birthday.findViewById(R.id.btn_confirm).performClick();
        page.findViewById(R.id.btn_select_hometown).performClick();
        // Confirming the hometown dialog without choosing saves its default selection as the
        // birthplace.
        shown(edit, SelectHomeTownDialog.class).findViewById(R.id.btn_confirm).performClick();
        page.findViewById(R.id.btn_submit).performClick();

        TestBackend.waitFor(() -> "修改成功".equals(toast()));
        assertEquals("长风公司", me.get("company"));
        // The female radio button is saved as sex "2".
        assertEquals("2", me.get("sex"));
        assertEquals("1990-05-01", me.get("birthday"));
        assertEquals("北京 东城", me.get("birthplace"));
        assertEquals("2,3", me.get("roletag2"));
    }

    @Test
    public void requiredFieldsAndAtMostSixDirections() {
        View page = tab(R.id.iv_tabInfo, PersonalInfoFragment.class);
        TextView direction = (TextView) page.findViewById(R.id.btn_select_driction);
        TestBackend.waitFor(() -> direction.getText().length() > 0);
        type(page, R.id.et_user_name, "");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("用户名不能为空", toast());
        type(page, R.id.et_user_name, "老王");
        type(page, R.id.et_position, "");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("职位不能为空", toast());
        type(page, R.id.et_position, "经理");

        direction.performClick();
        // The industry picker opens as a dialog whose tags are the children of a flexbox.
        View picker = shown(edit, SelectIndustryDialog.class);
        ViewGroup tags = (ViewGroup) picker.findViewById(R.id.id_flexbox);
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        picker.findViewById(R.id.btn_submit).performClick();
        // After these two taps, submitting is refused with a toast asking for an industry
        // direction.
        assertEquals("请选择行业方向", toast());
        RadioGroup industries = (RadioGroup) picker.findViewById(R.id.rg_industry);
        // Checking each industry in turn and tapping every tag of each tries to select far more
        // than six. Selection stops at six, and the counter reads "(6/6)".
        for (int i = 0; i < industries.getChildCount(); i++) {
            ((RadioButton) industries.getChildAt(i)).setChecked(true);
            for (int j = 0; j < tags.getChildCount(); j++) {
                tags.getChildAt(j).performClick();
            }
        }
        assertEquals("最多选择6项", toast());
        assertEquals("(6/6)", text(picker, R.id.tv_select_num));
        picker.findViewById(R.id.btn_submit).performClick();
        page.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(toast()));
        // The saved list holds exactly six tag ids, and id "7" is not among them.
        assertEquals(6, me.get("roletag2").split(",").length);
        assertFalse(Arrays.asList(me.get("roletag2").split(",")).contains("7"));
    }

    @Test
    public void avatarFromCameraIsCroppedUploadedAndServed() throws Exception {
        View page = tab(R.id.iv_tabInfo, PersonalInfoFragment.class);
        page.findViewById(R.id.circleImageView).performClick();
        shown(edit, SelectHeadImgFragment.class).findViewById(R.id.tv_camera).performClick();

        // the camera: writes its picture where the app asked
        ShadowActivity activity = shadowOf(edit);
        // The camera is never launched. The test takes the intent the screen started for a result
        // and plays the camera itself.
        Intent camera = activity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the path given as EXTRA_OUTPUT, which is where the screen
        // reads the photo back.
        picture(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        activity.receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // After the camera result, crop completes the cropping step, and the cropped image is then
        // uploaded.
        crop(edit);

        TestBackend.waitFor(() -> "设置头像成功".equals(toast()));
        // The upload is found in the server's files under the path of the user's avatar URL, and
        // its decoded width must be 90 pixels.
        byte[] served = TestBackend.server().files.get(new URL(ImageUtil.getAdavtarUrlById(me.uid)).getPath());
        assertNotNull(served);
        assertEquals(90, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
    }

    @Test
    public void workAndEducationAreAddedEditedAndDeleted() {
        View page = tab(R.id.iv_tabWork, ExperienceFragment.class);
        page.findViewById(R.id.rl_work_layout).performClick();
        View work = shown(edit, EditExperienceWorkDialog.class);
        type(work, R.id.et_unit_name, "长风公司");
        type(work, R.id.et_title, "工程师");
        type(work, R.id.et_time, "2014.07-2016.10");
        work.findViewById(R.id.btn_save).performClick();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recyclerview);
        // Saving the first work entry gives the list three rows, and the add button for education
        // is in row 2.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 2).findViewById(R.id.rl_add_exp).performClick();
        View edu = shown(edit, EditExperienceEduDialog.class);
        type(edu, R.id.et_unit_name, "北方大学");
        type(edu, R.id.et_title, "数学");
        edu.findViewById(R.id.btn_save).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("数学", text(row(list, 3), R.id.tv_title));
        // Row 3 is the education entry, so rebinding row 0 after asking row 3's type mixes two
        // different row types.
        rebind(list, 0, 3);

        row(list, 1).findViewById(R.id.rl_root).performLongClick();
        shown(edit, LongClickHintDialog.class).findViewById(R.id.tv_edit).performClick();
        work = shown(edit, EditExperienceWorkDialog.class);
        // The edit dialog must open filled with the saved title.
        assertEquals("工程师", text(work, R.id.et_title));
        type(work, R.id.et_title, "总工程师");
        work.findViewById(R.id.btn_save).performClick();
        List<Map<String, String>> works = me.exps.get("work");
        TestBackend.waitFor(() -> "总工程师".equals(works.get(0).get("identity")));
        // The list still holds one work entry, so editing replaced it rather than adding a second.
        assertEquals(1, works.size());

        row(list, 3).findViewById(R.id.rl_root).performLongClick();
        shown(edit, LongClickHintDialog.class).findViewById(R.id.tv_delete).performClick();
        // Deleting the only education entry leaves the store's list empty rather than removing it.
        TestBackend.waitFor(() -> me.exps.get("edu").isEmpty());
        TestBackend.waitFor(() -> "删除数据成功".equals(toast()));
    }

    @Test
    public void funExperiencesAreAddedEditedAndDeleted() {
        View page = tab(R.id.iv_tabExp, ExprienceFunnyFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recyclerview);
        for (String title : new String[]{"登山", "航海"}) {
            // The row count is captured before each add, so each pass waits for exactly one more
            // row.
            int rows = list.getAdapter().getItemCount();
            row(list, 0).findViewById(R.id.rl_add_exp).performClick();
            View funny = shown(edit, EditFunnyDialog.class);
            type(funny, R.id.et_unit_name, title);
            funny.findViewById(R.id.btn_save).performClick();
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        }
        // Rebinding row 0 after asking row 2's type checks the header row next to an experience
        // row.
        rebind(list, 0, 2);

        row(list, 2).findViewById(R.id.rl_root).performLongClick();
        shown(edit, LongClickHintDialog.class).findViewById(R.id.tv_edit).performClick();
        View funny = shown(edit, EditFunnyDialog.class);
        type(funny, R.id.et_title, "海,船");
        funny.findViewById(R.id.btn_save).performClick();
        List<Map<String, String>> funs = me.exps.get("fun");
        // Row 2 holds the second experience, so editing it changes index 1 in the store.
        TestBackend.waitFor(() -> "海,船".equals(funs.get(1).get("keywords")));

        row(list, 1).findViewById(R.id.rl_root).performLongClick();
        shown(edit, LongClickHintDialog.class).findViewById(R.id.tv_delete).performClick();
        TestBackend.waitFor(() -> funs.size() == 1);
        TestBackend.waitFor(() -> "删除数据成功".equals(toast()));
        // Deleting row 1 removes the first experience, leaving only the second title.
        assertEquals("航海", funs.get(0).get("title"));
    }

    @Test
    public void hobbiesAreAddedAndDeleted() {
        View page = tab(R.id.iv_tabHobby, HobbyFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recyclerview);
        // The hobby list is loaded asynchronously and has at least its add row before the test
        // taps row 0.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.rl_add_exp).performClick();
        View hobby = shown(edit, EditHobbyDialog.class);
        type(hobby, R.id.et_unit_name, "围棋");
        hobby.findViewById(R.id.btn_save).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("围棋", text(row(list, 1), R.id.tv_hobby_name));
        rebind(list, 0, 1);

        row(list, 1).findViewById(R.id.rl_root).performLongClick();
        shown(edit, LongClickHintDialog.class).findViewById(R.id.tv_delete).performClick();
        // Deleting the only hobby must leave the store's "interest" list empty.
        TestBackend.waitFor(() -> me.exps.get("interest").isEmpty());
        TestBackend.waitFor(() -> "删除数据成功".equals(toast()));
    }

    /** The older education form (started by intent only) checks every field, then opens the edit screen; so does 保存并继续. */
    @Test
    public void educationFormNeedsEveryField() {
        EducationActivity form = Robolectric.buildActivity(EducationActivity.class).setup().get();
        form.findViewById(R.id.btn_saveAndNext).performClick();
        assertEquals("有必填项为空", toast());
        // Filling all six fields and then clearing only the degree shows that the degree is
        // checked on its own, not just the whole form.
        int[] fields = {R.id.et_school, R.id.et_major, R.id.et_degree, R.id.et_enterTime, R.id.et_leaveTime, R.id.et_experience};
        for (int field : fields) {
            type(form, field, "x");
        }
        type(form, R.id.et_degree, "");
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("有必填项为空", toast());
        type(form, R.id.et_degree, "学士");
        form.findViewById(R.id.tv_save).performClick();
        // With every field filled, save starts EditeInfoActivity, and "save and continue" does the
        // same.
        assertEquals(EditeInfoActivity.class.getName(), TestBackend.nextStarted(form).getComponent().getClassName());
        form.findViewById(R.id.btn_saveAndNext).performClick();
        assertEquals(EditeInfoActivity.class.getName(), TestBackend.nextStarted(form).getComponent().getClassName());
    }
}
