/*
 * RecyclerView adapter that shows one row per License, with its name and license text. Each row
 * binds ListItemLicenseBinding to the inflated view once and sets both text fields on every bind.
 */
package jp.co.meltedor.englishapp.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.ListItemLicenseBinding;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.ViewHolder> {
    /**
     * The list reference is kept as passed; LicenseFragment creates this adapter only with a
     * non-empty list.
     */
    private List<License> mList;

    public LicenseAdapter(List<License> dataList) {
        mList = dataList;
    }

    @Override
    public LicenseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_license, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LicenseAdapter.ViewHolder holder, final int position) {
        // Both fields are cleared before new text is set, so a License with a null name or license
        // shows blank instead of a recycled row's text.
        holder.getBinding().name.setText(null);
        holder.getBinding().license.setText(null);
        License license = mList.get(position);
        holder.getBinding().name.setText(license.getName());
        holder.getBinding().license.setText(license.getLicense());
    }

    @Override
    public int getItemCount() {
        // A null list is not allowed here, unlike ContentRecyclerAdapter, which reports zero items
        // for null.
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ListItemLicenseBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public ListItemLicenseBinding getBinding() {
            return binding;
        }
    }
}
