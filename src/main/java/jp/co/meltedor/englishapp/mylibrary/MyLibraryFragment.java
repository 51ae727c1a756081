/*
 * Shows the user's library as a grid of contents built from the local database, with a second
 * delete-selection grid that a long press switches to. On each resume, recreate reads library
 * rows, turns them into Content objects with getContentList and builds a fresh adapter in
 * setDataToList. The fields deleteModeFlg, deleteItemList and deleteModeChangePosition are shared
 * by the two grids, the toolbar button and the back key, and changeMode rebuilds whichever grid
 * the flag selects. Tapping a book runs a ContentUpdateTask through a SequentialTaskManager when
 * online, and opens the audio selection screen directly when offline. A database mismatch error
 * starts a version-up task whose completion reloads the grid.
 */
package jp.co.meltedor.englishapp.mylibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentDownloadAndUnzipReceiver;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.contents.ContentUpdateTask;
import jp.co.meltedor.englishapp.databinding.FragmentMylibraryBinding;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.db.DBVersionUpTask;
import jp.co.meltedor.englishapp.exception.MismatchDBException;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.grid.ContentRecyclerAdapter;
import jp.co.meltedor.englishapp.grid.RecyclerItemDisplayController;
import jp.co.meltedor.englishapp.playlist.PlayListDetail;
import jp.co.meltedor.englishapp.playlist.PlayListFragment;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;
import jp.co.meltedor.englishapp.tab.TabRootFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.NetworkUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * Tab root screen whose toolbar button and grid contents depend on whether delete mode is active.
 */
public class MyLibraryFragment extends TabRootFragment {

    private final static String LOGTAG = "MyLibraryFragment";
    /**
     * Set in onCreateView, so every method that touches the grid must run after the view has been
     * created.
     */
    private FragmentMylibraryBinding binding;
    /**
     * Replaced by each grid rebuild; deleteItemData notifies whichever adapter is current at that
     * moment.
     */
    private ContentRecyclerAdapter mAdapter;

    /**
     * Registered in onResume and unregistered either on the next resume or in onDestroy.
     */
    private ContentDownloadAndUnzipReceiver mReceiver;
    /**
     * Holds the manager of the latest task chain, and the finish listeners read the task count
     * from this field when they are called back.
     */
    private SequentialTaskManager mTaskManager;
    /**
     * 0 selects the normal grid and 1 the delete grid; changeMode, setToolbarButton and the back
     * key all branch on it.
     */
    private int deleteModeFlg = 0;
    /**
     * Adapter position of the long-pressed item, or -1 when none; the delete grid consumes it on
     * the first bind at that position.
     */
    private int deleteModeChangePosition = -1;

    /**
     * Raw list of the boxed ids of checked contents; it is cleared whenever the screen returns to
     * the normal grid.
     */
    final List deleteItemList = new ArrayList();


    /**
     * Puts the title into the fragment arguments under the key "title", which the framework keeps
     * when it recreates the fragment.
     */
    public static MyLibraryFragment newInstance(final String title) {
        final MyLibraryFragment fragment = new MyLibraryFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mylibrary, container, false);
        return binding.getRoot();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the binding root that receives the key listener already
        // exists.
        setBackBottonAction();

    }

    @Override
    public void onResume() {
        CLog.d(LOGTAG, "onResume");
        super.onResume();

        // The receiver of an earlier resume is replaced, so only one stays registered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // The receiver gets the task manager held at this moment, which stays null until a task
        // chain has been started, and its result listener does nothing.
        mReceiver = new ContentDownloadAndUnzipReceiver(mTaskManager
                , new ContentDownloadAndUnzipReceiver.ReceiverListener() {
            @Override
            public void onResult(boolean result) {
            }
        });
        // One receiver handles both the "DOWNLOAD_AND_UNZIP" and "action_unzip" actions.
        IntentFilter intentFilter = new IntentFilter("DOWNLOAD_AND_UNZIP");
        intentFilter.addAction("action_unzip");

        // From API level 33 an export flag can be passed, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // SDK version 33(Tiramisu)
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
        // Rebuilding on every resume picks up library changes made on other screens and also drops
        // any delete selection.
        recreate();
    }

    @Override
    public void setToolbarButton() {

        if (deleteModeFlg == 1) {
            ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.btn_delete_on_off, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (deleteItemList.size() <= 0) {
                        // With nothing checked, dismissing the alert rebuilds the delete grid, so
                        // the user stays in delete mode.
                        UiUtil.showAlert(getMainActivity(), getResources().getString(R.string.deleate_dialog1_title), getResources().getString(R.string.deleate_dialog1_txt), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                deleteModeFlg = 1;
                                changeMode();

                            }
                        });
                    } else {
                        UiUtil.showAlert(getMainActivity(), getResources().getString(R.string.deleate_dialog2_title), getResources().getString(R.string.deleate_dialog2_txt), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The ids are used for deletion before the list is cleared, and
                                // changeMode then rebuilds the normal grid from the database.
                                deleteItemData(deleteItemList);
                                deleteItemList.clear();
                                deleteModeFlg = 0;
                                changeMode();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Cancelling drops the selection without deleting anything and
                                // returns to the normal grid.
                                deleteItemList.clear();
                                deleteModeFlg = 0;
                                changeMode();
                            }
                        });
                    }
                }
            });
        } else {
            ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.btn_playlist_on_off, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    replaceChildFragment(R.id.container,
                            PlayListFragment.newInstance(getString(R.string.playlist)), "my_library");

                }

            });

        }
    }

    /**
     * Reads library rows, keeps those that resolve to content, and shows them in the normal grid.
     */
    private void recreate() {
        final List<MyLibraryElement> elements = getAllMyLibraryElements();
        final List<Content> contents = getContentList(elements);
        setDataToList(contents);
    }

    private void setDataToList(List<Content> contents) {
        // A null list returns early and leaves the previous grid and mode unchanged, while an
        // empty list still builds an empty grid.
        if (contents == null || contents.size() < 0) {
            return;
        }
        // Entering the normal grid always resets the mode and the selection before the toolbar
        // button is set to match them.
        deleteModeFlg = 0;
        deleteItemList.clear();
        setToolbarButton();

        // The number of columns comes from an integer resource, so it can differ by device
        // configuration.
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getMainActivity(), getResources().getInteger(R.integer.grid_num_colomns));
        mAdapter = new ContentRecyclerAdapter(getContext(), contents, new RecyclerItemDisplayController() {
            @Override
            public void displayControl(final RecyclerItemBinding item, Content content, int position) {
                // The type was copied from the library row in getContentList, and type 1 shows the
                // dx badge.
                if (content.getType() == 1) {
                    item.dxIcon.setVisibility(View.VISIBLE);
                } else {
                    item.dxIcon.setVisibility(View.GONE);
                }
                item.rightIcon.setVisibility(View.VISIBLE);
                item.rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        replaceChildFragment(R.id.container,
                                StoreDetailFragment.newInstance(content), null);

                    }

                });
                item.bookImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Online, the tap first runs the update check, and the audio screen only
                        // opens for the result codes handled in executeContentUpdateTasks;
                        // offline, the tap opens it at once.
                        boolean isNetworkAvailable = NetworkUtil.isOnLine(getActivity());
                        if (isNetworkAvailable) {
                            executeContentUpdateTasks(content);
                        } else {
                            goToAudioSelect(content);
                        }

                    }

                });

                item.bookImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The pressed position is stored so that the rebuilt delete grid starts
                        // with this item already checked.
                        deleteModeFlg = 1;
                        deleteModeChangePosition = position;
                        changeMode();
                        return true;
                    }

                });
            }
        }, ContentRecyclerAdapter.DisplayType.MY_LIBRARY);

        binding.recyclerGridMyLibrary.setHasFixedSize(true);
        binding.recyclerGridMyLibrary.setLayoutManager(gridLayoutManager);
        binding.recyclerGridMyLibrary.setAdapter(mAdapter);

    }

    /**
     * Builds the delete grid; unlike setDataToList it keeps the mode flag and the current
     * selection.
     */
    private void setDeleteDataToList(List<Content> contents) {

        if (contents == null || contents.size() < 0) {
            return;
        }

        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getMainActivity(), getResources().getInteger(R.integer.grid_num_colomns));
        mAdapter = new ContentRecyclerAdapter(getContext(), contents, new RecyclerItemDisplayController() {
            @Override
            public void displayControl(final RecyclerItemBinding item, Content content, int position) {
                item.rightIcon.setVisibility(View.GONE);

                if (content.getType() == 1) {
                    item.dxIcon.setVisibility(View.VISIBLE);
                } else {
                    item.dxIcon.setVisibility(View.GONE);
                }
                // Called on every bind, so the toolbar shows the delete button as soon as the
                // delete grid binds its first item.
                setToolbarButton();
                //削除用
                item.deleteIcon.setVisibility(View.VISIBLE);
                // A recycled cell shows the check of this content, not of the one bound before.
                item.deleteIcon.setChecked(deleteItemList.contains(content.getId()));

                // Consumed only once: for example, a long press at position 3 adds that id on the
                // first bind of position 3 and resets the field to -1, so a later rebind does not
                // add the id again.
                if (position == deleteModeChangePosition) {
                    item.deleteIcon.setChecked(true);
                    deleteItemList.add(content.getId());
                    deleteModeChangePosition = -1;
                }
                item.bookImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The checkbox and the id list change together; the id is removed at the
                        // index found by indexOf, not by value.
                        if (item.deleteIcon.isChecked()) {
                            item.deleteIcon.setChecked(false);
                            deleteItemList.remove(deleteItemList.indexOf(content.getId()));
                        } else {
                            item.deleteIcon.setChecked(true);
                            deleteItemList.add(content.getId());
                        }
                    }
                });


            }
        }, ContentRecyclerAdapter.DisplayType.MY_LIBRARY);

        binding.recyclerGridMyLibrary.setHasFixedSize(true);
        binding.recyclerGridMyLibrary.setLayoutManager(gridLayoutManager);
        binding.recyclerGridMyLibrary.setAdapter(mAdapter);

    }

    private void executeSQLiteVersionUpTask() {
        // Builds a one-task chain that updates the database and reloads the grid only when the
        // result code is 0.
        mTaskManager = SequentialTaskManager.getInstance(new SequentialTaskManager.SequentialTaskFinishedListener() {
            @Override
            public void onSequentialTaskFinished(final List<HashMap<String, Object>> resultList) {
                CLog.d(LOGTAG, "SQLite version up finished.");
                // The result is read from the last task's map under the "DBVersionUpTask" key.
                // Only code 0 reloads the grid, with the library entries.
                final int resultCode = (int) resultList.get(mTaskManager.getTaskCount() - 1).get("DBVersionUpTask");
                if (resultCode == 0) {
                    final List<Content> contents = getContentList(getAllMyLibraryElements());
                    setDataToList(contents);
                }
            }
        });
        // The task is given a remote database file location and reports to the same manager.
        final DBVersionUpTask dbVersionUpTask = new DBVersionUpTask(
                getMainActivity(), mTaskManager, "https://www.publisher-site.example/app-english/SQLITE/english-info.sqlite", null);

        // With a single task, getTaskCount() - 1 in the listener is index 0, so the version-up
        // result is the one read.
        mTaskManager.addTask(dbVersionUpTask);
        mTaskManager.start();
    }

    /**
     * Disposes any earlier chain first, so only one update chain runs at a time.
     */
    private void executeContentUpdateTasks(final Content content) {

        if (mTaskManager != null) {
            mTaskManager.dispose();
            mTaskManager = null;
        }
        DBController controller = new DBController(getActivity(), "local_db.sqlite");
        MyLibraryElement clickedContent = controller.getMyLibraryElement(content.getId());

        // A missing row or a timestamp of 0 or less ends the tap here, with no update and no
        // navigation.
        if (clickedContent == null || clickedContent.getTimestamp() <= 0) {
            return;
        }

        CLog.d(LOGTAG, "executeTasks ---> timestamp = " + clickedContent.getTimestamp());
        mTaskManager = SequentialTaskManager.getInstance(new SequentialTaskManager.SequentialTaskFinishedListener() {
            @Override
            public void onSequentialTaskFinished(final List<HashMap<String, Object>> resultList) {
                CLog.d(LOGTAG, "全タスク完了!!!");
                final int lastTaskResult = (int) resultList.get(mTaskManager.getTaskCount() - 1).get("ContentUpdateTask");

                // Only result codes -4 and -2 open the audio screen; any other code leaves the
                // user on this grid.
                if (lastTaskResult == -4 || lastTaskResult == -2) {
                    goToAudioSelect(content);
                }
            }
        });

        // The task gets the content, its type and the stored timestamp of the library row.
        ContentUpdateTask contentUpdateTask = new ContentUpdateTask((AppCompatActivity) getActivity(), mTaskManager, content, content.getType(),
                clickedContent.getTimestamp());


        mTaskManager.addTask(contentUpdateTask);
        mTaskManager.start();
    }

    /**
     * The provider fragment is added under the tag "audio_data_provider" before the container is
     * replaced, so both transactions are queued in that order.
     */
    private void goToAudioSelect(Content content) {
        fragmentManager
                .beginTransaction()
                .add(ExpandableAudioDataProviderFragment.newInstance(content), "audio_data_provider")
                .commit();
        replaceChildFragment(R.id.container, AudioSelectFragment.newInstance(content), "my_library");
    }

    private List<MyLibraryElement> getAllMyLibraryElements() {
        // A MismatchDBException starts the version-up task, whose completion reloads the grid;
        // other errors get no handling here.
        DBController controller = new DBController(getActivity(), "local_db.sqlite");
        controller.setDbOperationErrorHandler(new DBController.DBOperationErrorHandler() {
            @Override
            public void onError(final Exception e) {
                if (e instanceof MismatchDBException) {
                    executeSQLiteVersionUpTask();
                }
            }
        });
        return controller.getAllMyLibraryElements();
    }

    private List<Content> getContentList(List<MyLibraryElement> libraries) {

        // A null input returns null, which setDataToList then ignores.
        if (libraries == null || libraries.size() < 0) {
            return null;
        }
        List<Content> contentList = new ArrayList<Content>();
        for (int i = 0; i < libraries.size(); i++) {
            // Rows with a timestamp of 0 or less are skipped, and so is any product that
            // ContentHelper cannot resolve; for example, a row with product 5 and timestamp 0
            // never appears.
            if (libraries.get(i).getTimestamp() > 0) {
                // The content is looked up once for the null test and again for the instance that
                // is added.
                if (ContentHelper.getContent(getActivity(), libraries.get(i).getProductId()) != null) {
                    contentList.add(ContentHelper.getContent(getActivity(), libraries.get(i).getProductId()));
                    // The type of the added content is replaced with the type stored on the
                    // library row.
                    contentList.get(contentList.size() - 1).setType(libraries.get(i).getType());
                }

            }
        }
        return contentList;
    }

    private void changeMode() {
        // Each mode switch re-reads the database instead of reusing the adapter's list.
        if (deleteModeFlg == 0) {
            List<MyLibraryElement> elementAllList = getAllMyLibraryElements();
            setDataToList(getContentList(elementAllList));
        } else {
            List<MyLibraryElement> elementAllList = getAllMyLibraryElements();
            setDeleteDataToList(getContentList(elementAllList));
        }
    }

    /**
     * Turns checked ids into library rows, deletes them, then refreshes the grid from a fresh
     * query.
     */
    private void deleteItemData(List itemList) {
        final List deleteList = new ArrayList();

        for (int i = 0; i < itemList.size(); i++) {
            CLog.d("deleteItemData", "deleteItemData:" + String.valueOf(i));
            CLog.d("deleteItemData", "list:" + itemList.get(i));

            DBController controller = new DBController(getMainActivity(), "local_db.sqlite");
            // The raw list holds boxed ids, so each entry is cast back to int for the lookup.
            MyLibraryElement deleteElement = controller.getMyLibraryElement((int) itemList.get(i));
            deleteList.add(deleteElement);
        }

        deleteElementsFromMyLibrary(deleteList);

        List<MyLibraryElement> mAllElements = getAllMyLibraryElements();
        try {

            // A null result shows an empty grid with a controller that binds nothing.
            if (mAllElements == null || mAllElements.size() < 0) {
                final GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(getMainActivity(), getResources().getInteger(R.integer.grid_num_colomns));
                ArrayList<Content> contents = new ArrayList<Content>();
                mAdapter = new ContentRecyclerAdapter(getContext(), contents, new RecyclerItemDisplayController() {
                    @Override
                    public void displayControl(final RecyclerItemBinding item, Content content, int position) {

                    }
                }, ContentRecyclerAdapter.DisplayType.MY_LIBRARY);

                binding.recyclerGridMyLibrary.setHasFixedSize(true);
                binding.recyclerGridMyLibrary.setLayoutManager(gridLayoutManager);
                binding.recyclerGridMyLibrary.setAdapter(mAdapter);
            } else {
                CLog.d(LOGTAG, "<-- notifyDataSetChanged start-->");
                // Notifies the adapter built before the deletion; the caller then runs changeMode,
                // which rebuilds the grid anyway.
                mAdapter.notifyDataSetChanged();
                CLog.d(LOGTAG, "<-- notifyDataSetChanged end-->");
            }

        } catch (Exception e) {
            // Any exception during the refresh is only logged.
            CLog.d(LOGTAG, e.toString());
        }


    }

    /**
     * For each row, deletes the library entry, then its playlist entries, then the stored content.
     */
    private void deleteElementsFromMyLibrary(List<MyLibraryElement> deleteList) {

        for (MyLibraryElement element : deleteList) {
            new DBController(getActivity(), "local_db.sqlite").deleteMyLibraryElements(element.getProductId());
            CLog.d("deleteMyContent", String.valueOf(element.getProductId()));

            //プレイリストから消す
            deleteAudioFromPlayList(element.getProductId());

            // The content is looked up before deleteContent, because deleteContent takes the
            // Content object rather than the id.
            Content deleteContent = ContentHelper.getContent(getActivity(), element.getProductId());
            ContentHelper.deleteContent(getActivity(), deleteContent);

        }
    }

    private void deleteAudioFromPlayList(int productId) {
        // Temporary playlist details come from local_db.sqlite, and each one is resolved against
        // english-info.sqlite.
        List<PlayListDetail> playListDetails = new DBController(getActivity(), "local_db.sqlite").getAllPlayListDetailsForTemp();
        if (playListDetails == null) {
            return;
        }
        for (int i = 0; i < playListDetails.size(); i++) {
            PlayListDetail playListDetail = new DBController(getActivity(), "english-info.sqlite")
                    .getPlayListDetail(playListDetails.get(i));

            // An entry is removed when the id two parents above its audio data equals the deleted
            // product id.
            if (playListDetail.getAudioData().getParent().getParent().getId() == productId) {
                new DBController(getActivity(), "local_db.sqlite").deletePlayListDetail(playListDetail.getDetailId());
            }
        }
    }

    /**
     * Reloading uses the same rebuild path as onResume.
     */
    @Override
    protected void reload() {
        CLog.d(LOGTAG, "reload()");
        recreate();
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that case is ignored.
            getActivity().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // Receiverの登録等で不備が発生しても何も対応せず終了.
        }
        super.onDestroy();
    }

    private void setBackBottonAction() {
        // The root must be focusable in touch mode to receive key events through this listener.
        binding.getRoot().setFocusableInTouchMode(true);
        binding.getRoot().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
                // Every back-key release is consumed; it leaves delete mode when that mode is
                // active and otherwise does nothing, while other keys and the key-down event pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (deleteModeFlg == 1) {
                        deleteItemList.clear();
                        deleteModeFlg = 0;
                        changeMode();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Writes four fixed library entries into local_db.sqlite through setMyLibraryElement.
     */
    private void dumy() {
        new DBController(getMainActivity(), "local_db.sqlite").setMyLibraryElement(1, 0);
        new DBController(getMainActivity(), "local_db.sqlite").setMyLibraryElement(2, 1);
        new DBController(getMainActivity(), "local_db.sqlite").setMyLibraryElement(3, 1);
        new DBController(getMainActivity(), "local_db.sqlite").setMyLibraryElement(4, 0);
    }


}
