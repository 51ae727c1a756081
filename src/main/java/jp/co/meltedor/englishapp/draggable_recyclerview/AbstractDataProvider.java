package jp.co.meltedor.englishapp.draggable_recyclerview;

/**
 * Items of a draggable list, with single-step undo of the last removal.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        public abstract long getId();

        public abstract int getViewType();
    }

    /**
     * Positions passed to the methods below are taken to run from 0 to getCount() minus 1.
     */
    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);

    public abstract int undoLastRemoval();
}
