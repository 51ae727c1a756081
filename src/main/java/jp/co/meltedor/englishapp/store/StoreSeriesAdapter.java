/*
 * Renders Series rows for a ListView using the list_target layout, reusing row views through a
 * ViewHolder kept in each view's tag. Each row is first reset by clearHolder and then filled by
 * createRow, so a reused view carries nothing over from its last position. Count, item and id are
 * read straight from the list given to the constructor, which is also the list the ArrayAdapter
 * superclass holds, so addAll on this adapter changes what they return.
 */
package jp.co.meltedor.englishapp.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.BaseFragment;

/**
 * Listを描画するためのadapter
 */
class StoreSeriesAdapter extends ArrayAdapter<Series> {

    private LayoutInflater inflater;

    private BaseFragment fragment;

    private List<Series> seriesList;

    public StoreSeriesAdapter(Context context, List<Series> seriesList, BaseFragment fragment) {
        // Resource 0 is passed because getView inflates its own layout; the superclass keeps the
        // same list object as seriesList.
        super(context, 0, seriesList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        this.seriesList = seriesList;
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Series getItem(int position) {
        return this.seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the series id, so 0 marks a placeholder row.
        return this.seriesList.get(position).getId();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null v means no view is available for reuse, so a new row is inflated and its holder
        // stored in the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.list_target, null);

            holder = new ViewHolder();
            holder.text = (TextView) v.findViewById(R.id.list_title);
            holder.arrow = v.findViewById(R.id.arrow);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        //各項目の描画
        Series series = this.getItem(position);

        if (series != null) {
            //holderをクリア
            clearHolder(holder);

            //holderに情報をセット
            createRow(holder, series);
        }

        return v;
    }

    /**
     * 各要素のHolderをセットする
     *
     * @param holder
     * @param series
     */
    private void createRow(ViewHolder holder, Series series) {
        //最終行の場合
        setEmptyRowAtEnd(holder, series);
        setTitle(holder.text, series.getSeriesName());
    }

    /**
     * 最終行の設定
     *
     * @param holder
     * @param series
     */
    private void setEmptyRowAtEnd(final ViewHolder holder, Series series) {
        // Series id 0 hides both title and arrow, giving a blank row; any other id shows both,
        // after which setTitle may hide the title again. Example: id 5 with title " " keeps the
        // arrow and hides the text.
        int visible = series.getId() == 0 ? View.GONE : View.VISIBLE;
        holder.text.setVisibility(visible);
        holder.arrow.setVisibility(visible);
    }


    /**
     * タイトルのHolderセット
     *
     * @param text
     * @param title
     */
    private void setTitle(TextView text, String title) {
        // A title counts only when it is non-null, non-empty and not exactly one space; "  " with
        // two spaces still counts and is shown.
        boolean hasTitle = title != null && !title.isEmpty() && !title.equals(" ");

        text.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        text.setText(title);
    }

    /**
     * Holderをクリアする
     *
     * @param holder
     */
    private void clearHolder(ViewHolder holder) {
        // Text visibility is not reset here because setEmptyRowAtEnd always sets it next.
        holder.text.setText(null);
        holder.arrow.setVisibility(View.GONE);
    }


    //----------------------------------------------------------------------------------

    /**
     * ListViewのRowを構成するクラス
     */
    static class ViewHolder {
        TextView text;
        View arrow;
    }

}
