/*
 * Stores the user's saved book IDs, badge state and serial ID in one private SharedPreferences
 * file, writing lists and objects as Gson JSON strings and decoding them back the same way. One
 * editor, made in the constructor, serves every save, and each save ends with apply() so the write
 * goes to disk in the background. The book-ID and badge getters return null when their key was
 * never saved.
 */
package jp.co.meltedor.englishapp.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

import jp.co.meltedor.englishapp.badge.BadgeState;

public class UserPreference {

    private static final String PREF_NAME = "user_pref";

    private static final String SAVED_BOOK_ID = "saved_book_id";
    private static final String DELETE_ITEM = "delete_item";
    private static final String BUY_BOOK_TYPE_ID = "buy_book_type_id";
    private static final String BADGE_STATE = "badge_state";
    private static final String SERIAL_ID = "serial_id";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public UserPreference(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }

    public void saveBookIds(List<Integer> bookIds) {
        Gson gson = new Gson();
        String bookIdsJson = gson.toJson(bookIds);
        editor.putString(SAVED_BOOK_ID, bookIdsJson).apply();
    }

    /**
     * Counts the decoded list; a key that was never saved makes getBookIds return null, which is
     * reported here as 0.
     */
    public int getBookIdCount() {
        List<Integer> savedBookIds = getBookIds();
        if (savedBookIds == null) {
            return 0;
        }
        return savedBookIds.size();
    }

    public List<Integer> getBookIds() {
        Gson gson = new Gson();
        final String bookIdsJson = pref.getString(SAVED_BOOK_ID, null);
        if (bookIdsJson == null) {
            return null;
        }
        // Gsonは数値をDoubleとして読み込むため、整数に変換する
        List<Double> jsonData = gson.fromJson(bookIdsJson, List.class);
        // Lists.transform returns a lazy view, so the conversion below runs each time an element
        // is read, not once here.
        List<Integer> bookIdList = Lists.transform(jsonData, new Function<Double, Integer>() {
            @Override
            public Integer apply(Double book_id) {

                // Removes the fraction from the Double's text form: 12.0 gives "12.0", which is
                // cut at the last dot to "12" and then parsed to 12.
                String convValue = String.valueOf(book_id);
                int lastIndex = convValue.lastIndexOf(".");
                convValue = convValue.substring(0, lastIndex);

                return new Integer(Integer.parseInt(convValue));
            }
        });
        return bookIdList;
    }


    public void saveBadgeState(BadgeState badgeState) {
        Gson gson = new Gson();
        String value = gson.toJson(badgeState);
        editor.putString(BADGE_STATE, value).apply();
    }


    /**
     * バッジの状態を取得します.
     */
    public BadgeState getBadgeState() {
        Gson gson = new Gson();
        final String json = pref.getString(BADGE_STATE, null);
        if (json == null) {
            return null;
        }

        // Gson rebuilds the BadgeState from the JSON written by saveBadgeState.
        return gson.fromJson(json, BadgeState.class);
    }



    /**
     * シリアルIDを保存します.
     */
    public void saveSerialId(String id) {
        editor.putString(SERIAL_ID, id).apply();

    }

    /**
     * シリアルIDを取得します.
     */
    public String getSerialId() {
        String text = pref.getString(SERIAL_ID, null);
        return text;
    }

}
