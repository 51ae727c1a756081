package jp.co.meltedor.englishapp.grid;

import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;

/**
 * Callback the content adapter runs for each bound item, after its thumbnail is set or loaded.
 */
public interface RecyclerItemDisplayController {
    public void displayControl(RecyclerItemBinding binding, Content content, int position);
}
