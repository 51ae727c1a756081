/*
 * Supplies banner pages to a ViewPager from a list of Promotion items, inflating one page per
 * item. Each page loads its image from the item's URL. When tapped, it opens a book's store detail
 * screen for type 1 or the browser for type 2. The adapter also remembers the page currently shown
 * and can step the attached pager back or forward within its bounds.
 */
package jp.co.meltedor.englishapp.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.frame.BaseFragment;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;
import jp.co.meltedor.englishapp.util.ImageUtil;

public class PromotionPagerAdapter extends PagerAdapter {

	private Context context;

	private View primaryView;

	private LayoutInflater inflater;
	private List<Promotion> dataList = new ArrayList<>();

	private ViewPager pager;

	public PromotionPagerAdapter(Context context, ViewPager pager) {
		this.context = context;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.pager = pager;
	}

	// ページ数を取得
	@Override
	public int getCount() {
		return dataList.size();
	}

	// アダプタが保持するビューがコンテナを生成するために使用するキーオブジェクトかチェック
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own root view, which is the object instantiateItem returns.
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View converView = inflater.inflate(R.layout.promotion, null);
		// The page is added to the container before it is returned, because destroyItem later
		// removes that same view.
		container.addView(converView);

		// A second, detached store layout is inflated only to get the banner frame passed to
		// ImageUtil.loadImage.
		View storeLayout = inflater.inflate(R.layout.fragment_store, null);

		// 対応するデータを取得
		final Promotion item = dataList.get(position);

		ImageView imgView = (ImageView) converView.findViewById(R.id.image);
		FrameLayout framelayout = (FrameLayout)storeLayout.findViewById(R.id.banner_flame);

		// With no image URL, the image view is given no bitmap and nothing is loaded.
		if (item.getImageUrl() == null || item.getImageUrl().isEmpty()) {
			imgView.setImageBitmap(null);
		} else {
			ImageUtil.loadImage(item.getImageUrl(), imgView, null, true, 0,framelayout);
		}

		// クリック処理
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than 1 or 2 makes the tap do nothing.
				int type = item.getType();

				// A book ID of 0 or -1, which the loader sets for an empty book_id, opens nothing;
				// the context must be a MainActivity.
				if (type == 1) {
					// 本の詳細ページを表示
					if (item.getBookID() > 0) {
						MainActivity activity = (MainActivity) context;
						BaseFragment fragment = activity.getCurrentFragment();
						if (fragment != null) {
							fragment.replaceFragment(
									StoreDetailFragment.newInstance(ContentHelper.getContent(activity,
											item.getBookID())), null);
						}
					}

				} else if (type == 2) {
					// デフォルトブラウザを起動
					if (item.getLinkUrl() != null && !item.getLinkUrl().isEmpty()) {
						Uri uri = Uri.parse(item.getLinkUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				}
			}
		});

		return converView;
	}

	// ページの破棄
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// アダプタとリンクしているビューをコンテナから削除
		container.removeView((View) object);
	}

	// 表示中のViewを保持
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primaryView = (View) object;

		super.setPrimaryItem(container, position, object);
	}

	public View getPrimaryView() {
		return primaryView;
	}

	public Promotion getItem(int position) {
		return dataList.get(position);
	}

	public void setData(List<Promotion> newDataList) {
		// Items are appended, so calling this twice keeps both lists.
		for (Promotion item : newDataList) {
			dataList.add(item);
		}

		notifyDataSetChanged();
	}

	public void prev() {
		if (pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}
	public void next() {
		if (pager.getCurrentItem() < getCount() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}

}
