/*
 * Hobby variant of the experience editor with its own layout and hint; pass null to getInstance to
 * add a hobby, or an existing record to edit it in place.
 */
package com.elrefen.mouzhe2.dialog;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;

/**
 * @描述: 添加/编辑兴趣爱好, 传入 null 为添加, 否则编辑该条; 保存时回调填好的 Experience
 */
public class EditHobbyDialog extends EditExperienceDialog {

    public EditHobbyDialog() {
        super(R.layout.dialog_edit_hobby, "兴趣爱好", "请输入爱好");
    }

    public static EditHobbyDialog getInstance(Experience experience) {
        EditHobbyDialog dialog = new EditHobbyDialog();
        dialog.mExperience = experience;
        return dialog;
    }
}
