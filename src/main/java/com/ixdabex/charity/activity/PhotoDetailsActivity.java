/*
 * Full-screen photo pager for an array of image paths or URLs passed in the launching Intent,
 * opening at a given index. onCreate reads the extras and starts a background thread. For tag "2"
 * that thread decodes every entry as a local file into bitMapList, then posts message 0 to the
 * handler, which dismisses the dialog and calls setData on the UI thread. setData sets up the
 * header and calls addView, either at once or after the pager's first layout. addView builds one
 * page per entry and fills each page's image only the first time it is shown; other tags load
 * images through imageLoader.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailsActivity extends BaseActivity {
    private String[] str_list = null;             //数据源
    private ViewPager viewpager;
    private TextView textview;
    private TextView index_textview;
    private RelativeLayout topRlt;
    private ViewPagerAdapter mAdapter;
    private List<View> mList = new ArrayList<View>();
    private int index = -1;                         //当前下标
    private List<Bitmap> bitMapList = new ArrayList<Bitmap>();
    private ProgressDialog dialog = null;
    private String tag = null;
    private int width = 0;
    /**
     * One flag per entry: "0" means the page's image is not set yet, "1" means it was set, so
     * returning to a page doesn't load it again.
     */
    private List<String> listString = new ArrayList<String>();
    /**
     * Guards addView against a second run, since both the tag "2" branch in setData and the layout
     * listener can call it.
     */
    private boolean ifAddView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);
        AppManager.getAppManager().addActivity(this);

        str_list = getIntent().getStringArrayExtra("list");      //字符串数组
        // Fills by index so listString has one flag per entry; pager positions index straight into
        // it.
        for (int i = 0; i < str_list.length; i++) {
            listString.add(i, "0");
        }
        // Defaults to 0; it is used as both the first pager item and an index into mList and
        // listString, so it must be below the array length.
        index = getIntent().getIntExtra("index", 0);            //当前坐标
        tag = getIntent().getStringExtra("tag");
        // Only tag "2" shows a progress dialog, because only then does the worker thread decode
        // every file before the pages are built.
        if (tag.equals("2")) {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, PhotoDetailsActivity.this, getResources().getString(
                    R.string.get_data_ing));
            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Runs off the UI thread; it only fills bitMapList and posts to the handler, leaving all view
     * work to handleMessage.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tag.equals("2")) {
                for (int i = 0; i < str_list.length; i++) {
                    bitMapList.add(setViewResult(str_list[i]));
                }
                Message msg = handler.obtainMessage(0);
                msg.sendToTarget();
            } else {
                Message msg = handler.obtainMessage(0);
                msg.sendToTarget();
            }
        }
    };

    /**
     * Created without a Looper while the activity is constructed, so it binds to the main thread
     * and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    cancle(dialog, PhotoDetailsActivity.this);
                    setData();
                    break;

                default:
                    break;
            }
        }

    };

    private void setData() {
        textview = (TextView) findViewById(R.id.textview);
        index_textview = (TextView) findViewById(R.id.index_textview);
        textview.setText(getIntent().getStringExtra("intro"));
        topRlt = (RelativeLayout) findViewById(R.id.top_rlt);
        topRlt.setVisibility(View.VISIBLE);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setVisibility(View.GONE);
        ImageView top_back = (ImageView) findViewById(R.id.top_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpage);
        // width is 0 here, so the listener is registered; it defers addView until the pager has
        // been laid out.
        if (width == 0) {
            ViewTreeObserver vto = viewpager.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before building so that later layout passes, including those caused
                    // by setAdapter, don't call back in.
                    viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (!ifAddView) {
                        addView();
                    }
                }
            });
        }
        // Tag "2" bitmaps are already decoded, so pages are built at once; the later layout
        // callback then sees ifAddView true and does nothing.
        if (tag.equals("2")) {
            if (!ifAddView) {
                addView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back:
                exitActivity();
                break;

            default:
                break;
        }
    }

    private void addView() {
        // Set before building so the layout listener cannot start a second, duplicate set of
        // pages.
        ifAddView = true;
        ImageView image;
        for (int i = 0; i < str_list.length; i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout6, null);
            image = (ImageView) view.findViewById(R.id.img);
            // A long press shows the header again; returning false leaves the event unconsumed.
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    topRlt.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            mList.add(view);
            // For tag "2" the bitmap is decoded here, so the page's progress bar is hidden; for
            // other tags it stays as inflated.
            if (tag.equals("2")) {
                bitMapList.add(setViewResult(str_list[i]));
                ProgressBar progressbar = (ProgressBar) mList.get(i).findViewById(R.id.progressbar);
                progressbar.setVisibility(View.GONE);
            }
        }
        mAdapter = new ViewPagerAdapter();
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(index);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 2 of 5 pages shows "3/5".
                index_textview.setText((position + 1) + "/" + mList.size());
                topRlt.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) mList.get(position).findViewById(R.id.img);
                // Images are filled lazily, only on the first selection of each page.
                if (listString.get(position).equals("0")) {
                    listString.set(position, "1");
                    if (tag.equals("2")) {
                        image.setBackgroundColor(getResources().getColor(R.color.white));
                        image.setImageBitmap(bitMapList.get(position));
                    } else {
                        imageLoader.displayImage(str_list[position], image, options, animateFirstListener);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The listener was attached after setCurrentItem, so it never fires for the starting page;
        // that page is filled here by hand.
        image = (ImageView) mList.get(index).findViewById(R.id.img);
        index_textview.setText((index + 1) + "/" + mList.size());
        if (listString.get(index).equals("0")) {
            listString.set(index, "1");
            if (tag.equals("2")) {
                image.setBackgroundColor(getResources().getColor(R.color.white));
                image.setImageBitmap(bitMapList.get(index));
            } else {
                imageLoader.displayImage(str_list[index], image, options, animateFirstListener);
            }
        }
    }

    /**
     * Hands out the prebuilt views in mList instead of inflating. instantiateItem adds and returns
     * the same view, so the identity check in isViewFromObject matches it. destroyItem only
     * detaches the view and keeps it in mList, so images already set survive being paged away and
     * back.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Decodes a local file scaled down to about the display size, to limit memory. Exceptions are
     * printed, and the last decoded bitmap, or null, is returned.
     */
    private Bitmap setViewResult(String imageFilePath) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bmp = BitmapFactory.decodeFile(imageFilePath, opt);
            Display currentDisplay = getWindowManager().getDefaultDisplay();
            int dw = currentDisplay.getWidth();
            int dh = currentDisplay.getHeight();
            BitmapFactory.Options bmpFactory = new BitmapFactory.Options();
            // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
            bmpFactory.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFilePath, bmpFactory);
            // Example: a 4000x3000 image on a 1080x1920 display gives heightRatio
            // ceil(3000/1920)=2 and widthRatio ceil(4000/1080)=4. The larger ratio, 4, is chosen
            // so both sides fit on screen.
            int heightRatio = (int) Math.ceil(bmpFactory.outHeight / (float) dh);
            int widthRatio = (int) Math.ceil(bmpFactory.outWidth / (float) dw);
            if (heightRatio > widthRatio) {
                bmpFactory.inSampleSize = heightRatio;
            } else {
                bmpFactory.inSampleSize = widthRatio;
            }
            // Reset so the next decode returns real pixels, using the chosen inSampleSize.
            bmpFactory.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imageFilePath, bmpFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
