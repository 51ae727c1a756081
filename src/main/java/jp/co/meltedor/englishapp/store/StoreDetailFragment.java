/*
 * Shows the store detail page for one Content passed in the arguments and drives its buttons for
 * buying, free download, sample playback and passcode download. onResume registers a
 * download/unzip broadcast receiver and calls recreate, which binds the content, loads the
 * thumbnail and sets the button state through setVariableComponents. The billing base class later
 * calls doAfterQueryInventoryFinished, noBillingConnection or doAfterPurchaseFinished, which
 * redraw the buttons or start a download. Free downloads, passcode downloads and finished
 * purchases all end in executeTasks, which queues a ContentDownloadTask on the
 * SequentialTaskManager. Button state depends on the billingConnect flag, whether the inventory
 * query has finished, and the owned type (-1 none, 0 basic or free, 1 deluxe, 2 extra).
 */
package jp.co.meltedor.englishapp.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.GetHttpStatus;
import jp.co.meltedor.englishapp.GetHttpStatusCallback;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.billing.BillingBaseFragment;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentDownloadAndUnzipReceiver;
import jp.co.meltedor.englishapp.contents.ContentDownloadTask;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.FragmentStoreDetailBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryElement;
import jp.co.meltedor.englishapp.preference.UserPreference;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.ImageUtil;
import jp.co.meltedor.englishapp.util.NetworkUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * コンテンツ詳細画面フラグメントクラス
 */

public class StoreDetailFragment extends BillingBaseFragment {

    /**
     * Inflated in onCreateView and used by nearly every other method, so these methods need the
     * view to exist.
     */
    private FragmentStoreDetailBinding binding;

    private static final String LOGTAG = "StoreDetailFragment";

    /**
     * Compared with the first element of the passcode check result: this value leads to the
     * not-found alert in onLoadFinished.
     */
    public static final String SERIAL_NUM_INCORRECT = "-1";
    /**
     * In showPassCodeDownloadDialog this first element means the passcode has no downloads left.
     */
    public static final String NO_DOWNLOADABLE_ANYMORE = "0";

    /**
     * Stored on the DX button by setVariableComponents and read back in onBuyDxButtonClick to
     * choose buyContent(1) or buyContent(2).
     */
    private static final String TAG_DELUX = "delux";
    private static final String TAG_EXTRA = "extra";

    /**
     * Starts true and only noBillingConnection sets it false; nothing here sets it back. While
     * false, the paid buttons lose their background and text.
     */
    private boolean billingConnect = true;
    /**
     * playSample sets this again from getContext before use, and the failure toast reads that
     * value.
     */
    private Context mContext = this.getContext();

    /**
     * Registered in onResume, replaced on the next resume and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Assigned only in executeTasks, so a receiver built in onResume gets whatever value this
     * holds then, which is null before the first download.
     */
    private SequentialTaskManager mTaskManager;

    /**
     * recreate reads the content back under "param"; the short title is stored separately under
     * "title".
     */
    public static StoreDetailFragment newInstance(Content content) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("param", content);
        args.putString("title", content.getShortTitle());
        fragment.setArguments(args);
        return fragment;
    }

    public StoreDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_detail, container, false);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Being offline only shows an alert; the screen is still built below.
        if (!NetworkUtil.isOnLine(getActivity())) {
            UiUtil.showAlert(getActivity(),
                    getString(R.string.alert_title_confirm),
                    getString(R.string.alert_message_no_network_buy),
                    null);
        }

        // The receiver of an earlier resume is replaced, so only one stays registered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // The receiver gets the current task manager; its result callback does nothing here.
        mReceiver = new ContentDownloadAndUnzipReceiver(mTaskManager, new ContentDownloadAndUnzipReceiver.ReceiverListener() {
            @Override
            public void onResult(boolean success) {
            }
        });

        // One receiver listens for both actions. On API 33 and later it is registered as not
        // exported, so only broadcasts from inside the app reach it; older versions have no such
        // flag.
        IntentFilter intentFilter = new IntentFilter("DOWNLOAD_AND_UNZIP");
        intentFilter.addAction("action_unzip");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }

        // Runs on every resume, so the button state is rebuilt each time the fragment comes back.
        recreate();
    }

    /**
     * Also reached through reload when the base class asks for a refresh, so it must be safe to
     * call again.
     */
    private void recreate() {
        mContent = (Content) getArguments().getSerializable("param");

        binding.setContent(mContent);
        binding.setHandler(new StoreDetailFragmentHandler());

        ImageUtil.loadImage(mContent.getThumbUrlForStore(), binding.bookImage, null, false, 0);

        setVariableComponents();
        setSerialSearch();
    }

    /**
     * type is passed to ContentDownloadTask: 0 for free and passcode downloads, and the purchased
     * item's type in doAfterPurchaseFinished. The finish listener ignores the results.
     */
    private void executeTasks(Content content, int type) {
        mTaskManager = SequentialTaskManager.getInstance(new SequentialTaskManager.SequentialTaskFinishedListener() {
            @Override
            public void onSequentialTaskFinished(List<HashMap<String, Object>> seqTaskResult) {
            }
        });
        // ダウンロードタスクの追加
        ContentDownloadTask dlTask = new ContentDownloadTask(getActivity(), mTaskManager, content, type);
        mTaskManager.addTask(dlTask);
        // タスクの実行
        mTaskManager.start();
    }

    // billingConnect状況やアイテムの有無によって表示を変えるメソッド
    private void setVariableComponents() {
        // With no context (fragment not attached) the whole redraw is skipped.
        Context context = getContext();

        if (context != null) {
            // Each text, background and enabled state is reset first, so nothing from an earlier
            // ownership state or billing state carries over.
            binding.btnBuyTxt.setText(null);
            binding.btnBuyDxTxt.setText(null);
            binding.btnBuyDxTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_large));
            binding.btnBuyTaxTxt1.setText(null);
            binding.btnBuyTaxTxt2.setText(null);
            binding.btnBuy.setBackgroundDrawable(null);
            binding.btnBuy.setEnabled(true);
            binding.btnBuyDx.setBackgroundDrawable(null);
            binding.btnBuyDx.setEnabled(true);
            binding.serialtext.setText(context.getResources().getString(R.string.detail_put_serial_num));

            // 在庫照会が終わるまではプログレスを表示する
            if (isQueryInventoryFinished) {
                binding.progressBarArea.setVisibility(View.GONE);
            } else {
                binding.progressBarArea.setVisibility(View.VISIBLE);
            }

            // デラックス版がある場合のみDXボタンを表示する
            if (ContentHelper.hasDelux(mContent)) {
                binding.btnBuyDx.setVisibility(View.VISIBLE);
            } else {
                binding.btnBuyDx.setVisibility(View.GONE);
            }

            // Billing gives the purchased type, and getOwnedType turns -1 into 0 when the content
            // is already on the device.
            int type = this.getOwnedType(this.getPurchasedType(mContent));

            // 所有している場合はDBに記録された種別を優先する
            if (type != -1) {
                // For owned content the type stored in the local library row wins. Example:
                // billing gives 0 but the row says 2, so both buttons show as purchased.
                MyLibraryElement element = new DBController(getActivity(), "local_db.sqlite").getMyLibraryElement(mContent.getId());
                if (element != null) {
                    type = element.getType();
                }
            }

            // typeに応じてボタンの表示を変化する
            if (type == -1) {
                CLog.d(LOGTAG, "何も所有していない");

                String buyText;
                if (mContent.getFreeFlag() == 1) {
                    buyText = getString(R.string.detail_btn_message_free_dl);
                } else {
                    buyText = getString(R.string.detail_btn_message_buy, mContent.getPrice());
                    binding.btnBuyTaxTxt1.setText(getString(R.string.detail_btn_message_tax));
                }
                binding.btnBuy.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_buy_bg));
                binding.btnBuyTxt.setText(buyText);
                if (!billingConnect && mContent.getFreeFlag() != 1) {
                    binding.btnBuy.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_kounyufuka));
                    binding.btnBuyTxt.setText("");
                    binding.btnBuyTaxTxt1.setText("");
                }

                // The DX button is tagged for deluxe purchase only while billing is connected;
                // without billing it is blanked but left enabled.
                String buyDxText = getString(R.string.detail_btn_message_buy_dx, mContent.getPriceDx());

                if (billingConnect) {
                    binding.btnBuyDx.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_buy_limited_ver_bg));
                    binding.btnBuyDxTxt.setText(buyDxText);
                    binding.btnBuyTaxTxt2.setText(getString(R.string.detail_btn_message_tax));
                    binding.btnBuyDx.setTag(TAG_DELUX);
                } else {
                    binding.btnBuyDx.setBackgroundDrawable(null);
                    binding.btnBuyDxTxt.setText("");
                    binding.btnBuyTaxTxt2.setText("");
                }

            } else if (type == 0) {
                // Owning a free item only disables the main button. Owning the paid basic item
                // also turns the DX button into an extra-content offer in smaller text.
                if (mContent.getFreeFlag() == 1) {
                    // 無料版の表示
                    CLog.d(LOGTAG, "無料版所持");
                    binding.btnBuy.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_muryokounyuzumi));
                    binding.btnBuy.setEnabled(false);
                } else {
                    // basic版の表示
                    CLog.d(LOGTAG, "ベーシック版所持");
                    binding.btnBuy.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_kounyuzumi));
                    binding.btnBuy.setEnabled(false);
                    String extra_text = getString(R.string.detail_btn_message_buy_extra, mContent.getPriceExtra());

                    if (billingConnect) {
                        binding.btnBuyDx.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_buy_limited_ver_bg));
                        binding.btnBuyDx.setTag(TAG_EXTRA);
                        binding.btnBuyDxTxt.setText(extra_text);
                        binding.btnBuyDxTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
                        binding.btnBuyTaxTxt2.setText(getString(R.string.detail_btn_message_tax));
                    } else {
                        binding.btnBuyDx.setBackgroundDrawable(null);
                        binding.btnBuyDxTxt.setText("");
                        binding.btnBuyTaxTxt2.setText("");
                    }
                }

            } else if (type == 1 || type == 2) {
                CLog.d(LOGTAG, "アプリ限定版orエクストラコンテンツ所持");
                binding.btnBuy.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_kounyuzumi));
                binding.btnBuy.setEnabled(false);
                binding.btnBuyDx.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_kounyuzumidx));
                binding.btnBuyDx.setEnabled(false);
            }
        }
    }

    /**
     * Example: -1 from billing with the files present gives 0; any other input is returned
     * unchanged.
     */
    private int getOwnedType(int type) {
        if (type == -1) {
            // 未購入でも端末にコンテンツがあれば所有扱いにする
            if (ContentHelper.existsContent(getMainActivity(), mContent)) {
                type = 0;
            }
        }
        return type;
    }

    private void setSerialSearch() {
        // シリアルダウンロード非対応のコンテンツでは入力欄を表示しない
        binding.serialArea.setVisibility(mContent.getSerialDownloadFlag() == 0 ? View.GONE : View.VISIBLE);

        binding.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action starts a lookup. Returning false lets the
                // default editor handling run too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    serialSearch();
                }
                return false;
            }
        });
    }

    private void serialSearch() {
        // The trimmed entry is put inside quote marks in the query string, and the result arrives
        // in getDownloadableCallbacks.
        UiUtil.hideSoftKeyboard(getActivity(), binding.searchBox);
        String searchWord = binding.searchBox.getText().toString().trim();
        NetworkUtil.connectApi(getActivity(), "http://www.publisher.example/english-app/CheckDownloadable.php?Passcode=\"" + searchWord + "\"", getDownloadableCallbacks());
    }

    /**
     * The search box is cleared straight after the alert is shown, without waiting for the tap.
     */
    private void alertItemNotFound() {
        UiUtil.showAlert(getActivity(),
                getString(R.string.alert_title_confirm),
                getString(R.string.alert_message_item_not_found),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        binding.searchBox.setText(null);
    }

    /**
     * パスコードダウンロードダイアログを表示
     *
     * @param serialStatus サーバから返されたコンテンツIDと残りダウンロード可能回数
     */
    private void showPassCodeDownloadDialog(final List<String> serialStatus) {

        // serialStatus holds the content id (or the no-more-downloads value) at index 0 and the
        // remaining count at index 1. Both are read with parseInt, which throws on non-numeric
        // text.
        if (serialStatus.get(0).equals(NO_DOWNLOADABLE_ANYMORE)) {
            UiUtil.showAlert(getActivity(), // activity
                    mContent.getTitle(), // title
                    getString(R.string.alert_message_no_dawnloadable), // message
                    null); // listener
        } else {
            // サーバとアプリ内部コンテンツを照合し、条件を満たすコンテンツがあるか否かを確認
            Content content = ContentHelper.getContent(getActivity(), Integer.parseInt(serialStatus.get(0)));
            final int downloadableTimes = Integer.parseInt(serialStatus.get(1)); // 残りダウンロード可能回数

            // The passcode must point to this screen's content; a valid passcode for another title
            // is treated as not found.
            if (content != null && content.getId() == mContent.getId()) {
                /*
                 * contentが既に存在するか否か
                 */
                if (ContentHelper.existsContent(getActivity(), mContent)) {
                    // すでにダウンロード済み
                    UiUtil.showAlert(getActivity(),
                            mContent.getTitle(),
                            getString(R.string.alert_message_already_downloaded),
                            null);
                } else {
                    // With zero or fewer downloads left nothing is shown. A free item downloads at
                    // once; a paid one first asks for confirmation showing the count, and cancel
                    // only clears the box.
                    if (downloadableTimes > 0) {
                        if (mContent.getFreeFlag() == 1) {
                            download(binding.searchBox.getText().toString().trim());
                            binding.searchBox.setText(null);
                        } else {
                            UiUtil.showAlert(getActivity(),
                                    mContent.getTitle(),
                                    getString(R.string.alert_message_downloadable, downloadableTimes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The box is read before it is cleared, because
                                            // download saves this text as the serial.
                                            download(binding.searchBox.getText().toString().trim());
                                            binding.searchBox.setText(null);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            binding.searchBox.setText(null);
                                        }
                                    });
                        }
                    }
                }
            } else {
                //そもそもパスコードが存在しない、もしくは不正な場合の処理
                alertItemNotFound();
            }
        }
    }

    /**
     * ダウンロード実行
     */
    private void download(String serialNum) {
        // The passcode is saved to preferences before the download task starts, always with type
        // 0.
        UiUtil.hideSoftKeyboard(getActivity(), binding.searchBox);
        new UserPreference(getMainActivity()).saveSerialId(serialNum);
        executeTasks(mContent, 0);
    }

    /**
     * サンプル再生処理
     */
    private void playSample() {
        // GetHttpStatus checks the sample URL first. On success a one-item list opens the
        // full-screen player under the tag "detail". On failure the int is used as a string
        // resource id for the toast, and a NullPointerException from it is swallowed.
        mContext = getContext();
        new GetHttpStatus(mContext, new GetHttpStatusCallback() {
            @Override
            public void onSuccess() {
                AudioData audioData = new AudioData();
                audioData.setAudioFilePath(mContent.getSampleUrl());
                audioData.setThumbFileName(mContent.getSampleImageUrl());

                List<AudioData> audioDatas = Arrays.asList(new AudioData[]{audioData});

                AudioPlayerFullScreenFragment fragment = AudioPlayerFullScreenFragment
                        .newInstance(null, audioDatas, 0, "detail", false);

                replaceFragment(fragment, "detail");
            }

            @Override
            public void onFailed(int message) {
                try {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                } catch (NullPointerException e) {
                }
            }
        }).execute(mContent.getSampleUrl());
    }

    @Override
    protected void reload() {
        // Called by the billing base class; rebuilds the screen the same way onResume does.
        recreate();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught so super.onDestroy still runs.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }


    /**
     * パスコードの存在確認でローダーから呼び出されるコールバックメソッド
     */
    private LoaderManager.LoaderCallbacks<List<?>> getDownloadableCallbacks() {
        // onCreateLoader opens a progress dialog in mDialog and builds a CheckDownloadable loader
        // from the args. onLoadFinished and onLoaderReset both close that dialog if it is still
        // showing.
        return new LoaderManager.LoaderCallbacks<List<?>>() {
            @Override
            public Loader<List<?>> onCreateLoader(int id, Bundle args) {
                mDialog = UiUtil.showProgress(getActivity());
                return new CheckDownloadable(getActivity(), args);
            }

            @Override
            public void onLoadFinished(Loader<List<?>> loader, List<?> result) {
                if (mDialog != null && mDialog.isShowing()) {
                    UiUtil.dismissProgress(mDialog);
                }
                // A null or empty result, or the incorrect-serial value at index 0, means not
                // found. Any other result is cast to a list of strings for the download dialog.
                if (result == null || result.size() == 0 || result.get(0).equals(SERIAL_NUM_INCORRECT)) {
                    alertItemNotFound();
                } else {
                    showPassCodeDownloadDialog((List<String>) result);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<?>> loader) {
                if (mDialog != null && mDialog.isShowing()) {
                    UiUtil.dismissProgress(mDialog);
                }
            }
        };
    }

    /**
     * Set as the binding's handler in recreate; each method takes the View that was clicked.
     */
    public class StoreDetailFragmentHandler {

        public void onSampleButtonClick(final View view) {
            // The sample needs the network; offline, only an alert is shown.
            if (NetworkUtil.isOnLine(getActivity())) {
                playSample();
            } else {
                UiUtil.showAlert(getActivity(),
                        getString(R.string.alert_title_confirm),
                        getString(R.string.alert_message_no_network),
                        null);
            }
        }

        public void onBuyButtonClick(final View view) {
            CLog.d(LOGTAG, "---------------> onBuyButtonClick");

            // Disabled before buying to block repeat taps; it comes back only when
            // setVariableComponents redraws the buttons.
            binding.btnBuy.setEnabled(false);

            CLog.d(LOGTAG, "---------------> buy");
            buyContent(0);
        }

        public void onBuyDxButtonClick(final View view) {
            CLog.d(LOGTAG, "---------------> onBuyDxButtonClick");
            // Disabled before the tag check, so a button with no tag stays disabled until the next
            // redraw.
            binding.btnBuyDx.setEnabled(false);
            if (view.getTag() == null) {
                return;
            }

            // 未所有ユーザーがDX版を購入する場合か所有ユーザーがExtra版を購入する場合
            if (view.getTag().equals(TAG_DELUX)) {
                CLog.d(LOGTAG, "---------------> TAG_DELUX");
                buyContent(1);
            } else if (view.getTag().equals(TAG_EXTRA)) {
                CLog.d(LOGTAG, "---------------> TAG_EXTRA");
                buyContent(2);
            }
        }

        public void onSerialSearchButtonClick(final View view) {

            // Passcode lookup is refused when the content is already on the device.
            if (ContentHelper.existsContent(getMainActivity(), mContent)) {
                UiUtil.showAlert(getMainActivity(),
                        null,
                        getString(R.string.alert_message_already_downloaded),
                        null);
            } else {
                serialSearch();
            }
        }

        /**
         * 種別に応じて購入処理または無料版のダウンロードを行うメソッド。
         */
        private void buyContent(final int type) {
            // Type 0 with a paid item asks billing for its SKU; type 0 with a free item goes
            // straight to download; type 1 uses the deluxe SKU; any other type falls through to
            // the extra-option SKU.
            if (type == 0 && mContent.getFreeFlag() != 1) {
                // 無料版以外の購入処理
                getSkuDetails(mContent.getSku());
            } else if (type == 0 && mContent.getFreeFlag() == 1) {
                executeTasks(mContent, type);
            } else if (type == 1) {
                // デラックス版の購入処理
                getSkuDetails(mContent.getSkuDx());
            } else {
                // エクストラコンテンツの購入処理
                getSkuDetails(mContent.getSkuDxOption());
            }
        }
    }

    /**
     * 所有データの照会が終わったときに呼び出され、表示を更新する。
     */
    @Override
    protected void doAfterQueryInventoryFinished() {
        CLog.d(LOGTAG, "---------------> " + "doAfterQueryInventoryFinished 開始");
        // Once the inventory flag is set, the redraw fills in the ownership state; the overlay is
        // then also hidden explicitly.
        this.setVariableComponents();
        binding.progressBarArea.setVisibility(View.GONE);
        CLog.d(LOGTAG, "---------------> " + "doAfterQueryInventoryFinished 終了");
    }

    /**
     * 購入が完了した時に呼び出され、コンテンツのダウンロードを開始する。
     */
    @Override
    protected void doAfterPurchaseFinished(String sku) {
        CLog.d(LOGTAG, "---------------> " + "doAfterPurchaseFinished 開始");
        int type;
        // The type of the matching allowed content is passed on to the download task; with no
        // match, -1 is passed.
        if (getAllowContent(sku) != null) {
            type = getAllowContent(sku).getType();
        } else {
            // 該当するコンテンツが存在しない場合は便宜的に -1 を設定
            type = -1;
        }
        executeTasks(mContent, type);
    }

    /**
     * 通信不可などにより決済不可の場合に呼び出される
     */
    @Override
    protected void noBillingConnection() {
        CLog.d(LOGTAG, "---------------> " + "noConnection 開始");

        // Set before the redraw so setVariableComponents shows the paid buttons as unavailable;
        // free download still works.
        billingConnect = false;

        this.setVariableComponents();
        binding.progressBarArea.setVisibility(View.GONE);
        CLog.d(LOGTAG, "---------------> " + "noConnection 終了");
    }
}
