/*
 * Shows a full-screen, swipeable gallery of GalleryImage items passed in an Intent, with an "n /
 * total" indicator and the current page's title and description. onCreate reads the extras, leaves
 * early when the list is missing or empty, then finds the views, shows share, like and save
 * controls only for the flags that are set, and attaches the pager adapter. pageChangeListener
 * keeps currentIndex in step with the pager and refreshes the indicator and text. When likes are
 * shown, back returns the image list to the caller as the result.
 */
package com.app.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.app.base.R;
import app.gallery.adapter.GalleryPagerAdapter;
import app.gallery.click.BackClickListener;
import app.gallery.click.GalleryItemClickListener;
import app.gallery.click.LikeClickListener;
import app.gallery.click.SaveImageClickListener;
import app.ui.model.BaseModel;
import app.ui.model.GalleryImage;
import app.media.PermissionRequester;
import com.app.base.ui.view.ImageViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 图片浏览活动
 */
public class ActivityImageGallery extends AppCompatActivity {
    /**
     * 调用方传入的图片列表
     */
    public static final String INTENT_EXTRA_IMAGES = "intent_extra_images";
    /**
     * 调用方传入的当前图片索引
     */
    public static final String INTENT_EXTRA_CURRENT_IMAGE_INDEX = "intent_extra_current_image_index";
    /**
     * 调用方传入的当前是否显示分享按钮
     */
    public static final String INTENT_EXTRA_SHOW_SHARE = "intent_extra_show_share";
    /**
     * 调用方传入的当前是否显示点赞按钮
     */
    public static final String INTENT_EXTRA_SHOW_LIKE = "intent_extra_show_like";
    /**
     * 调用方传入的当前是否显示保存按钮
     */
    public static final String INTENT_EXTRA_SHOW_SAVE = "intent_extra_show_save";
    /**
     * 调用方传入的当前是否可缩放
     */
    public static final String INTENT_EXTRA_IS_ZOOMABLE = "intent_extra_is_zoomable";
    /**
     * 调用方传入的当前分享的内容
     */
    public static final String INTENT_EXTRA_SHARE_CONTENT = "intent_extra_share_content";

    public ImageViewPager imagePager;
    public ImageView backButton;
    public TextView indicatorText;
    public ImageView shareButton;
    public RelativeLayout contentLayout;
    public TextView descText;
    public TextView subDescText;
    public RelativeLayout bottomToolbar;
    public TextView saveText;
    public TextView likeText;
    public View translucentView;

    public List<GalleryImage> images;
    /**
     * Must stay within 0 to images.size() - 1, because updateItemInfo and updateIndicator read it
     * directly.
     */
    public int currentIndex = 0;
    public int likeCount = 0;
    public boolean liked;
    public boolean showShare;
    public boolean showLike;

    public boolean showSave;
    public boolean zoomable;

    /**
     * When set, it is released and cleared in onDestroy.
     */
    public PermissionRequester pendingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Intent intent = getIntent();
        BaseModel shareContent = null;
        if (null != intent) {
            // The index defaults to 0 and is not range-checked, so a value outside the list makes
            // images.get in updateItemInfo throw IndexOutOfBoundsException.
            currentIndex = intent.getIntExtra(INTENT_EXTRA_CURRENT_IMAGE_INDEX, 0);
            images = intent.getParcelableArrayListExtra(INTENT_EXTRA_IMAGES);
            showShare = intent.getBooleanExtra(INTENT_EXTRA_SHOW_SHARE, false);
            showLike = intent.getBooleanExtra(INTENT_EXTRA_SHOW_LIKE, false);
            showSave = intent.getBooleanExtra(INTENT_EXTRA_SHOW_SAVE, false);
            zoomable = intent.getBooleanExtra(INTENT_EXTRA_IS_ZOOMABLE, false);
            // A serializable extra that is not a BaseModel throws ClassCastException at this cast.
            shareContent = (BaseModel) intent.getSerializableExtra(INTENT_EXTRA_SHARE_CONTENT);
        }
        // When the list is null or empty, a toast is shown and onBackPressed finishes the
        // activity; the return keeps the code below from using views that were never looked up.
        if (images == null || images.size() == 0) {
            Toast.makeText(this, R.string.text_unselected_picture, Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        translucentView = findViewById(R.id.v_translucent);
        imagePager = findViewById(R.id.ivp_image_gallery);
        backButton = findViewById(R.id.iv_back);
        indicatorText = findViewById(R.id.tv_image_indicator);
        shareButton = findViewById(R.id.iv_share);
        contentLayout = findViewById(R.id.rl_content);
        descText = findViewById(R.id.tv_desc);
        subDescText = findViewById(R.id.tv_desc2);
        bottomToolbar = findViewById(R.id.rl_bottom_toolbar);
        saveText = findViewById(R.id.tv_save);
        likeText = findViewById(R.id.tv_like);

        // 透明状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        translucentView.setVisibility(View.VISIBLE);

        if (showShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new GalleryItemClickListener(this));
        }

        if (showLike) {
            likeText.setVisibility(View.VISIBLE);
            // The toolbar becomes visible when like, save or both are enabled; otherwise it keeps
            // its layout default.
            bottomToolbar.setVisibility(View.VISIBLE);
            likeText.setOnClickListener(new LikeClickListener(this));
        }

        if (showSave) {
            saveText.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
            saveText.setOnClickListener(new SaveImageClickListener(this));
        }

        backButton.setOnClickListener(new BackClickListener(this));

        // A tap on the pager also goes through BackClickListener, the same as the back button.
        imagePager.setOnClickListener(new BackClickListener(this));

        // These are filled by hand because the page listener is added only after setCurrentItem.
        // For index 2 of 5 images, the indicator reads "3 / 5".
        updateIndicator();

        updateItemInfo();

        imagePager.setAdapter(new GalleryPagerAdapter(this, images, zoomable));
        // setCurrentItem comes after setAdapter so the pager already has pages to move to.
        imagePager.setCurrentItem(currentIndex);
        imagePager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pendingTask) {
            pendingTask.release();
            pendingTask = null;
        }
    }

    /**
     * A field initializer, so the listener exists before onCreate registers it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // currentIndex is updated first because both refresh methods read it.
            currentIndex = position;
            updateIndicator();
            updateItemInfo();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void updateItemInfo() {
        // A null entry returns early and leaves the previous page's like state and text on screen.
        GalleryImage image = images.get(currentIndex);
        if (image == null) {
            return;
        }

        likeCount = image.likeCount;
        liked = image.liked;
        String title = image.title;
        String desc = image.desc;

        likeText.setSelected(liked);
        // A count of 0 shows the text "Like"; a count of 12 shows "12".
        if (likeCount != 0) {
            likeText.setText(String.valueOf(likeCount));
        } else {
            likeText.setText("Like");
        }

        // When both strings are empty, the whole content layout is hidden; otherwise each text
        // view is shown only for its own non-empty string.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(title)) {
                descText.setText(title);
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(desc)) {
                // 纯数字的描述不显示
                boolean numeric = false;
                try {
                    // "42" or "3.5" parse, so the description is hidden; "42 photos" throws
                    // NumberFormatException and is shown.
                    Double.parseDouble(desc);
                    numeric = true;
                } catch (NumberFormatException e) {
                }
                if (!numeric) {
                    subDescText.setText(desc);
                }
                subDescText.setVisibility(numeric ? View.GONE : View.VISIBLE);
            } else {
                subDescText.setVisibility(View.GONE);
            }

            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateIndicator() {
        indicatorText.setText(String.format(Locale.getDefault(), "%1$d / %2$d", currentIndex + 1, images.size()));
    }

    @Override
    public void onBackPressed() {
        // The result is set only when likes are shown and a list exists; the early exit from
        // onCreate with a null list finishes without one.
        if (showLike && images != null) {
            Intent intent = new Intent();
            // The cast holds for the list from getParcelableArrayListExtra, which is an ArrayList.
            intent.putParcelableArrayListExtra(INTENT_EXTRA_IMAGES, (ArrayList<GalleryImage>) images);
            setResult(RESULT_OK, intent);
        }
        finish();
        // 0 means no enter animation; the closing screen fades out.
        overridePendingTransition(0, R.anim.fade_out_short); // 淡出动画
    }

    public void onImageSaved() {
    }

}
