/*
 * Fun-experience variant of the experience editor with its own layout and hint; pass null to
 * getInstance to add, or an existing record to edit it in place.
 */
package com.elrefen.mouzhe2.dialog;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;

/**
 * @描述: 添加/编辑有趣经历, 传入 null 为添加, 否则编辑该条; 保存时回调填好的 Experience
 */
public class EditFunnyDialog extends EditExperienceDialog {

    public EditFunnyDialog() {
        super(R.layout.dialog_edit_funny, "有趣经历", "请输入标题");
    }

    public static EditFunnyDialog getInstance(Experience experience) {
        EditFunnyDialog dialog = new EditFunnyDialog();
        dialog.mExperience = experience;
        return dialog;
    }
}
