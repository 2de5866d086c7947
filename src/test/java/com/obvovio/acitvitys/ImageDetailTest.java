/*
 * Exercises ImageDetailActivity as opened from TopicListActivity for beautyleg topic 101, whose
 * three thumbs the server serves. counter() joins the two TextViews into "n/3". tap() clicks and
 * then idles the main looper so posted work settles. The tests cover paging that stops at both
 * ends, a three-second slideshow, favourites kept in the "beautyleg" + "SHOUCANG" set, and saving
 * a picture to DCIM/Camera.
 */
package com.obvovio.acitvitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovio.AppTestBase;
import com.obvovio.R;
import com.obvovio.util.DiskLruCache;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.weight.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class ImageDetailTest extends AppTestBase {

	/** Opens beautyleg topic 101 (3 pictures), taps thumb i and starts the viewer it asks for. */
	private ImageDetailActivity open(int i) throws Exception {
		siteUrls();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		in.putExtra("modelType", "beautyleg");
		in.putExtra("tid", "101");
		in.putExtra("titlename", "美腿鉴赏");
		in.putExtra("sname", "Beautyleg No.101 Vicky");
		TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, in).setup().get();
		final XListView list = (XListView) topics.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 3);
		// An item click, rather than a click on the child view, is what delivers position i to the
		// list's listener.
		list.performItemClick(list.getChildAt(i), i, 0);
		final ImageDetailActivity a = next(topics, ImageDetailActivity.class);
		// A page still holding its loading image fails shown(), so this returns false until all
		// three pages are loaded and later steps act on real pictures.
		waitFor(() -> {
			ViewGroup pager = (ViewGroup) a.findViewById(R.id.vp);
			for (int p = 0; p < pager.getChildCount(); p++) {
				if (!shown((ImageView) pager.getChildAt(p).findViewById(R.id.iv_picture)))
					return false;
			}
			return pager.getChildCount() == 3;
		});
		return a;
	}

	/** The stand-in's 48x64 picture, not the 48x48 loading image. */
	private static boolean shown(ImageView v) {
		Drawable d = v.getDrawable();
		// Anything that is not a BitmapDrawable, null included, counts as not shown.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 64;
	}

	private static String counter(ImageDetailActivity a) {
		// The "" turns the first CharSequence into a String so the two can be joined, e.g. "2" and
		// "/3" give "2/3".
		return ((TextView) a.findViewById(R.id.textView1)).getText() + ""
				+ ((TextView) a.findViewById(R.id.textView)).getText();
	}

	private static void tap(ImageDetailActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTappedThumbOpensItsPictureWithCounterAndPaging() throws Exception {
		// Thumb index 1 is picture 2, so the counter starts at 2/3.
		ImageDetailActivity a = open(1);
		assertEquals("2/3", counter(a));
		tap(a, R.id.iv_next_icon);
		assertEquals("3/3", counter(a));
		tap(a, R.id.iv_next_icon);
		// Next on the last picture stays at 3/3 rather than wrapping; two previous taps from 3
		// then land on 1.
		assertEquals("3/3", counter(a));
		tap(a, R.id.iv_previous_icon);
		tap(a, R.id.iv_previous_icon);
		assertEquals("1/3", counter(a));
		tap(a, R.id.iv_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSlideshowAdvancesEveryThreeSecondsWrapsAndStops() throws Exception {
		ImageDetailActivity a = open(1);
		tap(a, R.id.iv_play);
		// 3600 ms covers one 3000 ms step plus margin, taking 2/3 to 3/3; another 3000 ms then
		// wraps to 1/3, unlike the next button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		assertEquals("3/3", counter(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("1/3", counter(a));
		// A second play tap stops the show, so ten more seconds leave 1/3.
		tap(a, R.id.iv_play);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("1/3", counter(a));
		tap(a, R.id.iv_play);
		// After play is restarted, a manual next also stops it: the counter holds at 2/3 through
		// ten seconds.
		tap(a, R.id.iv_next_icon);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("2/3", counter(a));
	}

	@Test
	public void favouritesOfOneAndAllAreKeptUnderTheModelType() throws Exception {
		ImageDetailActivity a = open(1);
		SettingUtilClear store = SettingUtilClear.getInstance(a);
		tap(a, R.id.iv_shoucang);
		assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());
		// The set holds the thumb path of picture 2, so favourites are keyed by thumb path.
		assertEquals(new HashSet<>(Arrays.asList("data/beautyleg/101/2_s.jpg")),
				store.getStringSet("beautylegSHOUCANG"));
		// A second tap on the same button removes the picture again.
		tap(a, R.id.iv_shoucang);
		assertTrue(store.getStringSet("beautylegSHOUCANG").isEmpty());
		// add_all toggles too: the first tap adds all three thumbs, the second clears them and
		// toasts 已取消全部.
		tap(a, R.id.iv_add_all);
		assertEquals(3, store.getStringSet("beautylegSHOUCANG").size());
		tap(a, R.id.iv_add_all);
		assertEquals("已取消全部", ShadowToast.getTextOfLatestToast());
		assertTrue(store.getStringSet("beautylegSHOUCANG").isEmpty());
	}

	@Test
	public void downloadSavesTheCachedPictureToTheGallery() throws Exception {
		// External storage is marked mounted before opening, so the save has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageDetailActivity a = open(0);
		tap(a, R.id.iv_download_gray);
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1.jpg");
		// A length above zero shows bytes were written, not just an empty file created.
		assertTrue(saved.length() > 0);
		assertEquals("图片以保存到/sdcard/DCIM/Camera", ShadowToast.getTextOfLatestToast());
		// The MediaStore query checks the picture was also registered with the gallery with a
		// nonzero DATE_TAKEN.
		Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATE_TAKEN }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertTrue(c.getLong(0) > 0);

		// Clears the disk cache in the "http" directory (10 * 1024 * 1024 = 10485760 bytes cap);
		// the next save then fails with 图片还未下载完成, showing the picture is copied from that cache.
		DiskLruCache.openCache(a, DiskLruCache.getDiskCacheDir(a, "http"), 10 * 1024 * 1024).clearCache();
		tap(a, R.id.iv_download_gray);
		assertEquals("图片还未下载完成", ShadowToast.getTextOfLatestToast());
	}
}
