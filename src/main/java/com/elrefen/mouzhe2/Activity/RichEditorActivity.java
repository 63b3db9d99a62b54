/*
 * An article editing screen with a title field, a styled body editor and a name-type radio group,
 * which reports the body's HTML to subclasses through onTextChanged(String). Typed edits reach
 * that hook through a TextWatcher. Span changes from the bold, italic and quote buttons call it
 * directly. The image button opens a picker; the chosen uri is resolved to a file path and
 * inserted as an ImageSpan. Subclasses set isJyArticle in their own onCreate after super.onCreate,
 * and onPostCreate reads it to show or hide the radio group.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

/**
 * @描述: 富文本编辑文章的基类, 编辑器内容以 html 形式通过 onTextChanged 交给子类
 */
public class RichEditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this code to recognize the image picker's result.
     */
    private static final int REQUEST_CODE_IMAGE = 1;

    // 标题输入框
    protected EditText mEditTextTitle;
    // 标题下的分割线
    protected View line;
    // true: 简阅文章, 没有标题, 可选择署名方式
    protected boolean isJyArticle;

    /**
     * Its Editable holds the StyleSpan, QuoteSpan and ImageSpan objects that Html.toHtml turns
     * into markup.
     */
    private EditText mEditor;
    /**
     * onPostCreate sets its visibility and getNameType reads its checked id.
     */
    private RadioGroup mRadioGroupNameType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; the findViewById results are used
        // without null checks.
        setContentView(R.layout.activity_rich_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_rich_editor);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditTextTitle = (EditText) findViewById(R.id.et_title);
        line = findViewById(R.id.line);
        mEditor = (EditText) findViewById(R.id.et_editor);
        mRadioGroupNameType = (RadioGroup) findViewById(R.id.rg_name_type);

        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.action_bold).setOnClickListener(this);
        findViewById(R.id.action_italic).setOnClickListener(this);
        findViewById(R.id.action_blockquote).setOnClickListener(this);
        findViewById(R.id.action_insert_image).setOnClickListener(this);

        // afterTextChanged runs once the edit is applied, so getHtml sees the new text; the other
        // two callbacks are left empty.
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RichEditorActivity.this.onTextChanged(getHtml());
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isJyArticle 在子类 onCreate 中设置, 这里才能确定是否显示署名方式
        mRadioGroupNameType.setVisibility(isJyArticle ? View.VISIBLE : View.GONE);
    }

    /**
     * 编辑器内容变化, 参数为编辑器内容的 html
     */
    public void onTextChanged(String html) {

    }

    /**
     * 在光标处插入本地图片
     *
     * @param path 图片的本地路径, 作为 html 中 img 的 src
     */
    public void insertImage(String path) {
        Drawable drawable;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The target is half the screen width, e.g. 540 px on a 1080-px-wide screen.
        int maxWidth = getResources().getDisplayMetrics().widthPixels / 2;
        options.inSampleSize = 1;
        // Doubles the sample size until the scaled width fits; a 3000-px-wide image gives 3000,
        // 1500, 750, 375, so inSampleSize ends at 8 against a 540 limit.
        while (options.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, a light-gray placeholder of maxWidth by three quarters of
        // it (540 by 405) keeps the span sized and the path in the HTML.
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            // A Drawable's bounds start at zero size, so an ImageSpan would take no space without
            // this.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            drawable = new ColorDrawable(Color.LTGRAY);
            drawable.setBounds(0, 0, maxWidth, maxWidth * 3 / 4);
        }
        // 图片占一个替换字符, 转 html 时输出为 <img src="path">
        SpannableString imageText = new SpannableString("\uFFFC");
        // EXCLUSIVE_EXCLUSIVE keeps text typed beside the image out of the span.
        imageText.setSpan(new ImageSpan(drawable, path), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = mEditor.getText();
        // Selection start is -1 when the editor has no cursor, so it is clamped to insert at the
        // beginning.
        int start = Math.max(mEditor.getSelectionStart(), 0);
        // The newline goes in first and the image at the same index pushes it right, giving image
        // then newline; start + 2 puts the cursor after both. Each insert fires the TextWatcher.
        editable.insert(start, "\n");
        editable.insert(start, imageText);
        mEditor.setSelection(start + 2);
    }

    /**
     * 文章标题
     */
    public String getArtTitle() {
        // Trimmed, so a title of only spaces comes back empty.
        return mEditTextTitle.getText().toString().trim();
    }

    /**
     * 署名方式: "0" 实名, "2" 匿名
     */
    public String getNameType() {
        // Any other checked id, including none checked (-1), yields "0".
        return mRadioGroupNameType.getCheckedRadioButtonId() == R.id.rb_anonymous ? "2" : "0";
    }

    private String getHtml() {
        // An empty body short-circuits to an empty string without calling Html.toHtml.
        if (mEditor.length() == 0) {
            return "";
        }
        return Html.toHtml(mEditor.getText());
    }

    @Override
    public void onClick(View v) {
        // btn_publish is registered with this listener but has no case, so it reaches default
        // unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.action_bold:
                setSelectionSpan(new StyleSpan(Typeface.BOLD));
                break;
            case R.id.action_italic:
                setSelectionSpan(new StyleSpan(Typeface.ITALIC));
                break;
            case R.id.action_blockquote:
                setBlockquote();
                break;
            case R.id.action_insert_image:
                // The picked image comes back to onActivityResult under REQUEST_CODE_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * 给选中的文字设置样式
     */
    private void setSelectionSpan(Object span) {
        int start = mEditor.getSelectionStart();
        int end = mEditor.getSelectionEnd();
        // A missing selection (-1) or a collapsed cursor only shows a toast and leaves the text
        // unchanged.
        if (start < 0 || start == end) {
            ToastUtils.showToast(this, "请先选择文字");
            return;
        }
        // min and max cover a selection dragged backwards, where start is greater than end.
        mEditor.getText().setSpan(span, Math.min(start, end), Math.max(start, end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置样式不会触发 TextWatcher
        onTextChanged(getHtml());
    }

    /**
     * 把光标所在的段落设为引用
     */
    private void setBlockquote() {
        Editable editable = mEditor.getText();
        int start = Math.max(mEditor.getSelectionStart(), 0);
        int end = Math.max(mEditor.getSelectionEnd(), start);
        // The paragraph starts one past the last newline before the cursor; with no newline,
        // lastIndexOf gives -1, so it starts at 0. For "ab\ncd" with the cursor at 4,
        // lastIndexOf('\n', 3) is 2, so it starts at 3.
        int paragraphStart = start == 0 ? 0 : editable.toString().lastIndexOf('\n', start - 1) + 1;
        // The paragraph ends at the first newline at or after the selection end, otherwise at the
        // text end. For "ab\ncd" that is 5, so only "cd" is quoted; a selection over several
        // paragraphs quotes them all.
        int paragraphEnd = editable.toString().indexOf('\n', end);
        if (paragraphEnd < 0) {
            paragraphEnd = editable.length();
        }
        // An empty line under the cursor leaves nothing to quote.
        if (paragraphStart == paragraphEnd) {
            ToastUtils.showToast(this, "请先输入文字");
            return;
        }
        editable.setSpan(new QuoteSpan(), paragraphStart, paragraphEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        onTextChanged(getHtml());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a uri are ignored.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getImagePath(data.getData());
            if (path == null) {
                ToastUtils.showToast(this, "获取图片失败");
            } else {
                insertImage(path);
            }
        }
    }

    /**
     * 由图片的 uri 得到本地路径
     */
    private String getImagePath(Uri uri) {
        // A file uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other uris are queried for the DATA column; path stays null when there is no cursor or
        // no row, and onActivityResult then shows a toast.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
