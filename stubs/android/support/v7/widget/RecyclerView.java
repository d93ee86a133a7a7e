/*
 * Stand-in for the Android support library's RecyclerView: a ListView whose rows come from the
 * adapter's view holders, reused as ListView recycles them.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter.rows);
    }

    /**
     * The layout manager is ignored; rows are always a plain vertical list.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                // View type is always 0 here, where RecyclerView asks the adapter's
                // getItemViewType.
                VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.position = position;
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            rows.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            // Refreshes every row here, where RecyclerView updates just the removed position.
            rows.notifyDataSetChanged();
        }
    }
}
