/*
 * Loads promotion banners for a store screen through a LoaderManager and builds the banner pager
 * from them. loadPromotion restarts the loader with the URL. The callbacks create a
 * PromotionLoader, and when it returns a non-empty list the helper keeps it and calls
 * setPromotion, which attaches a new adapter and adds one indicator dot per page. The fragment
 * passed in must be a StoreFragment whose view holds the pager and the indicator.
 */
package jp.co.meltedor.englishapp.promotion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.store.StoreFragment;

public class PromotionHelper {
	private List<Promotion> PromotionList;

	@SuppressWarnings("unused")
	private int getPromotionPosition(Fragment fragment) {
		return ((StoreFragment) fragment).getPromotionPosition();
	}

	@SuppressWarnings("unused")
	private void setPromotionPosition(Fragment fragment, int position) {
		((StoreFragment) fragment).setPromotionPosition(position);
	}

	// プロモーションを設定
	private void setPromotion(final StoreFragment fragment, List<Promotion> dataList) {
		final PromotionViewPager viewPager = (PromotionViewPager) fragment.getView().findViewById(R.id.view_pager);

		PromotionPagerAdapter adapter = new PromotionPagerAdapter(fragment.getActivity(), viewPager);
		viewPager.setOnPageChangeListener(viewPager);
		viewPager.setAdapter(adapter);

		adapter.setData(dataList);

		// ナビゲーションの準備
		ViewGroup viewPagerIndicator = (ViewGroup) fragment.getView().findViewById(R.id.viewPagerIndicator);
		// Old dots are cleared so that a reload does not add a second row of indicators.
		viewPagerIndicator.removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView iv = createPageNaviImageView(fragment);
			viewPagerIndicator.addView(iv);

			// Copied into a final local so that each click listener keeps its own page index.
			final int position = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position, true);
				}
			});
		}

		viewPager.setCurrentItem(0);
		// Lights the first dot directly instead of waiting for a page-change callback.
		viewPager.handleOnPageSelected(0);
	}

	private ImageView createPageNaviImageView(StoreFragment fragment) {
		ImageView iv = new ImageView(fragment.getActivity());
		iv.setImageResource(R.drawable.indicator_off);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		iv.setPadding(10, 10, 10, 10);
		iv.setLayoutParams(lp);

		return iv;
	}

	public void loadPromotion(Fragment fragment, int loaderId, String strUrl) {
		Bundle params = new Bundle();
		params.putString("param", strUrl);

		// restartLoader drops any earlier loader with this ID, so each call fetches the URL again.
		fragment.getLoaderManager().restartLoader(loaderId, params, getAdPromotionLoaderCallbacks(fragment));
	}

	private LoaderManager.LoaderCallbacks<List<?>> getAdPromotionLoaderCallbacks(final Fragment fragment) {
		return new LoaderManager.LoaderCallbacks<List<?>>() {
			@Override
			public Loader<List<?>> onCreateLoader(int id, Bundle param) {
				return new PromotionLoader(fragment.getActivity(), param.getString("param"));
			}

			@Override
			public void onLoadFinished(Loader<List<?>> loader, List<?> data) {
				// An empty or failed fetch leaves the banners already shown as they are.
				if (data == null || data.isEmpty()) {
					return;
				}

				PromotionList = (List<Promotion>) data;
				setPromotion((StoreFragment) fragment, PromotionList);
			}

			@Override
			public void onLoaderReset(Loader<List<?>> loader) {
			}
		};
	}
}
