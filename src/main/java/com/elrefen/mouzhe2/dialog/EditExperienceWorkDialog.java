/*
 * Work variant of the experience editor with its own layout, title word and empty-name hint;
 * getInstance takes null to add a record or an existing Experience to edit it in place.
 */
package com.elrefen.mouzhe2.dialog;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;

/**
 * @描述: 添加/编辑工作经历, 传入 null 为添加, 否则编辑该条; 保存时回调填好的 Experience
 */
public class EditExperienceWorkDialog extends EditExperienceDialog {

    public EditExperienceWorkDialog() {
        super(R.layout.dialog_edit_experience_work, "工作经历", "请输入公司名称");
    }

    public static EditExperienceWorkDialog getInstance(Experience experience) {
        EditExperienceWorkDialog dialog = new EditExperienceWorkDialog();
        dialog.mExperience = experience;
        return dialog;
    }
}
