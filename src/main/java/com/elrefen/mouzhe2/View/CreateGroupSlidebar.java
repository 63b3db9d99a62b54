/*
 * Gives the create-group contact picker its own letter index bar; it adds nothing and behaves the
 * same as Slidebar.
 */
package com.elrefen.mouzhe2.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @描述: 创建群聊选择联系人列表右侧的字母索引条
 */
public class CreateGroupSlidebar extends Slidebar {

    public CreateGroupSlidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
